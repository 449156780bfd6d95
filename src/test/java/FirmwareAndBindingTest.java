/*
 * Tests the firmware and persistent binding tabs of a local HBA: a firmware download that changes
 * the shown version, downloads that are refused, the target mapping table, and the binding
 * settings dialog saved once and cancelled once. Downloads go through DownloadDialog, whose status
 * label must match the message box answered at the end, and the saved binding settings are read
 * back from the library.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.Test;

public class FirmwareAndBindingTest extends GuiTestBase {

    /**
     * Selects the HBA, shows the firmware tab (index 3) and waits for the starting version 1.90A4,
     * so later checks see a real change or its absence.
     */
    private HbaFirmwareMaintTemplate firmwareTab(String wwpn) throws Exception {
        select(hbaNode(wwpn));
        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(3));
        HbaFirmwareMaintTemplate tab = hBAnyware.hbaFirmwareMaintTemplate;
        waitFor(() -> tab.firmwareVersionField.getText().equals("1.90A4"));
        return tab;
    }

    /**
     * Picks the file, waits for Start, and requires the library context to have become the file's
     * folder before starting; the returned message must equal the status label, and the dialog is
     * disposed so the next call opens a fresh one.
     */
    private String download(String fileName) throws Exception {
        clickLater(hBAnyware.hbaFirmwareMaintTemplate.updateButton);
        DownloadDialog dialog = window(DownloadDialog.class);
        clickLater(dialog.browseButton);
        chooseFile(fileName);
        waitFor(() -> dialog.startButton.isEnabled());
        assertEquals(new java.io.File(fileName).getParent(), hBAnyware.rmapi.RmGetHBAnywareContext());
        clickLater(dialog.startButton);
        String message = answerOptionPane("OK");
        assertEquals(message, dialog.statusLabel.getText());
        onEdt(() -> dialog.dispose());
        return message;
    }

    @Test
    public void firmwareDownloadChangesTheVersionShown() throws Exception {
        start();
        HbaFirmwareMaintTemplate tab = firmwareTab(LOCAL_HBA_1);
        String file = write("fw.txt", "LP1050,LP9802 2.10X1\nimage\n").getPath();
        assertEquals("Firmware download completed successfully.", download(file));
        waitFor(() -> tab.firmwareVersionField.getText().equals("2.10X1"));
        HbaInfo hba = (HbaInfo) hbaNode(LOCAL_HBA_1).getUserObject();
        // After a successful download the HBA's general download status must be 0.
        assertEquals(0, hba.getDownloadGeneralStatus());
    }

    @Test
    public void firmwareForAnotherModelFailsVerification() throws Exception {
        start();
        firmwareTab(LOCAL_HBA_1);
        String file = write("fw.txt", "LP8000 3.93A0\n").getPath();
        assertEquals("Firmware verification failed. The firmware file does not apply to this adapter.",
                     download(file));
        // A missing file must fail with the open-file message; neither failure may change the
        // version from 1.90A4.
        assertEquals("Unable to import the firmware file. Unable to open file.",
                     download(folder.getRoot() + "/missing.txt"));
        assertEquals("1.90A4", hBAnyware.hbaFirmwareMaintTemplate.firmwareVersionField.getText());
    }

    private AutomapControlDialog openBindingSettings() throws Exception {
        clickLater(hBAnyware.hbaPersistentBindingTemplate.bindingButton);
        JDialog dialog = window(JDialog.class);
        return onEdt(() -> find(dialog, AutomapControlDialog.class, null));
    }

    @Test
    public void targetMappingsAreListedAndBindingSettingsSaved() throws Exception {
        start();
        select(hbaNode(LOCAL_HBA_1));
        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(4));
        HbaPersistentBindingTemplate tab = hBAnyware.hbaPersistentBindingTemplate;
        // Two mapping rows are expected: the first target with 3 in column 2, and a second row
        // marked UNMAPPED in column 1.
        waitFor(() -> tab.mappingTableModel.getRowCount() == 2);
        assertEquals(TARGET_1, tab.mappingTableModel.getValueAt(0, 0));
        assertEquals("3", tab.mappingTableModel.getValueAt(0, 2));
        assertEquals("UNMAPPED", tab.mappingTableModel.getValueAt(1, 1));

        AutomapControlDialog settings = openBindingSettings();
        assertTrue(settings.bindTypeWwpnRadioButton.isSelected());
        assertTrue(settings.automapEnabledRadioButton.isSelected());
        onEdt(() -> {
            settings.bindTypeDidRadioButton.doClick();
            settings.automapDisabledRadioButton.doClick();
        });
        // OK saves the DID binding and disabled automapping, which the reopened dialog must show;
        // the WWNN choice made next is cancelled, and the library's binding support read
        // afterwards must still allow binding to a DID.
        answerOptionPane("OK");

        AutomapControlDialog again = openBindingSettings();
        assertTrue(again.bindTypeDidRadioButton.isSelected());
        assertTrue(again.automapDisabledRadioButton.isSelected());
        onEdt(() -> again.bindTypeWwnnRadioButton.doClick());
        answerOptionPane("Cancel");
        BindingCapability saved = new BindingCapability();
        hBAnyware.rmapi.RmGetBindingSupport(new Wwn(), wwn(LOCAL_HBA_1), 0, saved);
        assertTrue(saved.canBindToDid());
    }
}
