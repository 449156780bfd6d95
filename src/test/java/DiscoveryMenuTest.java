/*
 * Drives the discovery menu: adding a host by name, host range discovery, switching between the
 * in-band and out-of-band protocols, and the discovery settings dialog with its checks, defaults
 * and saving. Each dialog is found as a window, its fields are set on the event thread, and the
 * message box that follows is answered with OK while its text is compared. The settings test
 * finally reads the stored settings back from the library to check what was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class DiscoveryMenuTest extends GuiTestBase {

    /**
     * Sets the host name, presses OK and returns the message text; the field must clear after a
     * success and keep its text after a refusal.
     */
    private String addHost(AddHostDialog dialog, String host) throws Exception {
        onEdt(() -> dialog.hostField.setText(host));
        clickLater(dialog.okButton);
        return answerOptionPane("OK");
    }

    @Test
    public void addHostAddsAKnownHostAndRefusesOthers() throws Exception {
        start();
        menu("Add Host...");
        AddHostDialog dialog = window(AddHostDialog.class);
        assertTrue(addHost(dialog, "backup01").startsWith("Host has been successfully added."));
        waitFor(() -> hbaNode(BACKUP_HBA) != null);
        assertEquals("", dialog.hostField.getText());

        assertEquals("Invalid or unknown host specified.", addHost(dialog, "nosuchhost"));
        assertEquals("nosuchhost", dialog.hostField.getText());
        // This address must match a host already present, so it is refused as a duplicate.
        assertEquals("The host you have specified has already been added.", addHost(dialog, "127.0.0.10"));
    }

    @Test
    public void hostRangeDiscoveryAddsTheHostsInRange() throws Exception {
        start();
        menu("Host Range Discovery...");
        JDialog input = window(JDialog.class);
        // The range goes into the first text field of the input dialog; three top-level hosts are
        // then expected, with archive second and the backup host's HBA not among them.
        onEdt(() -> find(input, JTextField.class, null).setText("127.0.1.1-127.0.1.255"));
        answerOptionPane("OK");
        waitFor(() -> hBAnyware.rootNode.getChildCount() == 3);
        assertEquals("archive", hBAnyware.rootNode.getChildAt(1).toString());
        assertEquals(null, hbaNode(BACKUP_HBA));
    }

    @Test
    public void outOfBandProtocolSetsInterfaceTypeTwoAndAddsTheHost() throws Exception {
        start();
        // Interface type 1 is expected at start and 2 after choosing out-of-band; the reopened
        // dialog must show out-of-band selected, and choosing in-band restores 1.
        assertEquals(1, hBAnyware.getLibraryInterfaceType());
        chooseOutOfBand();
        assertEquals(2, hBAnyware.getLibraryInterfaceType());

        menu("Protocol...");
        JDialog again = window(JDialog.class);
        ProtocolSelectorDialog inBand = onEdt(() -> find(again, ProtocolSelectorDialog.class, null));
        assertTrue(inBand.protocolOutOfBandRadioButton.isSelected());
        onEdt(() -> inBand.protocolInBandRadioButton.doClick());
        answerOptionPane("OK");
        assertEquals(1, hBAnyware.getLibraryInterfaceType());
    }

    @Test
    public void discoverySettingsLoadRestoreSaveAndRefuseARateUnderFive() throws Exception {
        start();
        menu("Settings...");
        JDialog dialog = window(JDialog.class);
        DiscoverySettingsDialog settings = onEdt(() -> find(dialog, DiscoverySettingsDialog.class, null));
        // The dialog must load the stored values 15, 45 and 1800.
        assertEquals("15", settings.refreshRateField.getText());
        assertEquals("45", settings.refreshRateOOBField.getText());
        assertEquals("1800", settings.hbaExpirationField.getText());

        onEdt(() -> settings.refreshRateField.setText("4"));
        clickLater(find(dialog, JButton.class, "OK"));
        // A rate of 4 is refused with a message and the dialog stays open.
        assertTrue(answerOptionPane("OK").contains("minumum of 5"));
        assertTrue(dialog.isShowing());

        JTextField[] fields = {settings.refreshRateField, settings.refreshRateOOBField, settings.hbaExpirationField};
        // Defaults are restored before each try, so only the one field set to x is invalid each
        // time and each field's check is hit on its own.
        for (JTextField field : fields) {
            onEdt(() -> settings.defaultButton.doClick());
            onEdt(() -> field.setText("x"));
            clickLater(find(dialog, JButton.class, "OK"));
            assertTrue(answerOptionPane("OK").contains("invalid"));
            assertTrue(dialog.isShowing());
        }

        onEdt(() -> settings.defaultButton.doClick());
        assertEquals("15", settings.refreshRateField.getText());

        // The rate 20 must be saved, never-remove must be saved as an expiration time of -1, and
        // server start at boot must stay off.
        onEdt(() -> {
            settings.refreshRateField.setText("20");
            settings.neverRemoveBox.setSelected(true);
        });
        clickLater(find(dialog, JButton.class, "OK"));
        waitFor(() -> !dialog.isShowing());
        DiscoverySettings saved = new DiscoverySettings();
        hBAnyware.rmapi.RmGetDiscoverySettings(saved);
        assertEquals(20, saved.getRefreshRate());
        assertEquals(-1, saved.getHbaExpirationTime());
        assertFalse(saved.isServerStartedAtBoot());
    }
}
