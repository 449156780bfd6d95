/*
 * Shows the port attributes of one HBA as a column of captioned labels. The constructor builds one
 * label per caption through HbaGeneralTemplate.addRow and layOut, and fillOutForm asks RmStub for
 * the port attributes and writes one value per label, in caption order.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   Holds the port attributes of an HBA
*/
public class HbaDetailsTemplate extends JPanel {

    /**
     * This order must match the values array built in fillOutForm, because both are indexed by the
     * same i.
     */
    static final String[] CAPTIONS = {
        "Node WWN:", "Port WWN:", "Fabric Name:", "Port FC ID:", "Port Type:", "Port State:",
        "Supported Class of Service:", "Symbolic Name:", "OS Device Name:", "Supported Speed:",
        "Port Speed:", "Max Frame Size:", "Discovered Ports:"
    };

    JLabel[] fields = new JLabel[CAPTIONS.length];

    private RmStub rmapi;

    public HbaDetailsTemplate(RmStub rmapi) {
        this.rmapi = rmapi;

        JPanel details = new JPanel(new java.awt.GridBagLayout());
        for (int i = 0; i < CAPTIONS.length; i++) {
            fields[i] = new JLabel("");
            HbaGeneralTemplate.addRow(details, i, CAPTIONS[i], fields[i]);
        }
        HbaGeneralTemplate.layOut(this, details, "Port Attributes");
    }

    public void fillOutForm(HbaInfo hba) {
        HbaPortAttributes pa = new HbaPortAttributes();
        // If the call fails, this array stays all null, so setField shows the red Unknown in every
        // field.
        String[] values = new String[CAPTIONS.length];
        if (rmapi.RmGetAdapterPortAttributes(hba.getProxyAddress(), hba.getPortWWN(), pa, true) == 0) {
            // Port FC ID is shown in upper-case hex; for example, 66048 becomes 10200.
            values = new String[] {
                pa.getNodeWWN().toString(), pa.getPortWWN().toString(), pa.getFabricName().toString(),
                Integer.toHexString(pa.getPortFcId()).toUpperCase(), Integer.toString(pa.getPortType()),
                HbaGeneralTemplate.linkStatusString(pa.getPortState()), pa.getPortSupportedClassOfService(),
                pa.getPortSymbolicName(), pa.getOSDeviceName(), pa.getPortSupportedSpeedString(),
                pa.getPortSpeedString(), Integer.toString(pa.getPortMaxFrameSize()),
                Integer.toString(pa.getNumberOfDiscoveredPorts())
            };
        }
        for (int i = 0; i < CAPTIONS.length; i++) {
            HbaGeneralTemplate.setField(fields[i], values[i]);
        }
    }
}
