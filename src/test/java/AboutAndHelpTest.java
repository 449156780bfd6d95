/*
 * Drives the About and Help menu items in the running window; the About dialog must show the
 * library's version label and an OK button, and both its tech-support button and Help are expected
 * to report that no web browser can be found.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class AboutAndHelpTest extends GuiTestBase {

    @Test
    public void aboutShowsTheLibraryVersion() throws Exception {
        start();
        menu("About");
        AboutFrame about = window(AboutFrame.class);
        assertNotNull(onEdt(() -> find(about, javax.swing.JLabel.class, hBAnyware.rmapi.RmGetHBAnywareVersion())));
        assertNotNull(find(about, javax.swing.JButton.class, "OK"));

        clickLater(about.TechSupportButton);
        assertEquals("A suitable web browser cannot be found.", answerOptionPane("OK"));
    }

    @Test
    public void helpWithoutABrowserSaysSo() throws Exception {
        start();
        menu("Help");
        assertEquals("A suitable web browser cannot be found.", answerOptionPane("OK"));
    }
}
