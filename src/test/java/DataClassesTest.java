import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    public void addressTextIsDottedHighByteFirst() {
        assertEquals("127.0.0.2", Support.ipAddrToString(0x7F000002L));
        assertEquals("192.168.255.1", Support.ipAddrToString(0xC0A8FF01L));
    }

    @Test
    public void errorMessagesCoverTheLibraryStatusesAndTakeAContext() {
        int[] known = { 0, 2, 3, 60, 200, 253, -1, -3 };
        for (int i = 0; i < known.length; i++) {
            assertFalse(Error.hbaErrorToString(known[i], null).startsWith("Error "));
        }
        assertEquals("Error 77", Error.hbaErrorToString(77, null));
        assertEquals("Download: Unable to open file.", Error.hbaErrorToString(200, "Download"));
    }

    @Test
    public void anHbaMadeFromAnHbaInfoKeepsItsIdentity() {
        Wwn wwpn = GuiTestBase.wwn("10:00:00:00:C9:00:00:01");
        HbaInfo info = new HbaInfo(new Wwn(), wwpn, new Wwn(), new Wwn(), 0x80000001, "localhost", "Vendorco",
                                   "LP9802", 1, false, HbaPortAttributes.LINK_STATUS_LOOPBACK, 0x7F000001L);
        info.setSelected(true);
        Hba hba = new Hba(info);
        assertTrue(hba.getPortWWN().isEqual(wwpn));
        assertEquals("localhost", hba.getHostName());
        assertTrue(hba.isLocalHba());
        assertEquals(HbaPortAttributes.LINK_STATUS_LOOPBACK, hba.getLinkStatus());
        assertEquals("127.0.0.1", hba.getIpAddressString());
        assertEquals(info.toString(), hba.toString());
        assertFalse(hba.isSelected());
        hba.getPortWWN().setWwnByte(7, (byte) 9);
        assertEquals("10:00:00:00:C9:00:00:01", info.getPortWWN().toString());
    }
}
