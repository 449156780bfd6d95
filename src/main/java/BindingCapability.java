/**
 * Bind types by WWPN, WWNN or D_ID, automapping, and whether binding is configured: either what
 * an adapter can do (RmGetBindingCapability) or what it is set to (RmGetBindingSupport).
 */
public class BindingCapability
{
    private boolean bindToWwpn;
    private boolean bindToWwnn;
    private boolean bindToDid;
    private boolean automappingEnabled;
    private boolean bindingConfigured;

    public BindingCapability()
    {
    }

    public void SetBindingCapability(boolean bindToWwpn, boolean bindToWwnn, boolean bindToDid,
                                     boolean automappingEnabled, boolean bindingConfigured)
    {
        this.bindToWwpn = bindToWwpn;
        this.bindToWwnn = bindToWwnn;
        this.bindToDid = bindToDid;
        this.automappingEnabled = automappingEnabled;
        this.bindingConfigured = bindingConfigured;
    }

    public boolean canBindToWwpn()
    {
        return bindToWwpn;
    }

    public boolean canBindToWwnn()
    {
        return bindToWwnn;
    }

    public boolean canBindToDid()
    {
        return bindToDid;
    }

    public boolean isAutomappingEnabled()
    {
        return automappingEnabled;
    }

    public boolean isBindingConfigured()
    {
        return bindingConfigured;
    }
}
