/*
 * Checks the plain helpers without a window: Support's driver table both ways, where an unknown
 * code gives "Unknown" and an unknown name comes back unchanged; the speed texts HbaPortAttributes
 * builds from its speed arguments, where 11 lists 1, 2 and 4 and 8 gives 4 GBit; and Error's text,
 * which puts a context before the message and falls back to "Error" plus the status.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataClassesTest {

    @Test
    public void driverTableMapsCodesToNamesAndNamesToText() {
        assertEquals("lpfc.linux.8x", Support.getPlatformAndDriverString(12));
        assertEquals("Unknown", Support.getPlatformAndDriverString(2));
        assertEquals("Linux lpfc driver, version 8.x", Support.getDriverTypeString("lpfc.linux.8x"));
        assertEquals("other.driver", Support.getDriverTypeString("other.driver"));
    }

    @Test
    public void aSupportedSpeedMaskListsEachSpeed() {
        HbaPortAttributes pa = new HbaPortAttributes(new Wwn(), new Wwn(), 0, 0, 0, "", new byte[32], new byte[32],
                                                     "", "", 11, 8, 2048, new Wwn(), 0);
        assertEquals("1, 2, 4 GBit/second", pa.getPortSupportedSpeedString());
        assertEquals("4 GBit/second", pa.getPortSpeedString());
    }

    @Test
    public void errorMessagesTakeAContextAndDefaultToTheStatusNumber() {
        assertEquals("Error 77", Error.hbaErrorToString(77, null));
        assertEquals("Download: Unable to open file.", Error.hbaErrorToString(200, "Download"));
    }
}
