/*
 * Exercises the batch dialogs end to end: firmware and driver-parameter downloads whose file is
 * picked through a chooser or typed into a filename entry dialog, in-band and out-of-band
 * listings, a failing initialization and batch diagnostics. Each test opens a dialog from a menu,
 * waits until its Start button is enabled, starts the run and then polls the dialog's log table
 * until a completion line appears. The helpers below count the checked HBA leaves of the dialog's
 * tree and match log rows by prefix, and two tests also save the log and compare it with the
 * table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class BatchTest extends GuiTestBase {

    /**
     * Scans the first JTable of the dialog for a row whose second column (index 1) starts with
     * text; String.valueOf turns an empty cell into "null" instead of failing, so such a row
     * simply does not match.
     */
    private static boolean logged(Window dialog, String text) {
        TableModel log = find(dialog, JTable.class, null).getModel();
        for (int i = 0; i < log.getRowCount(); i++) {
            if (String.valueOf(log.getValueAt(i, 1)).startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens a batch dialog from a menu item and picks the file with the chooser that Browse
     * starts; callers must still wait for Start to be enabled before relying on the dialog's
     * lists.
     */
    private BatchDownloadDialog open(String menuItem, String file) throws Exception {
        menu(menuItem);
        BatchDownloadDialog dialog = window(BatchDownloadDialog.class);
        clickLater(dialog.browseButton);
        chooseFile(file);
        return dialog;
    }

    /**
     * Counts the HBAs that will take part in the batch by walking every leaf from the root's first
     * leaf on; only leaves whose user object is a selected Hba count, and leaves holding any other
     * object are skipped.
     */
    private static int checkedHbas(BatchDownloadDialog dialog) {
        int count = 0;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog.getTree().getModel().getRoot();
        for (DefaultMutableTreeNode n = root.getFirstLeaf(); n != null; n = n.getNextLeaf()) {
            if (n.getUserObject() instanceof Hba && ((Hba) n.getUserObject()).isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void batchFirmwareDownloadUpdatesTheMatchingHbasAndSavesItsLog() throws Exception {
        start();
        // The out-of-band host is added and its HBA awaited in the tree before the dialog opens,
        // because the later count of three checked HBAs and the backup01 log lines include it.
        hBAnyware.rmapi.RmAddOOBHost("backup01");
        waitFor(() -> hbaNode(BACKUP_HBA) != null);
        // The first token is the model list and the second the version: the test expects the
        // dialog to show LP9802 as the supported target and the firmware tab to show 2.00A1
        // afterwards.
        String fw = write("fw.txt", "LP9802 2.00A1\n").getPath();
        BatchDownloadDialog dialog = open("Download Firmware...", fw);
        waitFor(() -> dialog.startButton.isEnabled());
        assertEquals("LP9802", dialog.supportedTargetsField.getText());
        assertEquals(3, checkedHbas(dialog));

        clickLater(dialog.startButton);
        // The completion line is awaited before the host lines are checked, because log rows keep
        // arriving while the batch runs.
        waitFor(() -> logged(dialog, "Batch operation completed"));
        assertTrue(logged(dialog, "Completed transfer of download file to host backup01"));
        assertTrue(logged(dialog, "Download of HBA " + LOCAL_HBA_2 + " on host localhost completed"));
        assertTrue(logged(dialog, "Download of HBA " + BACKUP_HBA + " on host backup01 completed"));

        // Selecting the local HBA and showing the firmware tab (index 3) checks that the batch
        // really changed the version the HBA reports.
        select(hbaNode(LOCAL_HBA_2));
        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(3));
        waitFor(() -> hBAnyware.hbaFirmwareMaintTemplate.firmwareVersionField.getText().equals("2.00A1"));

        // The saved log must hold one line per table row, with the completion line last.
        File log = new File(folder.getRoot(), "batch.log");
        waitFor(() -> dialog.saveLogButton.isEnabled());
        clickLater(dialog.saveLogButton);
        chooseFile(log.getPath());
        assertEquals(BatchDownloadDialog.BATCH_LOG_SAVED, answerOptionPane("OK"));
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(find(dialog, JTable.class, null).getRowCount(), lines.size());
        assertTrue(lines.get(lines.size() - 1).contains("Batch operation completed"));

        // Closing the window must also end the queue-query thread; the wait checks both that the
        // dialog is no longer displayable and that the thread has stopped.
        onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !dialog.isDisplayable() && !dialog.batchCBQueueQueryThread.isAlive());
    }

    @Test
    public void aBatchThatCannotBeInitializedSaysSoAndStartsNothing() throws Exception {
        start();
        String fw = write("fw.txt", "LP9802 2.00A1\n").getPath();
        BatchDownloadDialog dialog = open("Download Firmware...", fw);
        waitFor(() -> dialog.startButton.isEnabled());
        // The library is swapped only after the file has loaded, so listing still works and only
        // the initialization call fails with status 2; the test then expects the error text, no
        // query thread, a stopped animation and Clear still enabled.
        dialog.rmapi = new RmStub() {
            public int RmBOEInitializeBatchOperation(BatchInfo batchInfo) {
                return 2;
            }
        };
        clickLater(dialog.startButton);
        assertEquals("Could not init the batch operation: " + Error.hbaErrorToString(2, null), answerOptionPane("OK"));
        assertNull(dialog.batchCBQueueQueryThread);
        assertFalse(dialog.animationTimer.isRunning());
        assertTrue(dialog.clearButton.isEnabled());
    }

    @Test
    public void aBadDriverParameterEndsInTheParameterError() throws Exception {
        start();
        // The file names the lpfc.linux.8x driver and gives lpfc_lun_queue_depth a non-numeric
        // value; two HBAs are expected to be checked, and the run must log that this parameter
        // could not be set on the first local HBA.
        String dpv = write("bad.dpv", "driver=lpfc.linux.8x\nlpfc_log_verbose=0\nlpfc_lun_queue_depth=deep\n").getPath();
        BatchDownloadDialog dialog = open("Update Driver Parameters...", dpv);
        waitFor(() -> dialog.startButton.isEnabled());
        assertEquals(2, checkedHbas(dialog));
        assertEquals("Linux lpfc driver, version 8.x", dialog.supportedTargetsField.getText());

        clickLater(dialog.startButton);
        waitFor(() -> logged(dialog, "Batch operation completed"));
        assertTrue(logged(dialog, "Unable to set lpfc_lun_queue_depth for HBA " + LOCAL_HBA_1 + " on host localhost"));
    }

    @Test
    public void aFileThatIsNoDriverParameterFileIsRefused() throws Exception {
        start();
        // A file without a driver= line is refused with a message box.
        String notDpv = write("notes.txt", "lpfc_log_verbose=0\n").getPath();
        open("Update Driver Parameters...", notDpv);
        assertEquals("The file you have selected is not a valid driver parameter file.", answerOptionPane("OK"));
    }

    /**
     * Same as open, but for typing the name: Browse brings up a dialog holding a
     * FilenameEntryDialog, the path is set in its field on the event thread, and the batch
     * dialog's own filenameOkButton confirms it.
     */
    private BatchDownloadDialog typeFileName(String menuItem, String file) throws Exception {
        menu(menuItem);
        BatchDownloadDialog dialog = window(BatchDownloadDialog.class);
        clickLater(dialog.browseButton);
        JDialog entry = window(JDialog.class);
        FilenameEntryDialog filename = onEdt(() -> find(entry, FilenameEntryDialog.class, null));
        onEdt(() -> filename.filenameField.setText(file));
        clickLater(dialog.filenameOkButton);
        return dialog;
    }

    @Test
    public void outOfBandTypedFirmwareFileNameListsAndDownloadsTheMatchingHbas() throws Exception {
        start();
        // The out-of-band interface is chosen before the dialog opens, and in that mode the file
        // name is typed instead of chosen.
        chooseOutOfBand();
        // With a comma-separated model list, HBAs on both hosts are expected to be listed and to
        // complete.
        String fw = write("fw.txt", "LP9802,LP1050 3.00B2\n").getPath();
        BatchDownloadDialog dialog = typeFileName("Download Firmware...", fw);
        waitFor(() -> dialog.startButton.isEnabled());
        assertEquals(3, checkedHbas(dialog));

        clickLater(dialog.startButton);
        waitFor(() -> logged(dialog, "Batch operation completed"));
        assertTrue(logged(dialog, "Download of HBA " + LOCAL_HBA_1 + " on host localhost completed"));
        assertTrue(logged(dialog, "Download of HBA " + BACKUP_HBA + " on host backup01 completed"));
    }

    @Test
    public void outOfBandTypedDriverParameterFileNameListsTheHbasOfItsDriver() throws Exception {
        start();
        chooseOutOfBand();
        String notDpv = write("notes.txt", "x=1\n").getPath();
        // A refused file leaves fileField empty; that dialog is disposed before the second attempt
        // opens a fresh one.
        BatchDownloadDialog refused = typeFileName("Update Driver Parameters...", notDpv);
        assertEquals("The file you have selected is not a valid driver parameter file.", answerOptionPane("OK"));
        assertEquals("", refused.fileField.getText());
        onEdt(() -> refused.dispose());

        String dpv = write("lpfc8.dpv", "driver=lpfc.linux.8x\nlpfc_log_verbose=0\n").getPath();
        BatchDownloadDialog dialog = typeFileName("Update Driver Parameters...", dpv);
        waitFor(() -> dialog.startButton.isEnabled());
        assertEquals(3, checkedHbas(dialog));
    }

    @Test
    public void batchDiagnosticsRunsToCompletion() throws Exception {
        start();
        menu("Diagnostics...");
        BatchDiagnosticsDialog dialog = window(BatchDiagnosticsDialog.class);
        waitFor(() -> dialog.startButton.isEnabled());
        clickLater(dialog.startButton);
        // Diagnostics get a 60000 ms limit for the final line, and the test then requires that the
        // start line was logged too.
        waitFor(() -> logged(dialog, "All tests completed"), 60000);
        assertTrue(logged(dialog, "Started Tests"));

        File log = new File(folder.getRoot(), "diagnostics.log");
        clickLater(dialog.logSaveButton);
        chooseFile(log.getPath());
        assertEquals(BatchDiagnosticsDialog.BATCH_LOG_SAVED, answerOptionPane("OK"));
        List<String> lines = Files.readAllLines(log.toPath());
        // The last saved line must end with two spaces and the message, so the check uses
        // endsWith.
        assertTrue(lines.get(lines.size() - 1).endsWith("  All tests completed"));

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) dialog.getTree().getModel().getRoot();
        // Selects the first leaf of the finished dialog's tree on the event thread; no result is
        // asserted, only that the selection goes through.
        onEdt(() -> dialog.getTree().setSelectionPath(new TreePath(root.getFirstLeaf().getPath())));
    }
}
