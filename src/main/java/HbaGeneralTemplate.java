/*
 * Shows general facts about one HBA and provides the static helpers the other HBA panels use to
 * build and fill their forms. addRow places caption and value pairs in a GridBagLayout block,
 * layOut frames that block and puts it in a scroll pane, and setField writes a value or a red
 * Unknown for null. fillOutForm mixes values held in HbaInfo with attributes read through RmStub,
 * so a failed call turns only the attribute-based fields to Unknown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
   Holds the general information of an HBA: model, WWNs, host, address, link, driver and firmware
*/
public class HbaGeneralTemplate extends JPanel {

    JLabel modelField           = new JLabel("");
    JLabel portWWNField         = new JLabel("");
    JLabel nodeWWNField         = new JLabel("");
    JLabel hostNameField        = new JLabel("");
    JLabel ipAddressField       = new JLabel("");
    JLabel linkStatusField      = new JLabel("");
    JLabel driverField          = new JLabel("");
    JLabel firmwareVersionField = new JLabel("");

    private HBAnyware hBAnyware;
    private RmStub rmapi;

    public HbaGeneralTemplate(HBAnyware hBAnyware, RmStub rmapi) {
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;

        JPanel general = new JPanel(new GridBagLayout());
        addRow(general, 0, "Model:", modelField);
        addRow(general, 1, "Port WWN:", portWWNField);
        addRow(general, 2, "Node WWN:", nodeWWNField);
        addRow(general, 3, "Host Name:", hostNameField);
        addRow(general, 4, "IP Address:", ipAddressField);
        addRow(general, 5, "Link Status:", linkStatusField);
        addRow(general, 6, "Driver:", driverField);
        addRow(general, 7, "Firmware Version:", firmwareVersionField);
        layOut(this, general, "General Information");
    }

    /**
     * Puts a caption in column 0 and its value in column 1 of the given row.
     */
    static void addRow(JPanel block, int row, String caption, JComponent field) {
        GridBagConstraints gbConstraints = new GridBagConstraints();
        gbConstraints.anchor = GridBagConstraints.WEST;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        gbConstraints.weightx = 100;
        // Row 0 gets a 5-pixel top inset and other rows get 2, which leaves extra room under the
        // titled border.
        gbConstraints.insets = new Insets(row == 0 ? 5 : 2, 10, 2, 10);
        gbConstraints.gridx = 0;
        gbConstraints.gridy = row;
        block.add(new JLabel(caption), gbConstraints);
        gbConstraints.gridx = 1;
        block.add(field, gbConstraints);
    }

    /**
     * Gives the block a titled border and puts it at the top of the panel's scroll pane, as
     * TargetTemplate does.
     */
    static void layOut(JPanel panel, JComponent block, String title) {
        block.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), title));

        // Anchoring NORTH with weighty keeps the block at the top at its natural height; fill is
        // horizontal only, so extra vertical space stays below it.
        GridBagConstraints mainconstraints = new GridBagConstraints();
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainconstraints.anchor = GridBagConstraints.NORTH;
        mainconstraints.fill = GridBagConstraints.HORIZONTAL;
        mainconstraints.insets = new Insets(10, 10, 10, 10);
        mainconstraints.weightx = 100;
        mainconstraints.weighty = 100;
        mainPanel.add(block, mainconstraints);

        // Replaces whatever layout the panel had. The block is reached only through the scroll
        // pane, so long forms such as the statistics list can scroll.
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(mainPanel), BorderLayout.CENTER);
    }

    /**
     * Shows text in black, or Unknown in red when text is null.
     */
    static void setField(JLabel field, String text) {
        // Null is the failure marker for every caller here, so passing null rather than an empty
        // string is what turns a field red.
        field.setForeground(text == null ? Color.red.darker() : Color.black);
        field.setText(text == null ? "Unknown" : text);
    }

    static String linkStatusString(int linkStatus) {
        // Any code outside the seven listed link states shows as Unknown; the result is never
        // null, so setField shows it in black.
        switch (linkStatus) {
            case HbaPortAttributes.LINK_STATUS_OPERATIONAL:
                return "Operational";
            case HbaPortAttributes.LINK_STATUS_OFFLINE:
                return "Offline";
            case HbaPortAttributes.LINK_STATUS_BYPASSED:
                return "Bypassed";
            case HbaPortAttributes.LINK_STATUS_DIAG_MODE:
                return "Diagnostic Mode";
            case HbaPortAttributes.LINK_STATUS_DOWN:
                return "Down";
            case HbaPortAttributes.LINK_STATUS_PORT_ERROR:
                return "Port Error";
            case HbaPortAttributes.LINK_STATUS_LOOPBACK:
                return "Loopback";
            default:
                return "Unknown";
        }
    }

    public void fillOutForm(HbaInfo hba) {
        // The status bar is cleared only when no discovery is running, so a discovery progress
        // message is not overwritten.
        if (!hBAnyware.isDiscoveryInProgress()) {
            hBAnyware.getStatusBar().setText(" ");
        }
        HbaAttributes hbaAttributes = new HbaAttributes();
        boolean ok = rmapi.RmGetAdapterAttributes(hba.getProxyAddress(), hba.getPortWWN(),
                                                  hbaAttributes, true) == 0;

        setField(modelField, ok ? hbaAttributes.getModel() : null);
        // WWNs, host name, address and link status come from the HbaInfo itself and are shown even
        // when the adapter call failed.
        setField(portWWNField, hba.getPortWWN().toString());
        setField(nodeWWNField, hba.getNodeWWN().toString());
        setField(hostNameField, hba.getHostName());
        // Without an IP address, hasIpAddress is false and the field shows Unknown.
        setField(ipAddressField, hba.hasIpAddress() ? hba.getIpAddressString() : null);
        setField(linkStatusField, linkStatusString(hba.getLinkStatus()));
        setField(driverField, ok ? Support.getDriverTypeString(hbaAttributes.getDriverName()) : null);
        setField(firmwareVersionField, ok ? hbaAttributes.getFirmwareVersion() : null);
    }
}
