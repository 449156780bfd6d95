import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a message, such as the one a batch dialog displays while it searches for HBAs.
 */
class GenericDialog extends JPanel {

    JLabel messageLabel;

    public GenericDialog(String message) {
        messageLabel = new JLabel(message);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        add(messageLabel, BorderLayout.CENTER);
    }
}
