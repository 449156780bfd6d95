/*
 * Extends Host with a firmware path, a driver path, a server version and an 8-byte address. It
 * adds a hex formatter for that address, custom serialization of the bytes, and a sync that copies
 * these extras into another instance. Its own callStatus field and accessors override Host's, so a
 * status set through a HostInfo reference is stored here.
 */
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class HostInfo extends Host
    implements Serializable

{

   /**
    * The implicit super() call runs Host's no-argument constructor first, so the lists, status and
    * tallies are set up before these fields.
    */
   public HostInfo()
   {
      HostName = new String();
      FirmwarePath = new String ();
      DriverPath = new String (); 
      ServerVersion = new String (); 
      ipAddress = new byte[8];

   }

   public HostInfo(String HostName, 
                   String FirmwarePath,
                   String DriverPath,
                   String ServerVersion) 
   {
      this.HostName = HostName.toString();
      this.FirmwarePath = FirmwarePath.toString();
      this.DriverPath = DriverPath.toString();
      this.ServerVersion = ServerVersion.toString();
      ipAddress = new byte[8];
   }


   public void SetHostInfo(String HostName,
                           String FirmwarePath,
                           String DriverPath,
                           String ServerVersion) 
   {
      this.HostName = HostName.toString();
      this.FirmwarePath = FirmwarePath.toString();
      this.DriverPath = DriverPath.toString();
      this.ServerVersion = ServerVersion.toString();

      return;
   }

   public String getFirmwarePath()
   {
      return FirmwarePath;
   }
   
   public String getDriverPath()
   {
      return DriverPath;
   }

   public String getServerVersion()
   {
      return ServerVersion;
   }


   public void setFirmwarePath(String fwPath)
   {
      FirmwarePath = fwPath.toString();
   }
   
   public void setDriverPath(String driverPath)
   {
      DriverPath = driverPath.toString();
   }

   public void setIpAddress(byte[] ipAddress) {
      this.ipAddress = ipAddress;
   }

   public byte[] getIpAddress() {
      return (ipAddress);
   }

   // formats the 8 address bytes as colon-separated upper-case hex pairs
   public String getIpAddressString()
   {
      String	tmp;
      String	ip;

      ip = "";
      for (int i = 0; i < 8; i++) {
	// Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff", which is cut to its
	// last two digits "ff". The value 10 gives "a", which is padded to "0a". Eight such pairs are
	// joined into a string such as "0A:FF:...".
	tmp = Integer.toHexString( ipAddress[i]);
	if (tmp.length() == 1) {
	  tmp = "0" + tmp;
	} else if (tmp.length() > 2) {
	  tmp = tmp.substring(tmp.length() - 2);
	}
	ip += tmp;
	if (i< 7) {
	  ip += ":";
	}
      }
      return (ip.toUpperCase());
   }
   
   public void setCallStatus(int callStatus)
   {
      this.callStatus = callStatus;
   }
   
   public int getCallStatus()
   {
      return this.callStatus;
   }


   private void writeObject(ObjectOutputStream oos) throws IOException 
   {
      int i;

      // defaultWriteObject also writes ipAddress, and the eight extra bytes follow it. readObject
      // must read them back in the same order, after defaultReadObject.
      oos.defaultWriteObject(); 
      for (i = 0; i < 8; i++) {
          oos.writeByte (ipAddress [i]);
      }
   }

   private void readObject(ObjectInputStream ois) throws IOException, 
                                                        ClassNotFoundException
   {
      int i;

      ois.defaultReadObject(); 
      for (i = 0; i < 8; i++) {
          ipAddress [i] = ois.readByte ();
      }
   }


   /**
    * Copies only the HostInfo extras from this object into hoststat. HostName, the Host flags, the
    * tallies, the lists and callStatus are not copied. The bytes go into hoststat's existing
    * array, which must hold at least 8 entries.
    */
   public void sync( HostInfo hoststat)
   {
      int i;
      hoststat.FirmwarePath = new String(this.FirmwarePath);
      hoststat.DriverPath = new String(this.DriverPath);
      hoststat.ServerVersion = new String(this.ServerVersion);
      for (i = 0; i < 8; i++) {
          hoststat.ipAddress [i] = this.ipAddress[i];
      }

      return;
   }

   private String FirmwarePath;
   private String DriverPath;
   private String ServerVersion;
   private byte[] ipAddress;

   private int  callStatus;
}
