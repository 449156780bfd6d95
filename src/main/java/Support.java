/**
 * Static helpers shared by the windows: driver names and their display text, and address text.
 */
public class Support
{
    /**
     * Driver-type codes as RmGetDriverType gives them, the driver name each stands for, and the
     * text shown for that name.
     */
    private static final Object[][] DRIVER_TABLE =
    {
        { 11, "lpfc.linux.7x", "Linux lpfc driver, version 7.x" },
        { 12, "lpfc.linux.8x", "Linux lpfc driver, version 8.x" },
        { 13, "lpfc.solaris", "Solaris lpfc driver" },
        { 14, "storport.windows", "Windows Storport miniport driver" },
        { 15, "scsiport.windows", "Windows SCSIport miniport driver" }
    };

    /**
     * @return the display text for a driver name, or the name itself when it is not in the table
     */
    public static String getDriverTypeString(String driverName)
    {
        for (int i = 0; i < DRIVER_TABLE.length; i++)
        {
            if (DRIVER_TABLE[i][1].equals(driverName))
            {
                return (String)DRIVER_TABLE[i][2];
            }
        }
        return driverName;
    }

    /**
     * @return the driver name for a driver-type code, or "Unknown" for a code not in the table
     */
    public static String getPlatformAndDriverString(int driverType)
    {
        for (int i = 0; i < DRIVER_TABLE.length; i++)
        {
            if (((Integer)DRIVER_TABLE[i][0]).intValue() == driverType)
            {
                return (String)DRIVER_TABLE[i][1];
            }
        }
        return "Unknown";
    }

    /**
     * @return the address in dotted notation, high byte first: 0x7F000002 gives "127.0.0.2"
     */
    public static String ipAddrToString(long ipAddress)
    {
        return Long.toString((ipAddress >> 24) & 0xFF) + "." +
               Long.toString((ipAddress >> 16) & 0xFF) + "." +
               Long.toString((ipAddress >> 8) & 0xFF) + "." +
               Long.toString(ipAddress & 0xFF);
    }
}
