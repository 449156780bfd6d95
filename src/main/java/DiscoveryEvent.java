import java.util.ArrayList;

/**
 * One item of the discovery queue: its event ID, the HBA it concerns and that HBA's targets.
 * The target list is one list for the life of the event, refilled by each fetch.
 */
public class DiscoveryEvent
{
    private int eventID;
    private HbaInfo hba;
    private final ArrayList targetList = new ArrayList();

    public DiscoveryEvent()
    {
    }

    public void setDiscoveryEvent(int eventID, HbaInfo hba)
    {
        this.eventID = eventID;
        this.hba = hba;
    }

    public int getEventID()
    {
        return eventID;
    }

    public HbaInfo getHba()
    {
        return hba;
    }

    public ArrayList getTargetList()
    {
        return targetList;
    }
}
