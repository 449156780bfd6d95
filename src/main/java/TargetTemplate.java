/*
 * Builds a scrollable Swing panel that shows one SCSI target's mapping details as caption and
 * value rows, and fills the values from a lookup through the remote stub. fillOutForm clears the
 * shared status bar when no discovery is running and passes the target to getTargetInfo.
 * getTargetInfo asks rmapi for every node mapping under the target's proxy address and HBA WWN,
 * and picks the one whose port WWN matches. A match gives black values, while a failed call or no
 * match gives red Unknown text. In both cases the target's status is set against the tree taken
 * from hBAnyware, so the hBAnyware passed in must be non-null before any fill.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTree;

/**
   Holds all the Target related information available thru this app
*/
public class  TargetTemplate extends JPanel {
    JSeparator sep = new JSeparator();

    JLabel title = new JLabel("");

    JLabel fcId   = new JLabel(  "FC ID:");
    JLabel scsiBusNumber       = new JLabel("SCSI Bus Number:");
    JLabel scsiTargetNumber    = new JLabel("SCSI Target Number:");
    JLabel nodeWWN             = new JLabel("Node WWN:");
    JLabel portWWN             = new JLabel("Port WWN:");
    JLabel OSDeviceName        = new JLabel("OS Device Name:");

    JLabel fcIdField          = new JLabel("");
    JLabel scsiBusNumberField       = new JLabel("");
    JLabel scsiTargetNumberField    = new JLabel("");
    JLabel nodeWWNField             = new  JLabel("");
    JLabel portWWNField             = new JLabel("");
    /**
     * The OS device name is a text field rather than a label so a long name can be scrolled; the
     * constructor greys it and turns editing off.
     */
    JTextField OSDeviceNameField   = new JTextField(25);

    private HBAnyware hBAnyware;
    private RmStub rmapi;
    private JTree tree;

    /**
     * Both colors are set once in the constructor to darker shades; black marks values that were
     * found and red marks Unknown ones.
     */
    private Color colorRed;
    private Color colorBlack;

