/*
 * Runs a two-step quick diagnostic on the current HBA and shows each step's result. startQuickTest
 * builds the test list and starts a DiagnosticTestExecutionThread with this panel; testCompleted,
 * testCanceled and allTestsCompleted take the results and push label changes onto the Swing event
 * thread with invokeLater. The testSet and testThread fields are shared by the event thread and
 * those callbacks, and each new run replaces them. The buttons stay disabled for the run and are
 * re-enabled in allTestsCompleted.
 */
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
   Runs the quick diagnostic test of an HBA (PCI loopback, then internal loopback) and opens the
   advanced diagnostics
*/
public class HbaDiagnosticsTemplate extends JPanel {

    JLabel pciResultField      = new JLabel("");
    JLabel internalResultField = new JLabel("");
    JButton quickTestButton    = new JButton("Quick Test");
    JButton stopButton         = new JButton("Stop");
    JButton advancedButton     = new JButton("Advanced Diagnostics...");

    private HBAnyware hBAnyware;
    private RmStub rmapi;
    private HbaInfo hba;
    private ArrayList testSet;
    /**
     * Holds the thread of the latest run. stopQuickTest reads it, which works because Stop is
     * enabled only in startQuickTest, after this field has been set.
     */
    private DiagnosticTestExecutionThread testThread;

    public HbaDiagnosticsTemplate(HBAnyware hBAnyware, RmStub rmapi) {
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;

        quickTestButton.setMnemonic('q');
        stopButton.setMnemonic('s');
        advancedButton.setMnemonic('a');
        stopButton.setEnabled(false);

        quickTestButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startQuickTest();
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopQuickTest();
            }
        });
        advancedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new HbaDiagnosticTestDialog(HbaDiagnosticsTemplate.this.hBAnyware,
                                            HbaDiagnosticsTemplate.this,
                                            HbaDiagnosticsTemplate.this.rmapi, hba);
            }
        });

        JPanel diagnostics = new JPanel(new java.awt.GridBagLayout());
        HbaGeneralTemplate.addRow(diagnostics, 0, "PCI Loopback:", pciResultField);
        HbaGeneralTemplate.addRow(diagnostics, 1, "Internal Loopback:", internalResultField);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(quickTestButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(advancedButton);
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 2;
        gbConstraints.gridwidth = 2;
        gbConstraints.anchor = GridBagConstraints.EAST;
        diagnostics.add(buttonPanel, gbConstraints);
        HbaGeneralTemplate.layOut(this, diagnostics, "Quick Test");
    }

    public void fillOutForm(HbaInfo hba) {
        // Old results are cleared only when a different HBA is selected and no run is in progress,
        // shown by Quick Test being enabled; during a run the labels keep its progress.
        if (this.hba != hba && quickTestButton.isEnabled()) {
            pciResultField.setText("");
            internalResultField.setText("");
        }
        this.hba = hba;
    }

    /**
     * Runs PCI loopback, then internal loopback, 100 cycles each, stopping on error.
     */
    void startQuickTest() {
        // A fresh list is made for each run, and setResult relies on the PCI test being element 0.
        testSet = new ArrayList();
        testSet.add(new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_PCI_LOOPBACK, (byte) 0, 100,
                                       DiagnosticTest.DIAG_TEST_STOP_ON_ERROR, null));
        testSet.add(new DiagnosticTest(DiagnosticTest.DIAG_TEST_TYPE_LOOPBACK, (byte) 1, 100,
                                       DiagnosticTest.DIAG_TEST_STOP_ON_ERROR, null));
        pciResultField.setText("Running");
        internalResultField.setText("Waiting");
        disableAllInputs();
        // disableAllInputs also disables Stop, so Stop has to be enabled again here.
        stopButton.setEnabled(true);
        testThread = new DiagnosticTestExecutionThread(hba, DiagnosticTest.DIAG_TEST_MODE_QUICK_TEST,
                                                       null, this, rmapi, testSet);
        testThread.start();
    }

    /**
     * Cancels the run. A cancel that falls between two tests gets no callback, so the end of the
     * thread is awaited to end the run.
     */
    void stopQuickTest() {
        stopButton.setEnabled(false);
        // A final local lets the anonymous thread read the run that was stopped.
        final DiagnosticTestExecutionThread stoppedThread = testThread;
        stoppedThread.stopTests();
        // The join runs off the event thread so the UI does not block while the test winds down;
        // allTestsCompleted then queues its own update with invokeLater.
        new Thread() {
            public void run() {
                try {
                    stoppedThread.join();
                } catch (InterruptedException e) {
                }
                allTestsCompleted();
            }
        }.start();
    }

    private JLabel resultField(DiagnosticTest test) {
        // Only the PCI loopback type maps to the PCI label; every other type, including the
        // internal loopback, goes to the second label.
        return test.getTestType() == DiagnosticTest.DIAG_TEST_TYPE_PCI_LOOPBACK ? pciResultField
                                                                                 : internalResultField;
    }

    private void setResult(final DiagnosticTest test, final String result) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                resultField(test).setText(result);
                // Once the first test's result is shown, the second test is marked Running; with a
                // single test nothing more changes. The check is by identity, so the thread must
                // report the same objects held in testSet.
                if (test == testSet.get(0) && testSet.size() > 1) {
                    internalResultField.setText("Running");
                }
            }
        });
    }

    public void testCompleted(DiagnosticTest test) {
        // A failed test shows its decoded status in parentheses; a successful one shows counts, so
        // 100 cycles with 0 error cycles give "100 cycles completed with 0 errors".
        if (test.getFinalStatus() != DiagnosticTest.DIAG_TEST_STATUS_SUCCESS) {
            setResult(test, "Failed (" + DiagnosticTest.diagErrorToString(test.getFinalStatus()) + ")");
        } else {
            setResult(test, Integer.toString(test.getCompletedCycles()) + " cycles completed with "
                            + Integer.toString(test.getErrorCycles()) + " errors");
        }
    }

    public void testCanceled(DiagnosticTest test) {
        setResult(test, "Canceled");
    }

    /**
     * Ends the run; a test that could not be started shows why.
     */
    public void allTestsCompleted() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // An abort status takes precedence over the state. A test still idle at the end
                // never ran, such as the second test after a cancel, and shows Not run. Tests that
                // finished keep the text from testCompleted or testCanceled.
                for (int i = 0; i < testSet.size(); i++) {
                    DiagnosticTest test = (DiagnosticTest) testSet.get(i);
                    if (test.getAbortStatus() != 0) {
                        resultField(test).setText(Error.hbaErrorToString(test.getAbortStatus(), null));
                    } else if (test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_IDLE) {
                        resultField(test).setText("Not run");
                    }
                }
                enableAllInputs();
            }
        });
    }

    /**
     * Disables all three buttons, Stop included; callers that need Stop enable it afterwards.
     */
    public void disableAllInputs() {
        quickTestButton.setEnabled(false);
        stopButton.setEnabled(false);
        advancedButton.setEnabled(false);
    }

    public void enableAllInputs() {
        quickTestButton.setEnabled(true);
        stopButton.setEnabled(false);
        advancedButton.setEnabled(true);
    }
}
