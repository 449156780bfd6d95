/*
 * Lists the target mappings of the selected HBA in a read-only table and opens a dialog for its
 * binding settings. fillOutForm stores the HBA, empties the table and refills it from
 * RmGetAllNodes. showBindingSettings later uses that stored HBA for AutomapControlDialog, so
 * fillOutForm has to run first.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
   Holds the target mappings of an HBA and opens its binding settings
*/
public class HbaPersistentBindingTemplate extends JPanel {

    DefaultTableModel mappingTableModel = new DefaultTableModel(
        new Object[] { "Port WWN", "SCSI Bus", "SCSI Target" }, 0) {
        // Every cell refuses edits, so users cannot change mappings in the table itself.
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    JTable mappingTable = new JTable(mappingTableModel);
    JButton bindingButton = new JButton("Binding Settings...");

    private HBAnyware hBAnyware;
    private RmStub rmapi;
    private HbaInfo hba;

    public HbaPersistentBindingTemplate(HBAnyware hBAnyware, RmStub rmapi) {
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;

        bindingButton.setMnemonic('b');
        bindingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showBindingSettings();
            }
        });

        JScrollPane scrollPane = new JScrollPane(mappingTable);
        scrollPane.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), "Target Mappings"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(bindingButton);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows the binding settings with OK and Cancel; OK saves them.
     */
    void showBindingSettings() {
        AutomapControlDialog automapControlDialog = new AutomapControlDialog(hba, rmapi);
        // AutomapControlDialog is shown as the message of a confirm dialog; Cancel, closing the
        // window or any answer other than OK discards the changes without saving.
        if (JOptionPane.showConfirmDialog(hBAnyware, automapControlDialog, "Binding Settings",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        int result = automapControlDialog.saveSettings();
        // A non-zero code from saveSettings is turned into text with Error.hbaErrorToString and
        // shown as a warning; zero shows nothing.
        if (result != 0) {
            JOptionPane.showMessageDialog(hBAnyware, Error.hbaErrorToString(result, null),
                                          "Binding Settings", JOptionPane.WARNING_MESSAGE);
        }
    }

    public void fillOutForm(HbaInfo hba) {
        this.hba = hba;
        // Rows from the previous HBA are removed first, so a failed call leaves one row of Unknown
        // rather than stale mappings.
        mappingTableModel.setRowCount(0);
        ArrayList list = new ArrayList();
        if (rmapi.RmGetAllNodes(hba.getProxyAddress(), hba.getPortWWN(), list, true) != 0) {
            mappingTableModel.addRow(new Object[] { "Unknown", "Unknown", "Unknown" });
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            TargetMapping targetMapping = (TargetMapping) list.get(i);
            // An unmapped node keeps its port WWN but shows UNMAPPED instead of bus and target
            // numbers, while a mapping to bus 0, target 3 shows "0" and "3".
            if (targetMapping.isNodeUnmapped()) {
                mappingTableModel.addRow(new Object[] { targetMapping.getPortWWN().toString(),
                                                        "UNMAPPED", "UNMAPPED" });
            } else {
                mappingTableModel.addRow(new Object[] { targetMapping.getPortWWN().toString(),
                    Integer.toString(targetMapping.getScsiBusNumber()),
                    Integer.toString(targetMapping.getScsiTargetNumber()) });
            }
        }
    }
}
