import javax.swing.JTree;

/**
 * A SCSI target that an HBA sees: the HBA's proxy address and port WWN, the target's own WWNs,
 * FC ID and OS device name. It is the user object of a target node in the discovery tree.
 */
public class ScsiTargetInfo
{
    private Wwn proxyAddress;
    private Wwn hbaWWN;
    private Wwn portWWN;
    private Wwn nodeWWN;
    private int fcId;
    private String OSDeviceName;
    private boolean isCurrentlySelected;
    private int status;

    public ScsiTargetInfo(Wwn proxyAddress, Wwn hbaWWN, Wwn portWWN, Wwn nodeWWN, int fcId,
                          String OSDeviceName)
    {
        this.proxyAddress = proxyAddress;
        this.hbaWWN = hbaWWN;
        this.portWWN = portWWN;
        this.nodeWWN = nodeWWN;
        this.fcId = fcId;
        this.OSDeviceName = OSDeviceName;
    }

    public Wwn getProxyAddress()
    {
        return proxyAddress;
    }

    public Wwn getHbaWWN()
    {
        return hbaWWN;
    }

    public Wwn getPortWWN()
    {
        return portWWN;
    }

    public Wwn getNodeWWN()
    {
        return nodeWWN;
    }

    public int getFcId()
    {
        return fcId;
    }

    public String getOSDeviceName()
    {
        return OSDeviceName;
    }

    public boolean isSelected()
    {
        return isCurrentlySelected;
    }

    public void setSelected(boolean state)
    {
        this.isCurrentlySelected = state;
    }

    /**
     * Keeps the status of the last query (0 found, 1 unknown) and redraws the tree.
     */
    public void setStatus(int status, JTree tree)
    {
        this.status = status;
        tree.repaint();
    }

    public String toString()
    {
        return portWWN.toString();
    }
}
