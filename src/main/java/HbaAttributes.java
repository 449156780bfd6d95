/**
 * Adapter attributes filled by RmGetAdapterAttributes: model, driver name (as
 * Support.getPlatformAndDriverString gives it) and firmware version.
 */
public class HbaAttributes
{
    private String model;
    private String driverName;
    private String firmwareVersion;

    /**
     * Each field starts as an empty string, so the getters return non-null text before
     * SetHbaAttributes is called.
     */
    public HbaAttributes()
    {
        model = new String();
        driverName = new String();
        firmwareVersion = new String();
    }

    /**
     * Replaces all three values at once as given; there is no null check, so a null passed here
     * reaches the getters unchanged.
     */
    public void SetHbaAttributes(String model, String driverName, String firmwareVersion)
    {
        this.model = model;
        this.driverName = driverName;
        this.firmwareVersion = firmwareVersion;
    }

    public String getModel()
    {
        return model;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getFirmwareVersion()
    {
        return firmwareVersion;
    }
}
