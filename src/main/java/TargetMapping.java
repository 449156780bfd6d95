/**
 * One node that an HBA maps, as RmGetAllNodes lists it: its port WWN and its SCSI bus and target
 * numbers, which an unmapped node lacks.
 */
public class TargetMapping
{
    private Wwn portWWN;
    private int scsiBusNumber;
    private int scsiTargetNumber;
    private boolean nodeUnmapped;

    public TargetMapping(Wwn portWWN, int scsiBusNumber, int scsiTargetNumber,
                         boolean nodeUnmapped)
    {
        this.portWWN = portWWN;
        this.scsiBusNumber = scsiBusNumber;
        this.scsiTargetNumber = scsiTargetNumber;
        this.nodeUnmapped = nodeUnmapped;
    }

    public Wwn getPortWWN()
    {
        return portWWN;
    }

    public int getScsiBusNumber()
    {
        return scsiBusNumber;
    }

    public int getScsiTargetNumber()
    {
        return scsiTargetNumber;
    }

    public boolean isNodeUnmapped()
    {
        return nodeUnmapped;
    }
}
