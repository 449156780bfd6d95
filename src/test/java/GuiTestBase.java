/*
 * Base class for Swing tests of the program. Before each test it writes the SAN text to a per-test
 * temporary folder and points the system property rmstub.san at that file, and after each test it
 * disposes every window. start() runs the program's main and polls until the tree is filled;
 * subclasses then drive menus, dialogs, option panes and the tree through helpers that click later
 * and wait for what the click opens. Reads of Swing state run on the event thread through onEdt,
 * and waitFor polls a condition there every 50 ms, failing the test after 30 seconds.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program on a SAN file of the test's own and drives its windows.
 */
public abstract class GuiTestBase {

    /**
     * Port WWNs of adapters and a target in SAN; tests find tree nodes by them and rewrite the SAN
     * lines that contain them.
     */
    static final String LOCAL_HBA_1 = "10:00:00:00:C9:00:00:01";
    static final String LOCAL_HBA_2 = "10:00:00:00:C9:00:00:02";
    static final String DB_HBA_1 = "10:00:00:00:C9:00:01:01";
    static final String DB_HBA_2 = "10:00:00:00:C9:00:01:02";
    static final String BACKUP_HBA = "10:00:00:00:C9:00:02:01";
    static final String TARGET_1 = "50:06:01:60:10:60:00:01";

    /**
     * A fabric, four hosts (localhost local, dbserver inband, backup01 and archive oob), six hba
     * lines and three target lines; the second target of LOCAL_HBA_1 has dashes in place of bus,
     * target and device. Tests derive changed files with String.replace on exact substrings such
     * as "hba dbserver " + DB_HBA_2 or "LP10000 1.81A1 13 up", so reformatting a line here turns
     * those replacements into silent no-ops and the tests then time out in waitFor.
     */
    static final String SAN =
        "fabric 10:00:00:60:69:80:11:22\n"
        + "host localhost 127.0.0.1 local\n"
        + "host dbserver 127.0.0.2 inband\n"
        + "host backup01 127.0.0.10 oob\n"
        + "host archive 127.0.1.20 oob\n"
        + "hba localhost " + LOCAL_HBA_1 + " 20:00:00:00:c9:00:00:01 LP9802 1.90A4 12 up\n"
        + "hba localhost " + LOCAL_HBA_2 + " 20:00:00:00:c9:00:00:02 LP9802 1.90A4 12 loop\n"
        + "hba dbserver " + DB_HBA_1 + " 20:00:00:00:c9:00:01:01 LP10000 1.81A1 13 up\n"
        + "hba dbserver " + DB_HBA_2 + " 20:00:00:00:c9:00:01:02 LP10000 1.81A1 13 down\n"
        + "hba backup01 " + BACKUP_HBA + " 20:00:00:00:c9:00:02:01 LP9802 1.90A4 12 up\n"
        + "hba archive 10:00:00:00:c9:00:03:01 20:00:00:00:c9:00:03:01 LP1050 1.00A9 14 up\n"
        + "target " + LOCAL_HBA_1 + " " + TARGET_1 + " 50:06:01:60:90:60:00:01 10a00 0 3 /dev/sda\n"
        + "target " + LOCAL_HBA_1 + " 50:06:01:60:10:60:00:02 50:06:01:60:90:60:00:02 10b00 - - -\n"
        + "target " + DB_HBA_1 + " 50:06:01:60:10:60:00:03 50:06:01:60:90:60:00:03 20a00 0 0 c2t0d0\n";

    /**
     * Gives each test a fresh folder that JUnit deletes afterwards, so a SAN file one test rewrote
     * never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by writeSanFile before each test.
     */
    File sanFile;
    /**
     * Null until start() runs; hbaNode, select, menu and the tests all read it.
     */
    HBAnyware hBAnyware;

    /**
     * Runs before the test body, so the property already names this test's file when start()
     * launches the program; the property is JVM-wide and each test overwrites it.
     */
    @Before
    public void writeSanFile() throws IOException {
        sanFile = write("san.txt", SAN);
        System.setProperty("rmstub.san", sanFile.getPath());
    }

