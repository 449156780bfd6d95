/*
 * Tests the per-HBA diagnostics tab and the advanced test dialog it opens: the quick test and its
 * Stop button, an internal loopback whose log is saved, closing the dialog mid-run, echo tests to
 * a picked and to an unknown target, and refusal of an external loopback without a plug. Each test
 * selects an HBA, switches to the diagnostics tab at index 5 and presses the template's buttons,
 * polling fields or the log table until the expected text appears. The advanced dialog must set
 * the main window's testing flag, and exiting or closing it must clear the flag again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class DiagnosticsTest extends GuiTestBase {

    /**
     * The returned template is the main window's single diagnostics tab, so its fields follow
     * whichever HBA was selected just before.
     */
    private HbaDiagnosticsTemplate diagnosticsTab(String wwpn) throws Exception {
        select(hbaNode(wwpn));
        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(5));
        return hBAnyware.hbaDiagnosticsTemplate;
    }

    @Test
    public void quickTestReportsBothTests() throws Exception {
        start();
        HbaDiagnosticsTemplate tab = diagnosticsTab(LOCAL_HBA_1);
        clickLater(tab.quickTestButton);
        waitFor(() -> tab.internalResultField.getText().equals("100 cycles completed with 0 errors"));
        assertEquals("100 cycles completed with 0 errors", tab.pciResultField.getText());
        waitFor(() -> tab.quickTestButton.isEnabled());
    }

    @Test
    public void stopCancelsTheQuickTest() throws Exception {
        start();
        HbaDiagnosticsTemplate tab = diagnosticsTab(LOCAL_HBA_1);
        // Both clicks go through onEdt, and Stop must already be enabled right after the start;
        // after stopping, Quick Test must come back and the internal result must read Not run.
        onEdt(() -> tab.quickTestButton.doClick());
        assertTrue(tab.stopButton.isEnabled());
        onEdt(() -> tab.stopButton.doClick());
        waitFor(() -> tab.quickTestButton.isEnabled() && tab.internalResultField.getText().equals("Not run"));
    }

    private HbaDiagnosticTestDialog advanced(String wwpn) throws Exception {
        HbaDiagnosticsTemplate tab = diagnosticsTab(wwpn);
        clickLater(tab.advancedButton);
        HbaDiagnosticTestDialog dialog = window(HbaDiagnosticTestDialog.class);
        // Opening the dialog must mark the main window as testing; the exit and close tests later
        // expect the flag cleared.
        assertTrue(hBAnyware.isTesting());
        return dialog;
    }

    private static javax.swing.table.TableModel log(HbaDiagnosticTestDialog dialog) {
        return find(dialog, javax.swing.JTable.class, null).getModel();
    }

    /** Whether a row of the log reads "test: result" starting with text. */
    private static boolean logged(HbaDiagnosticTestDialog dialog, String text) {
        for (int i = 0; i < log(dialog).getRowCount(); i++) {
            if ((log(dialog).getValueAt(i, 1) + ": " + log(dialog).getValueAt(i, 2)).startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Start is followed by one message box that is answered with OK; the external-loopback test
     * answers a second one itself.
     */
    private void run(HbaDiagnosticTestDialog dialog) throws Exception {
        clickLater(dialog.startButton);
        answerOptionPane("OK");
    }

    @Test
    public void advancedInternalLoopbackIsLoggedAndTheLogSaved() throws Exception {
        start();
        HbaDiagnosticTestDialog dialog = advanced(LOCAL_HBA_2);
        onEdt(() -> {
            dialog.internalCheckbox.doClick();
            dialog.cycles100RadioButton.doClick();
        });
        run(dialog);
        // Both Exit being enabled again and the result row are awaited.
        waitFor(() -> dialog.exitButton.isEnabled() && logged(dialog,
            "Internal Loopback: 100 cycles completed with 0 transmit and 0 receive errors"));

        File log = new File(folder.getRoot(), "diag.log");
        clickLater(dialog.logSaveButton);
        chooseFile(log.getPath());
        assertEquals(HbaDiagnosticTestDialog.DIAG_TEST_LOG_SAVED, answerOptionPane("OK"));
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(log(dialog).getRowCount(), lines.size());
        // Row 0 must be the sequence start with 100 cycles and stop on error, and row 2 the
        // loopback result.
        assertTrue(lines.get(0).contains("Test Sequence: Started (100 cycles, stop on error)"));
        assertTrue(lines.get(2).contains("Internal Loopback: 100 cycles completed"));

        // Exit must clear the testing flag and re-enable the tab's Quick Test button.
        onEdt(() -> dialog.exitButton.doClick());
        assertEquals(false, hBAnyware.isTesting());
        assertTrue(hBAnyware.hbaDiagnosticsTemplate.quickTestButton.isEnabled());
    }

    @Test
    public void closingTheWindowDuringARunStopsIt() throws Exception {
        start();
        HbaDiagnosticTestDialog dialog = advanced(LOCAL_HBA_2);
        onEdt(() -> {
            dialog.internalCheckbox.doClick();
            dialog.cycles1000RadioButton.doClick();
        });
        run(dialog);
        // The window is closed only once the 1000-cycle run's thread is alive, so the close lands
        // during the run; the animation must stop at once and the thread end within 3000 ms.
        waitFor(() -> dialog.testThread != null && dialog.testThread.isAlive());
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.animationTimer.isRunning());
        waitFor(() -> !dialog.testThread.isAlive(), 3000);
        assertFalse(hBAnyware.isTesting());
    }

    @Test
    public void echoToAPickedTargetRunsAndToAnUnknownOneIsUnreachable() throws Exception {
        start();
        HbaDiagnosticTestDialog dialog = advanced(LOCAL_HBA_1);
        onEdt(() -> dialog.echoCheckbox.doClick());
        clickLater(dialog.echoSelectTargetButton);
        EchoTargetSelectionDialog picker = window(EchoTargetSelectionDialog.class);
        // The picker must list two targets; taking the first fills the eight WWPN byte fields, the
        // first with 50 and the last with 01.
        assertEquals(2, picker.targetList.getModel().getSize());
        onEdt(() -> {
            picker.targetList.setSelectedIndex(0);
            picker.okButton.doClick();
        });
        assertEquals("50", dialog.targetWwpnField[0].getText());
        assertEquals("01", dialog.targetWwpnField[7].getText());
        run(dialog);
        waitFor(() -> dialog.exitButton.isEnabled() && logged(dialog, "Echo: 1 cycles completed with 0 errors"));

        // An unknown WWPN is set directly through setEchoParams, and the next run must log the
        // target as unreachable.
        onEdt(() -> dialog.setEchoParams("50:00:00:00:00:00:00:99"));
        run(dialog);
        waitFor(() -> dialog.exitButton.isEnabled() && logged(dialog, "Echo: Echo target unreachable"));
    }

    @Test
    public void externalLoopbackWithoutAPlugIsRefused() throws Exception {
        start();
        HbaDiagnosticTestDialog dialog = advanced(LOCAL_HBA_1);
        onEdt(() -> dialog.externalCheckbox.doClick());
        clickLater(dialog.startButton);
        // The first box after Start is answered, the second must start with the no-plug text, and
        // nothing is logged.
        answerOptionPane("OK");
        assertTrue(answerOptionPane("OK").startsWith("No loopback plug has been detected on this port."));
        assertEquals(0, log(dialog).getRowCount());
    }
}