    /**
       Constructor for Panel
    */
    public TargetTemplate(boolean testTemplate, 
                          HBAnyware hBAnyware, RmStub rmapi) {
        // initComponents installs a BorderLayout, and the same layout is set again before the
        // scroll pane is added, so this call's position does not change the final layout.
        initComponents();
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;
        colorRed   = Color.red;
        colorRed   = colorRed.darker();
        colorBlack = Color.black;
        colorBlack = colorBlack.darker();

        OSDeviceNameField.setBackground(Color.lightGray);
        OSDeviceNameField.setEditable(false);

        // Block for the Target Mapping Info
        JPanel target = new JPanel();
        // One constraints object is reused for every cell, and each row below overwrites gridx,
        // gridy and insets; any field a row does not reset carries over from the previous add.
        GridBagConstraints gbConstraints = new GridBagConstraints();
        target.setLayout( new GridBagLayout() );

        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.weightx = 100;
        gbConstraints.weighty = 0;
        // The first row gets a top gap of 5, the middle rows a gap of 2, and the last row adds a
        // bottom gap of 10, spacing the block inside its titled border.
        gbConstraints.insets = new Insets(5, 10, 0, 10);

        // Column 0 holds each caption and column 1 its value, one row per detail from gridy 0 to
        // 5.
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        gbConstraints.gridwidth = 1;
        target.add(fcId, gbConstraints);

        gbConstraints.gridx = 1;
        gbConstraints.gridwidth = 1;
        target.add(fcIdField, gbConstraints);

        gbConstraints.insets = new Insets(2, 10, 0, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 1;
        gbConstraints.gridwidth = 1;
        target.add(scsiBusNumber, gbConstraints);

        gbConstraints.gridx = 1;
        gbConstraints.gridwidth = 1;
        target.add(scsiBusNumberField, gbConstraints);

        gbConstraints.insets = new Insets(2, 10, 0, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy  = 2;
        gbConstraints.gridwidth = 1;
        target.add(scsiTargetNumber, gbConstraints);

        gbConstraints.gridx  = 1;
        gbConstraints.gridwidth = 1;
        target.add(scsiTargetNumberField, gbConstraints);

        gbConstraints.insets = new Insets(2, 10, 0, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy  = 3;
        gbConstraints.gridwidth = 1;
        target.add(nodeWWN, gbConstraints);

        gbConstraints.gridx  = 1;
        gbConstraints.gridwidth = 1;
        target.add(nodeWWNField, gbConstraints);

        gbConstraints.insets = new Insets(2, 10, 0, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy  = 4;
        gbConstraints.gridwidth = 1;
        target.add(portWWN, gbConstraints);

        gbConstraints.gridx  = 1;
        gbConstraints.gridwidth = 1;
        target.add(portWWNField, gbConstraints);

        gbConstraints.insets = new Insets(2, 10, 10, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy  = 5;
        gbConstraints.gridwidth = 1;
        target.add(OSDeviceName, gbConstraints);

        gbConstraints.gridx  = 1;
        gbConstraints.gridwidth = 1;
        target.add(OSDeviceNameField, gbConstraints);

        target.setBorder( 
            BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), 
            "Mapping Information" ) );

        // Main panel which contains all the different sub panels
        GridBagConstraints mainconstraints = new GridBagConstraints();
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new GridBagLayout() );

        // The mapping block sits at the top of mainPanel and stretches horizontally; weighty 100
        // gives its cell the spare height while NORTH keeps the block pinned to the top.
        mainconstraints.anchor = GridBagConstraints.NORTH;
        mainconstraints.fill = GridBagConstraints.HORIZONTAL;
        mainconstraints.insets = new Insets(10, 10, 10, 10);
        mainconstraints.gridwidth = 1;
        mainconstraints.gridx = 0;
        mainconstraints.gridy = 0;
        mainconstraints.weightx = 100;
        mainconstraints.weighty = 100;

        mainPanel.add(target, mainconstraints);

        this.setLayout(new BorderLayout());
        // The scroll pane keeps every row reachable when the panel is smaller than the grid.
        JScrollPane scrollPane = new JScrollPane(mainPanel);

        add(scrollPane, BorderLayout.CENTER);
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }

    /**
       Populates the fields on the Target Panel
    */
    public void getTargetInfo(ScsiTargetInfo scsiTargetInfo, boolean reset) {
        // The tree is fetched again on every fill and passed to setStatus at the end of both
        // branches.
        tree = hBAnyware.getTree();

        // Starts at -1 so only a return of 0 from RmGetAllNodes counts as success.
        int status = -1;

        ArrayList list = new ArrayList();
        TargetMapping targetMapping = null;
        boolean mappingFound = false;

        // Every entry the stub adds to list is cast to TargetMapping below, so an entry of any
        // other type would throw ClassCastException.
        status = rmapi.RmGetAllNodes(scsiTargetInfo.getProxyAddress(),
                                     scsiTargetInfo.getHbaWWN(),
                                     list, false);

        if (status == 0) {
            // Stops at the first mapping whose port WWN equals the target's. Without a match,
            // targetMapping still holds the last entry, so mappingFound decides what is shown.
            for (int j = 0; j < list.size(); j++) {
                targetMapping = (TargetMapping)list.get(j);

                if (targetMapping.getPortWWN().isEqual(
                    scsiTargetInfo.getPortWWN())) {
                    mappingFound = true;
                    break;
                }
            }
        }

        // After a loop with no match, targetMapping is the last entry, or null when the list is
        // empty, so mappingFound must be checked as well as status.
        if (status == 0 && mappingFound == true) {
            fcIdField.setForeground(colorBlack);
            scsiBusNumberField.setForeground(colorBlack);
            scsiTargetNumberField.setForeground(colorBlack);
            nodeWWNField.setForeground(colorBlack);
            portWWNField.setForeground(colorBlack);
            OSDeviceNameField.setForeground(colorBlack);

            // The FC ID is shown as uppercase hex; for example, 66048 becomes 10200.
            fcIdField.setText(
                Integer.toHexString(scsiTargetInfo.getFcId()).toUpperCase());
            // An unmapped node has no bus or target number, so both show UNMAPPED while the WWNs
            // and the device name are still filled in.
            if (targetMapping.isNodeUnmapped() == true) {
                scsiBusNumberField.setText("UNMAPPED");
                scsiTargetNumberField.setText("UNMAPPED");
            } else {
                scsiBusNumberField.setText(
                    Integer.toString(targetMapping.getScsiBusNumber()));
                scsiTargetNumberField.setText(
                    Integer.toString(targetMapping.getScsiTargetNumber()));
            }
            // Both WWNs come from scsiTargetInfo, not from the matched mapping; on this branch the
            // port WWNs are equal anyway.
            nodeWWNField.setText(
                scsiTargetInfo.getNodeWWN().toString());
            portWWNField.setText(
                scsiTargetInfo.getPortWWN().toString());
            OSDeviceNameField.setText(scsiTargetInfo.getOSDeviceName());
            // Moving the caret to 0 shows the start of a long device name instead of its end.
            OSDeviceNameField.setCaretPosition(0);

            // Status 0 is set on success and 1 on failure, both against the same tree.
            scsiTargetInfo.setStatus(0, tree);
        } else {
            // This overload turns the Unknown values red.
            clearUnknownFields(null);
            scsiTargetInfo.setStatus(1, tree);
        }
    }

    /**
     * Sets every value to Unknown but leaves the text colors as they were, so values that were
     * shown black stay black.
     */
    public void clearUnknownFields() {
        fcIdField.setText("Unknown");
        scsiBusNumberField.setText("Unknown");
        scsiTargetNumberField.setText("Unknown");
        nodeWWNField.setText("Unknown");
        portWWNField.setText("Unknown");
        OSDeviceNameField.setText("Unknown");
        OSDeviceNameField.setCaretPosition(0);
    }

    /**
       Calls getTargetInfo() to populate subpanels
    */
    public void fillOutForm(ScsiTargetInfo scsiTargetInfo) {
        // The status bar is cleared only when no discovery is running, so a discovery message
        // stays visible while a target is shown.
        if (!hBAnyware.isDiscoveryInProgress()) {
            hBAnyware.getStatusBar().setText(" ");
        }
        
        getTargetInfo(scsiTargetInfo, false);
    }

    /**
     * This is the failure path of getTargetInfo: it paints every value red and then writes
     * Unknown, leaving the device name caret where it was.
     */
    private void clearUnknownFields(HbaInfo hbaInfo) {
        fcIdField.setForeground(colorRed);
        scsiBusNumberField.setForeground(colorRed);
        scsiTargetNumberField.setForeground(colorRed);
        nodeWWNField.setForeground(colorRed);
        portWWNField.setForeground(colorRed);
        OSDeviceNameField.setForeground(colorRed);

        fcIdField.setText("Unknown");
        scsiBusNumberField.setText("Unknown");
        scsiTargetNumberField.setText("Unknown");
        nodeWWNField.setText("Unknown");
        portWWNField.setText("Unknown");
        OSDeviceNameField.setText("Unknown");
    }
}

// eof
