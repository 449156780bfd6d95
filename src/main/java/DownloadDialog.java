/*
 * Runs a firmware download for one adapter while the frame stays responsive. chooseFile fills the
 * read-only path field and enables Start. startDownload locks the buttons and starts both a
 * Download thread and a 200 ms Swing timer. The timer fires on the event thread and calls
 * downloadFinished once setDownloadThreadComplete(true) has set the shared volatile flag. The
 * outcome is then read from the adapter's download status and shown in the status line and in a
 * message box, and the controls are unlocked for another run.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Downloads a firmware file to one HBA: the file is picked, a Download thread runs its four
 * steps, and the outcome is shown when the thread reports completion.
 */
public class DownloadDialog extends JFrame {

    JLabel fileLabel = new JLabel("Firmware File:");
    JTextField fileField = new JTextField(30);
    JButton browseButton = new JButton("Browse...");
    JButton startButton = new JButton("Start Download");
    JButton closeButton = new JButton("Close");
    JLabel statusLabel = new JLabel("Select a firmware file, then press 'Start Download'.");

    HBAnyware hBAnyware;
    HbaInfo hba;
    RmStub rmapi;
    Timer completionTimer;
    /**
     * Written by the download thread through setDownloadThreadComplete and read by the timer on
     * the event thread; volatile makes that write visible to the timer without locking.
     */
    private volatile boolean downloadThreadComplete;

    public DownloadDialog(HBAnyware hBAnyware, HbaInfo hba, RmStub rmapi) {
        this.hBAnyware = hBAnyware;
        this.hba = hba;
        this.rmapi = rmapi;
        setTitle("Firmware Download for " + hba.toString());

        // The path can only come from the chooser, so Start stays disabled until chooseFile has
        // put a file in the field.
        fileField.setEditable(false);
        browseButton.setMnemonic('b');
        startButton.setMnemonic('s');
        closeButton.setMnemonic('c');
        startButton.setEnabled(false);

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile();
            }
        });
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startDownload();
            }
        });
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Swing timers fire on the event thread, so downloadFinished can touch components
        // directly. The timer is stopped first because the flag stays true, and a running timer
        // would otherwise report the result again every 200 ms.
        completionTimer = new Timer(200, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (downloadThreadComplete) {
                    completionTimer.stop();
                    downloadFinished();
                }
            }
        });

        JPanel filePanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.insets = new Insets(10, 10, 10, 5);
        filePanel.add(fileLabel, gbConstraints);
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.weightx = 100;
        filePanel.add(fileField, gbConstraints);
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.weightx = 0;
        gbConstraints.insets = new Insets(10, 5, 10, 10);
        filePanel.add(browseButton, gbConstraints);
        // Second row: the status line spans all three columns below the label, the field and the
        // button.
        gbConstraints.gridy = 1;
        gbConstraints.gridwidth = 3;
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.insets = new Insets(0, 10, 10, 10);
        filePanel.add(statusLabel, gbConstraints);
        filePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                             "Firmware Download"));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(startButton);
        buttonPanel.add(closeButton);

        getContentPane().add(filePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(hBAnyware);
        show();
    }

    /**
     * The chooser starts in the last used firmware directory, and the directory chosen is saved
     * for next time.
     */
    void chooseFile() {
        // The chooser opens in the directory path string returned by the saved context.
        JFileChooser chooser = new JFileChooser(rmapi.RmGetHBAnywareContext());
        chooser.setDialogTitle("Select Firmware File");
        if (chooser.showDialog(this, "OK") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selected = chooser.getSelectedFile();
        fileField.setText(selected.getAbsolutePath());
        // Only the parent directory is saved, not the file itself, so the next chooser opens
        // beside this file.
        rmapi.RmSaveHBAnywareContext(selected.getParent());
        startButton.setEnabled(true);
    }

    void startDownload() {
        // All three buttons stay disabled until downloadFinished runs, so neither a second
        // download nor closing the frame can happen while the thread is working.
        startButton.setEnabled(false);
        browseButton.setEnabled(false);
        closeButton.setEnabled(false);
        statusLabel.setText("Downloading...");
        // Reset before the timer starts, because a true left over from the previous run would
        // otherwise end this run on the first tick.
        downloadThreadComplete = false;
        completionTimer.start();
        new Download(this, hba, fileField.getText(), rmapi).start();
    }

    public void setDownloadThreadComplete(boolean complete) {
        downloadThreadComplete = complete;
    }

    /**
     * Shows the outcome from the HBA's download completion status: 0 done, 1 import, 2 verify,
     * 3 send and 4 download failed.
     */
    void downloadFinished() {
        String msg;
        // A null context gives the bare message. For example, general status 3 with detailed
        // status 200 reads "Unable to send the firmware file to the adapter. Unable to open file."
        String detail = Error.hbaErrorToString(hba.getDownloadDetailedStatus(), null);
        switch (hba.getDownloadGeneralStatus()) {
            case 0:
                msg = "Firmware download completed successfully.";
                break;
            case 1:
                msg = "Unable to import the firmware file. " + detail;
                break;
            case 2:
                msg = "Firmware verification failed. " + detail;
                break;
            case 3:
                msg = "Unable to send the firmware file to the adapter. " + detail;
                break;
            default:
                msg = "Firmware download failed. " + detail;
        }
        statusLabel.setText(msg);
        browseButton.setEnabled(true);
        closeButton.setEnabled(true);
        startButton.setEnabled(true);
        // Refills whichever HBA tab is shown, provided an adapter is still selected in the tree,
        // so the tab shows the adapter after the download.
        hBAnyware.refreshCurrentHbaTab();
        JOptionPane.showMessageDialog(this, msg, "Firmware Download",
            hba.getDownloadGeneralStatus() == 0 ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }
}