    @After
    public void closeWindows() throws Exception {
        // Disposing on the event thread means the next test's searches of Window.getWindows and
        // Frame.getFrames, which all check isShowing, find no window left by this test.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Creates or overwrites name in the test's folder; writing "san.txt" again replaces the whole
     * file the program was started on, which is how tests change the network while it runs.
     */
    File write(String name, String text) throws IOException {
        File file = new File(folder.getRoot(), name);
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        return file;
    }

    /** Starts the program as its main does and waits for the tree to fill. */
    HBAnyware start() throws Exception {
        HBAnyware.main(new String[0]);
        // Frame.getFrames also returns frames of earlier tests that closeWindows disposed, so
        // isShowing is what picks this run's frame.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof HBAnyware && frame.isShowing()) {
                hBAnyware = (HBAnyware) frame;
            }
        }
        // DB_HBA_2 is the last HBA of the local and in-band hosts in SAN's order; its node, plus
        // isDiscoveryInProgress being false, is taken as a full tree, which assertions made right
        // after start() rely on.
        waitFor(() -> hbaNode(DB_HBA_2) != null && !hBAnyware.isDiscoveryInProgress());
        return hBAnyware;
    }

    /**
     * invokeAndWait throws an Error when called from the event thread, so code already there runs
     * directly; otherwise an exception from r reaches the caller wrapped in
     * InvocationTargetException.
     */
    static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    /**
     * A lambda can't assign a local, so the result travels in a one-element array; a checked
     * exception from c is wrapped in RuntimeException, and a null result passes through, which
     * menu relies on.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        Object[] result = new Object[1];
        onEdt(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 30000 ms, so a stuck condition fails the test after about 30 seconds.
        waitFor(condition, 30000);
    }

    /**
     * Checks the condition on the event thread, then sleeps 50 ms; with 30000 ms that is at most
     * about 600 checks, and with millis of 0 or less the test fails without one. A condition that
     * throws ends the wait at once with that exception instead of being retried, so a condition
     * such as hbaNode(...).getChildCount() needs the node to exist already.
     */
    static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (onEdt(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }

    /** Clicks later on the event thread, since the click may open a modal dialog. */
    static void clickLater(AbstractButton button) {
        // invokeLater returns at once, so a modal dialog opened by the click runs its own event
        // loop without holding up the test thread, which then waits for the dialog with window or
        // answerOptionPane.
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Looks only at the items directly inside each top-level menu of the bar, not inside submenus,
     * and clicks the first whose text equals text, failing the test when none does; because the
     * click is queued, the caller must wait for any dialog it opens.
     */
    void menu(String text) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < hBAnyware.getJMenuBar().getMenuCount(); i++) {
                for (Component c : hBAnyware.getJMenuBar().getMenu(i).getMenuComponents()) {
                    if (((JMenuItem) c).getText().equals(text)) {
                        return (JMenuItem) c;
                    }
                }
            }
            return null;
        });
        assertTrue("no menu item " + text, item != null);
        clickLater(item);
    }

    /** The first component of the type below root whose text (if it has one) is text. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (T c : findAll(root, type)) {
            if (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                || (c instanceof javax.swing.JLabel && text.equals(((javax.swing.JLabel) c).getText()))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Adds each matching component before recursing into it, so the list is in depth-first order;
     * root is left out and a null root gives an empty list.
     */
    static <T extends Component> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (root == null) {
            return found;
        }
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /** Waits for a showing window of the type and returns it. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Waits for an option pane, returns its message and presses the button with buttonText. */
    static String answerOptionPane(String buttonText) throws Exception {
        Object[] pane = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane p = find((JDialog) w, JOptionPane.class, null);
                    if (p != null) {
                        pane[0] = p;
                    }
                }
            }
            return pane[0] != null;
        });
        JOptionPane optionPane = (JOptionPane) pane[0];
        String message = onEdt(() -> optionPane.getMessage() instanceof String
                                     ? (String) optionPane.getMessage() : "");
        AbstractButton button = onEdt(() -> find(optionPane, AbstractButton.class, buttonText));
        assertTrue("no button " + buttonText, button != null);
        clickLater(button);
        waitFor(() -> !optionPane.isShowing());
        return message;
    }

    /** Waits for a file chooser dialog and approves the file in it. */
    static void chooseFile(String path) throws Exception {
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    found[0] = find((JDialog) w, JFileChooser.class, null);
                }
            }
            return found[0] != null;
        });
        JFileChooser chooser = (JFileChooser) found[0];
        // approveSelection acts as the approve button: the chooser's dialog closes and the code
        // that opened it gets APPROVE_OPTION with path as the selected file, whether or not that
        // file exists.
        onEdt(() -> {
            chooser.setSelectedFile(new File(path));
            chooser.approveSelection();
        });
    }

    /** Chooses the out-of-band protocol with Discovery > Protocol, adding backup01. */
    void chooseOutOfBand() throws Exception {
        // The protocol dialog is found inside the dialog that opens; its radio button and host
        // field are set directly on the event thread, then OK is pressed through answerOptionPane,
        // and the method returns only once BACKUP_HBA's node is in the tree.
        menu("Protocol...");
        JDialog dialog = window(JDialog.class);
        ProtocolSelectorDialog selector = onEdt(() -> find(dialog, ProtocolSelectorDialog.class, null));
        onEdt(() -> {
            selector.protocolOutOfBandRadioButton.doClick();
            selector.hostField.setText("backup01");
        });
        answerOptionPane("OK");
        waitFor(() -> hbaNode(BACKUP_HBA) != null);
    }

    /**
     * The probe HbaInfo carries only a port WWN; whatever FindTreeNodeByHba returns for it is
     * returned, and tests read null as the HBA not being in the tree.
     */
    DefaultMutableTreeNode hbaNode(String wwpn) throws Exception {
        HbaInfo hba = new HbaInfo();
        hba.SetPortWWN(wwn(wwpn));
        return onEdt(() -> hBAnyware.FindTreeNodeByHba(hba));
    }

    /**
     * The TreePath is built from node.getPath(), the chain of ancestors up to the root, so the
     * node must still be attached to the tree's model.
     */
    void select(DefaultMutableTreeNode node) throws Exception {
        JTree tree = hBAnyware.getTree();
        onEdt(() -> tree.setSelectionPath(new TreePath(node.getPath())));
    }

    /**
     * RmStub.parseWwn needs exactly eight colon-separated hex parts and throws
     * IllegalArgumentException otherwise, so a malformed constant fails where it is used.
     */
    static Wwn wwn(String text) {
        return RmStub.parseWwn(text);
    }
}
