/**
 * An HBA as the batch dialogs show it: a copy of a discovered HbaInfo with the state of one batch
 * operation (its status, whether it matches the chosen file, and the global flag), plus the step
 * counter that the batch diagnostics mock-up uses.
 */
public class Hba extends HbaInfo
{
    private int opStatus;
    private boolean batchOpFileMatch;
    private boolean global;
    private int mockStateCounter;

    public Hba(HbaInfo hba)
    {
        hba.sync(this);
        this.linkStatus = hba.getLinkStatus();
        this.localIpAddress = hba.getLocalIpAddress();
        this.proxyOnly = hba.isProxyOnly();
        this.discoveredStatus = hba.getDiscoveredStatus();
        setSelected(false);
    }

    public int getOpStatus()
    {
        return opStatus;
    }

    public void setOpStatus(int status)
    {
        this.opStatus = status;
    }

    public boolean isBatchOpFileMatch()
    {
        return batchOpFileMatch;
    }

    public void setBatchOpFileMatch(boolean match)
    {
        this.batchOpFileMatch = match;
    }

    public boolean isGlobal()
    {
        return global;
    }

    public void setGlobal(boolean global)
    {
        this.global = global;
    }

    public int getMockStateCounter()
    {
        return mockStateCounter;
    }

    public void resetMockStateCounter()
    {
        mockStateCounter = 0;
    }

    public void incrementMockStateCounter()
    {
        mockStateCounter++;
    }
}
