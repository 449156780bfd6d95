/*
 * Holds a labelled text field for a full file path, for embedding in a dialog built elsewhere; the
 * caller reads the typed path back with getFilename.
 */
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a file name typed in full, for when no file chooser can browse the files (the
 * out-of-band protocol).
 */
class FilenameEntryDialog extends JPanel {

    JLabel filenameLabel = new JLabel("File Name (full path):");
    JTextField filenameField = new JTextField(40);

    public FilenameEntryDialog() {
        filenameLabel.setDisplayedMnemonic('f');
        // Pressing the F mnemonic moves focus to the field this label names.
        filenameLabel.setLabelFor(filenameField);

        setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(10, 10, 0, 10);
        add(filenameLabel, constraints);
        constraints.gridy = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 100;
        constraints.insets = new Insets(5, 10, 10, 10);
        add(filenameField, constraints);
    }

    public String getFilename() {
        // Returned exactly as typed: it is not trimmed or checked, and it is empty when nothing
        // was entered.
        return filenameField.getText();
    }
}
