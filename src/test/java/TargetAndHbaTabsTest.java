/*
 * Selects target and HBA nodes in the tree built from GuiTestBase's SAN and checks what the target
 * form and the HBA tabs show for them. Target fields are read right after selection, while HBA tab
 * fields are awaited with waitFor.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class TargetAndHbaTabsTest extends GuiTestBase {

    @Test
    public void selectingATargetShowsItsMapping() throws Exception {
        start();
        // The first child of LOCAL_HBA_1 is TARGET_1, whose SAN line gives FC id 10a00, bus 0,
        // target 3 and /dev/sda; the form shows the id in capitals.
        DefaultMutableTreeNode targetNode = (DefaultMutableTreeNode) hbaNode(LOCAL_HBA_1).getChildAt(0);
        select(targetNode);
        TargetTemplate t = hBAnyware.targetTemplate;
        assertTrue(t.isShowing());
        assertEquals("10A00", t.fcIdField.getText());
        assertEquals("0", t.scsiBusNumberField.getText());
        assertEquals("3", t.scsiTargetNumberField.getText());
        assertEquals(TARGET_1, t.portWWNField.getText());
        assertEquals("50:06:01:60:90:60:00:01", t.nodeWWNField.getText());
        assertEquals("/dev/sda", t.OSDeviceNameField.getText());
        assertTrue(((ScsiTargetInfo) targetNode.getUserObject()).isSelected());

        // The second target's SAN line has - for bus, target and device, and the form shows
        // UNMAPPED; the first target's user object loses its selected flag.
        select((DefaultMutableTreeNode) hbaNode(LOCAL_HBA_1).getChildAt(1));
        assertEquals("UNMAPPED", t.scsiBusNumberField.getText());
        assertEquals(false, ((ScsiTargetInfo) targetNode.getUserObject()).isSelected());
    }

    @Test
    public void aTargetTheHbaDoesNotMapShowsUnknown() throws Exception {
        start();
        // A target that LOCAL_HBA_1 has no SAN line for is passed straight to fillOutForm on the
        // event thread; although it carries FC id 0x99 and /dev/sdz, the form shows Unknown for
        // both.
        ScsiTargetInfo unknown = new ScsiTargetInfo(new Wwn(), wwn(LOCAL_HBA_1), wwn("50:00:00:00:00:00:00:99"),
                                                    new Wwn(), 0x99, "/dev/sdz");
        onEdt(() -> hBAnyware.targetTemplate.fillOutForm(unknown));
        assertEquals("Unknown", hBAnyware.targetTemplate.fcIdField.getText());
        assertEquals("Unknown", hBAnyware.targetTemplate.OSDeviceNameField.getText());
    }

    @Test
    public void selectingAnHbaFillsItsTabs() throws Exception {
        start();
        select(hbaNode(DB_HBA_2));
        HbaGeneralTemplate general = hBAnyware.hbaGeneralTemplate;
        // The tabs fill after selection, so the test waits for the model field first; the expected
        // values come from DB_HBA_2's SAN line. The IP address stays Unknown for dbserver, while
        // aLocalHbaShowsItsHostAddress expects localhost's address.
        waitFor(() -> general.modelField.getText().equals("LP10000"));
        assertEquals("1.81A1", general.firmwareVersionField.getText());
        assertEquals("Down", general.linkStatusField.getText());
        assertEquals("dbserver", general.hostNameField.getText());
        assertEquals("Solaris lpfc driver", general.driverField.getText());
        assertEquals("Unknown", general.ipAddressField.getText());

        // Each tab switch is followed by a wait, since the details and statistics fields are
        // checked only once they show the selected HBA.
        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(1));
        waitFor(() -> hBAnyware.hbaDetailsTemplate.fields[1].getText().equals(DB_HBA_2));
        assertEquals("Down", hBAnyware.hbaDetailsTemplate.fields[5].getText());

        // Selecting another HBA while the details tab is open must refill that tab, this time for
        // LOCAL_HBA_2.
        select(hbaNode(LOCAL_HBA_2));
        waitFor(() -> hBAnyware.hbaDetailsTemplate.fields[1].getText().equals(LOCAL_HBA_2));
        assertEquals("20", hBAnyware.hbaDetailsTemplate.fields[4].getText());

        onEdt(() -> hBAnyware.hbaTabs.setSelectedIndex(2));
        waitFor(() -> hBAnyware.hbaStatisticsTemplate.fields[1].getText().equals("0"));
    }

    @Test
    public void aLocalHbaShowsItsHostAddress() throws Exception {
        start();
        select(hbaNode(LOCAL_HBA_1));
        waitFor(() -> hBAnyware.hbaGeneralTemplate.ipAddressField.getText().equals("127.0.0.1"));
        assertEquals("Operational", hBAnyware.hbaGeneralTemplate.linkStatusField.getText());
    }
}
