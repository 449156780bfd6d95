/*
 * Starts the program on GuiTestBase's SAN and checks the tree and the discovery summary, then
 * rewrites the SAN file while the program runs and waits for the tree and its HbaInfo objects to
 * follow. refreshEverySecond shortens the rescan intervals through the program's own rmapi, so a
 * rewrite shows within seconds; each wait ends after 30 seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class StartAndDiscoveryTest extends GuiTestBase {

    private DefaultMutableTreeNode root() {
        return hBAnyware.rootNode;
    }

    /**
     * Sets the in-band refresh rate to 1 and passes the other two values unchanged; the tests use
     * refreshRateOOB 0 or 1 and expiration -1 or 0.
     */
    private void refreshEverySecond(int refreshRateOOB, int expiration) {
        DiscoverySettings ds = new DiscoverySettings();
        ds.SetDiscoverySettings(false, 1, refreshRateOOB, expiration);
        hBAnyware.rmapi.RmSetDiscoverySettings(ds);
    }

    @Test
    public void startShowsTheWindowAndTheDiscoveredTree() throws Exception {
        start();
        assertTrue(hBAnyware.isShowing());
        for (Window w : Window.getWindows()) {
            assertFalse("splash still shown", w instanceof AboutFrame && w.isShowing());
        }
        DefaultMutableTreeNode local = (DefaultMutableTreeNode) root().getChildAt(0);
        assertEquals("localhost", local.toString());
        assertTrue(((Host) local.getUserObject()).isLocalHost());
        assertEquals("dbserver", root().getChildAt(1).toString());
        assertEquals(2, local.getChildCount());
        DefaultMutableTreeNode hbaNode = hbaNode(LOCAL_HBA_1);
        assertEquals(2, hbaNode.getChildCount());
        assertEquals(TARGET_1, hbaNode.getChildAt(0).toString());
        // 2 hosts, 4 adapters (two each on localhost and dbserver) and 3 targets (two on
        // LOCAL_HBA_1, one on DB_HBA_1); the out-of-band hosts are not counted before they are
        // added.
        assertEquals(2, hBAnyware.discoverySummary.getHostCount());
        assertEquals(4, hBAnyware.discoverySummary.getAdapterCount());
        assertEquals(3, hBAnyware.discoverySummary.getTargetCount());
        assertEquals(" ", hBAnyware.getStatusBar().getText());
        // Localhost has two HBAs, so asking for the 2nd gives LOCAL_HBA_2 and asking for the 3rd
        // gives null.
        assertEquals(LOCAL_HBA_2, hBAnyware.findNthLocalHba(2).getPortWWN().toString());
        assertNull(hBAnyware.findNthLocalHba(3));
    }

    @Test
    public void anHbaTakenOutOfTheFileTurnsUndiscoveredAndComesBackWithItsTargets() throws Exception {
        start();
        // Adds backup01 through the library directly instead of through the protocol dialog.
        hBAnyware.rmapi.RmAddOOBHost("backup01");
        waitFor(() -> hbaNode(BACKUP_HBA) != null);
        // The out-of-band rate stays 0 while the in-band change is awaited and is raised to 1 only
        // afterwards, so DB_HBA_2 and BACKUP_HBA change in separate steps.
        refreshEverySecond(0, -1);
        // Putting # where each hba line starts drops DB_HBA_2 and backup01's HBA from the file,
        // while both host lines stay.
        write("san.txt", SAN.replace("hba dbserver " + DB_HBA_2, "#").replace("hba backup01", "#"));
        // Both HbaInfo objects are taken from the tree now, so the waits below check that the
        // program changes these same objects rather than replacing them.
        HbaInfo hba = (HbaInfo) hbaNode(DB_HBA_2).getUserObject();
        HbaInfo oob = (HbaInfo) hbaNode(BACKUP_HBA).getUserObject();
        waitFor(() -> hba.getDiscoveredStatus() == 1);
        refreshEverySecond(1, -1);
        waitFor(() -> oob.getDiscoveredStatus() == 1);
        // The full SAN comes back with an extra target for DB_HBA_2, so both HBAs must return to
        // status 0 and DB_HBA_2's node must gain that target as its only child.
        write("san.txt", SAN + "target " + DB_HBA_2 + " 50:06:01:60:10:60:00:04 50:06:01:60:90:60:00:04 20b00 0 1 c2t1d0\n");
        waitFor(() -> hba.getDiscoveredStatus() == 0 && oob.getDiscoveredStatus() == 0);
        waitFor(() -> hbaNode(DB_HBA_2).getChildCount() == 1);
    }

    @Test
    public void aLinkGoingDownUpdatesTheNodeInPlace() throws Exception {
        start();
        boolean[] offEventThread = new boolean[1];
        // Records whether any node-changed event arrives off the event thread; the |= keeps the
        // flag true once it has been set.
        hBAnyware.getTree().getModel().addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {
                offEventThread[0] |= !SwingUtilities.isEventDispatchThread();
            }
            public void treeNodesInserted(TreeModelEvent e) { }
            public void treeNodesRemoved(TreeModelEvent e) { }
            public void treeStructureChanged(TreeModelEvent e) { }
        });
        refreshEverySecond(1, -1);
        HbaInfo hba = (HbaInfo) hbaNode(DB_HBA_1).getUserObject();
        assertEquals(0, hba.getIconState());
        // Only DB_HBA_1's line ends in "LP10000 1.81A1 13 up"; DB_HBA_2's already ends in down.
        write("san.txt", SAN.replace("LP10000 1.81A1 13 up", "LP10000 1.81A1 13 down"));
        waitFor(() -> hba.getLinkStatus() == HbaPortAttributes.LINK_STATUS_DOWN);
        assertEquals(1, hba.getIconState());
        // This checks identity, not equality: the node must keep the same HbaInfo and update it in
        // place.
        assertTrue(hbaNode(DB_HBA_1).getUserObject() == hba);
        assertFalse("tree changed off the event thread", offEventThread[0]);
    }

    @Test
    public void anExpiredHbaIsRemovedAndTheLastOneTakesItsHost() throws Exception {
        start();
        // Expiration 0, unlike the -1 the other tests use, lets the HBAs that vanish from the file
        // disappear from the tree, which the wait below expects.
        refreshEverySecond(1, 0);
        write("san.txt", SAN.replace("hba dbserver " + DB_HBA_1, "#").replace("hba dbserver " + DB_HBA_2, "#"));
        waitFor(() -> hbaNode(DB_HBA_1) == null && hbaNode(DB_HBA_2) == null);
        // With both dbserver HBAs gone, the dbserver node goes too: 1 host remains, with
        // localhost's 2 adapters and LOCAL_HBA_1's 2 targets.
        assertEquals(1, root().getChildCount());
        assertEquals(1, hBAnyware.discoverySummary.getHostCount());
        assertEquals(2, hBAnyware.discoverySummary.getAdapterCount());
        assertEquals(2, hBAnyware.discoverySummary.getTargetCount());
    }

    @Test
    public void changedTargetsReplaceTheOldOnes() throws Exception {
        start();
        refreshEverySecond(1, -1);
        // Gives LOCAL_HBA_1's first target the new port WWN ending in 09.
        write("san.txt", SAN.replace("target " + LOCAL_HBA_1 + " " + TARGET_1,
                                     "target " + LOCAL_HBA_1 + " 50:06:01:60:10:60:00:09"));
        // The child count is 2 both before and after the change, so the wait also checks the
        // second child. The unchanged target ending in 02 moves to the front, the new one follows
        // it, and the total target count stays 3.
        waitFor(() -> hbaNode(LOCAL_HBA_1).getChildCount() == 2
                      && hbaNode(LOCAL_HBA_1).getChildAt(1).toString().equals("50:06:01:60:10:60:00:09"));
        assertEquals(2, hbaNode(LOCAL_HBA_1).getChildCount());
        assertEquals("50:06:01:60:10:60:00:02", hbaNode(LOCAL_HBA_1).getChildAt(0).toString());
        assertEquals(3, hBAnyware.discoverySummary.getTargetCount());
    }
}
