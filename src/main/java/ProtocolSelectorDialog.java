/*
 * Builds a panel that lets the user choose in-band or out-of-band access with two mutually
 * exclusive radio buttons, and enter a host for the out-of-band case. Each button's action
 * listener enables or disables the host field to match its own selection. getHost reads the
 * outcome afterwards: nothing for in-band, the typed text otherwise. The controls sit in an inner
 * grid-bag panel wrapped in a padded outer one.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/*
 * Representation of a dialog for protocol selection.
 */

class ProtocolSelectorDialog extends JPanel {

    JPanel          protocolButtonPanel = new JPanel(new BorderLayout());
    ButtonGroup     protocolButtonGroup = new ButtonGroup();

    /**
     * Starts selected, which matches the host field being disabled in the constructor; changing
     * one default without the other leaves the field state out of step with the selection.
     */
    JRadioButton protocolInBandRadioButton = new JRadioButton (
            "In-Band (FCP)", true);                                 // Default
    JRadioButton protocolOutOfBandRadioButton = new JRadioButton (
            "Out-of-Band (TCP/IP)", false);

    JTextField      hostField = new JTextField(25);
    JLabel          hostLabel = new JLabel("Host Name/IP Address:");

    /**
     * Constructor
     */
    public ProtocolSelectorDialog () {

        // default behavior 

        hostField.setEnabled(false);
        hostField.setBackground(Color.white);

        // set mnemonics

        protocolInBandRadioButton.setMnemonic('I');
        protocolOutOfBandRadioButton.setMnemonic('O');

        // add the radio buttons to the button group
        
        protocolButtonGroup.add(protocolInBandRadioButton);
        // Grouping makes selecting one button deselect the other. The deselected button fires no
        // action event, so each listener only handles its own button becoming selected.
        protocolButtonGroup.add(protocolOutOfBandRadioButton);

        // add action listeners to each button.

        protocolInBandRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent actionEvent) {

                if(protocolInBandRadioButton.isSelected()) {
                    hostField.setEnabled(false);  
                }

                // Moves focus on after the click; the host text stays as typed even while the
                // field is disabled.
                protocolInBandRadioButton.transferFocus();
            }
        });

        protocolOutOfBandRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent actionEvent) {

                if(protocolOutOfBandRadioButton.isSelected()) {
                    hostField.setEnabled(true);
                }

                protocolOutOfBandRadioButton.transferFocus();
            }
        });


        // general purpose GridBagLayout controls

        JPanel panel = new JPanel();

        GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();

        panel.setLayout(layout);
        constraints.fill    = GridBagConstraints.NONE;
        constraints.anchor  = GridBagConstraints.WEST;
        constraints.insets  = new Insets(20,20,20,20);
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;

        panel.add(protocolInBandRadioButton, constraints);

        constraints.gridy = 1;
        constraints.insets  = new Insets(0,20,10,10);
        panel.add(protocolOutOfBandRadioButton, constraints);
        
        constraints.gridy = 2;
        constraints.insets  = new Insets(0,45,0,20);
        panel.add(hostLabel, constraints);

        // Only the host field stretches: horizontal fill and a nonzero weightx let it take spare
        // width, while the label and buttons keep NONE fill.
        constraints.insets  = new Insets(0,45,20,20);
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weightx = 100.0F;
        constraints.gridy = 3;
        panel.add(hostField, constraints);

        JPanel panel0 = new JPanel();
        GridBagLayout layout0 = new GridBagLayout();
	GridBagConstraints outerConstraints = new GridBagConstraints();

        panel0.setLayout(layout0);
        // BOTH fill with weightx 100 lets the inner panel widen with the outer one, which is what
        // lets the host field grow.
        outerConstraints.fill = GridBagConstraints.BOTH;
        outerConstraints.weightx = 100.0;
        outerConstraints.weighty = 0.0;
        outerConstraints.insets = new Insets(10,10,10,10);
        outerConstraints.gridx = 0;
        outerConstraints.gridy = 0;
        panel0.add(panel,outerConstraints);

        // add main panel to this panel

        this.add(panel0);
    }

    /**
     * Returns an empty string whenever in-band is selected, whatever the field holds. With
     * out-of-band selected and the field blank, the result is also empty, so the return value
     * alone cannot tell the two cases apart.
     */
    public String getHost() {

        // in-band selection has no host

        if (protocolInBandRadioButton.isSelected()) { 
            return "";
        }
        else {
            return hostField.getText();
        }
    }

}
