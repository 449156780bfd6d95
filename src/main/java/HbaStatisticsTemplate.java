/*
 * Shows the counters of one HBA port as a long column of captioned labels. The constructor builds
 * one row per caption, and fillOutForm reads a HbaPortStatistics through RmStub and writes each
 * counter in caption order, or Unknown in every field when the call returns non-zero.
 */
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   Holds the port statistics of an HBA
*/
public class HbaStatisticsTemplate extends JPanel {

    /**
     * The values array in fillOutForm must list its getters in exactly this order and number; a
     * mismatch puts values under the wrong captions or runs past the array's end.
     */
    static final String[] CAPTIONS = {
        "Seconds Since Last Reset:", "Tx Frames:", "Tx Words:", "Rx Frames:", "Rx Words:",
        "LIP Count:", "NOS Count:", "Error Frames:", "Dumped Frames:", "Link Failure Count:",
        "Loss of Sync Count:", "Loss of Signal Count:", "Primitive Seq Protocol Errors:",
        "Invalid Tx Words:", "Invalid CRC Count:", "Rx KB Count:", "Tx KB Count:",
        "Tx Sequences:", "Rx Sequences:", "Exchanges (Originator):", "Exchanges (Responder):",
        "Active XRIs:", "Active RPIs:", "Rx P_BSY Count:", "Rx F_BSY Count:",
        "Link Transitions:", "Primary Seq Timeouts:", "Elastic Buffer Overruns:",
        "Arbitration Timeouts:"
    };

    JLabel[] fields = new JLabel[CAPTIONS.length];

    private RmStub rmapi;

    public HbaStatisticsTemplate(RmStub rmapi) {
        this.rmapi = rmapi;

        JPanel statistics = new JPanel(new java.awt.GridBagLayout());
        for (int i = 0; i < CAPTIONS.length; i++) {
            fields[i] = new JLabel("");
            HbaGeneralTemplate.addRow(statistics, i, CAPTIONS[i], fields[i]);
        }
        HbaGeneralTemplate.layOut(this, statistics, "Port Statistics");
    }

    public void fillOutForm(HbaInfo hba) {
        HbaPortStatistics ps = new HbaPortStatistics();
        boolean ok = rmapi.RmGetPortStatistics(hba.getProxyAddress(), hba.getPortWWN(), ps) == 0;
        // The array is built even when the call failed; ok alone decides whether each field shows
        // the number or Unknown.
        long[] values = {
            ps.getSecondsSinceLastReset(), ps.getTxFrames(), ps.getTxWords(), ps.getRxFrames(),
            ps.getRxWords(), ps.getLIPCount(), ps.getNOSCount(), ps.getErrorFrames(),
            ps.getDumpedFrames(), ps.getLinkFailureCount(), ps.getLossOfSyncCount(),
            ps.getLossOfSignalCount(), ps.getPrimitiveSeqProtocolErrCount(),
            ps.getInvalidTxWordCount(), ps.getInvalidCRCCount(), ps.getRxKBCount(),
            ps.getTxKBCount(), ps.getTxSequenceCount(), ps.getRxSequenceCount(),
            ps.getExchangeCountOriginator(), ps.getExchangeCountResponder(),
            ps.getActiveXRICount(), ps.getActiveRPICount(), ps.getReceivePBSYCount(),
            ps.getReceiveFBSYCount(), ps.getLinkTransitionCount(),
            ps.getPrimarySeqTimeoutCount(), ps.getElasticBufOverrunCount(),
            ps.getArbitrationTimeoutCount()
        };
        for (int i = 0; i < CAPTIONS.length; i++) {
            // Counters are shown as plain decimal longs, so 1234567 appears with no grouping.
            HbaGeneralTemplate.setField(fields[i], ok ? Long.toString(values[i]) : null);
        }
    }
}
