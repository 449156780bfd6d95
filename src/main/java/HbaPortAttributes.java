/*
 * Holds the Fibre Channel attributes of one HBA port: node, port and fabric WWNs, FC ID, type,
 * state, class of service, two 32-byte FC-4 type tables, names, speeds, maximum frame size and
 * discovered port count. The constructor and SetHbaPortAttributes both build new Wwn objects from
 * the given ones and copy the FC-4 tables into new 32-byte arrays, so the caller's arrays are not
 * shared. Speeds are bit masks that getSpeedString renders as text. Custom writeObject/readObject
 * add the transient WWNs and the FC-4 bytes to the stream, and sync copies every attribute except
 * callStatus into another instance.
 */
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class HbaPortAttributes implements Serializable {

   /**
    * Transient; writeObject and readObject carry each of these as 8 raw bytes.
    */
   private transient Wwn NodeWWN;
   private transient Wwn PortWWN;
   private transient Wwn FabricName;
   private int PortFcId;
   private int PortType;
   private int PortState;
   private String PortSupportedClassOfService;
   /**
    * Both constructors create these arrays with 32 entries, and serialization and sync index
    * entries 0 to 31.
    */
   private byte[] PortSupportedFc4Types;
   private byte[] PortActiveFc4Types;
   private String PortSymbolicName;
   private String OSDeviceName;
   private int PortSupportedSpeed;
   private int PortSpeed;
   private int PortMaxFrameSize;
   private int NumberOfDiscoveredPorts;

   /**
    * Not copied by sync.
    */
   private int callStatus;


   public static final int PORT_TYPE_UNKNOWN = 1;
   public static final int PORT_TYPE_OTHER = 2;
   public static final int PORT_TYPE_NOT_PRESENT = 3;
   public static final int PORT_TYPE_NPORT = 5;
   public static final int PORT_TYPE_NLPORT = 6;
   public static final int PORT_TYPE_FLPORT = 7;
   public static final int PORT_TYPE_FABRIC_PORT = 8;
   public static final int PORT_TYPE_FABRIC_EXP_PORT = 9;
   public static final int PORT_TYPE_GEN_FABRIC_PORT = 10;
   public static final int PORT_TYPE_PRIVATE_LOOP = 20;
   public static final int PORT_TYPE_POINT_TO_POINT = 21;

   /**
    * HbaInfo.setIconState maps OPERATIONAL, DIAG_MODE and LOOPBACK to iconState 0, and every other
    * value to 1.
    */
   public static final int LINK_STATUS_UNKNOWN = 1;
   public static final int LINK_STATUS_OPERATIONAL = 2;
   public static final int LINK_STATUS_OFFLINE = 3;
   public static final int LINK_STATUS_BYPASSED = 4;
   public static final int LINK_STATUS_DIAG_MODE = 5;
   public static final int LINK_STATUS_DOWN = 6;
   public static final int LINK_STATUS_PORT_ERROR = 7;
   public static final int LINK_STATUS_LOOPBACK = 8;

   /**
    * Speed bit flags: 4 stands for 10 Gbit and 8 for 4 Gbit, so numeric order does not follow
    * speed order. PORT_SPEED_NOT_NEGOTIATED is 5, the same as the 1 Gbit and 10 Gbit bits
    * together, and getSpeedString reports 5 as not established rather than as that pair.
    */
   private static final int PORT_SPEED_UNKNOWN = 0;    // 0x0000
   private static final int PORT_SPEED_1_GBIT = 1;     // 0x0001
   private static final int PORT_SPEED_2_GBIT = 2;     // 0x0002
   private static final int PORT_SPEED_10_GBIT = 4;    // 0x0004
   private static final int PORT_SPEED_4_GBIT = 8;     // 0x0008
   private static final int PORT_SPEED_NOT_NEGOTIATED = 5;
   private static final String SPEED_NOT_NEGOTIATED = "Speed not established";

   /**
     * Constructs an empty Port Attributes class
     */
   public HbaPortAttributes()
   {

      // Zero-filled 32-byte arrays keep the fixed 32-step loops in writeObject and sync within
      // bounds for an empty instance.
      NodeWWN = new Wwn();
      PortWWN = new Wwn();
      FabricName = new Wwn();
      PortFcId = 0;
      PortType = 0;
      PortState = 0;
      PortSupportedClassOfService = new String("");
      PortSupportedFc4Types = new byte[32];
      PortActiveFc4Types = new byte[32];
      PortSymbolicName = new String();
      OSDeviceName = new String();
      PortSupportedSpeed = 0;
      PortSpeed = 0;
      PortMaxFrameSize = 0;
      NumberOfDiscoveredPorts = 0;
   }

   public HbaPortAttributes(Wwn nodeWWN,
                            Wwn portWWN,                            //Port Specific Info
                            int pFcId, int pType,
                            int state, String cClass,
                            byte[] supportFc4, byte[] activeFc4,
                            String pName, String oName,
                            int spSpeed, int pSpeed, int mfSize,    //Port Data
                            Wwn fabricName, int noDPorts)

    {

        // Builds new Wwn objects from each argument's bytes. A null Wwn, pName or oName throws
        // NullPointerException. supportFc4 and activeFc4 need at least 32 entries or
        // ArrayIndexOutOfBoundsException is thrown, and any entries beyond 32 are ignored.
        NodeWWN = new Wwn (nodeWWN.getWwn());
        PortWWN = new Wwn (portWWN.getWwn());
        FabricName = new Wwn (fabricName.getWwn());
        PortFcId = pFcId;
        PortType = pType;
        PortState = state;
        // cClass is stored as passed, unlike the two names below, which are copied into new
        // strings.
        PortSupportedClassOfService = cClass;

        PortSupportedFc4Types = new byte [32];
        for (int i = 0; i < 32; i++)   {
            PortSupportedFc4Types [i] = supportFc4[i];
        }

        PortActiveFc4Types = new byte[32];
        for (int i = 0; i < 32; i++)   {
            PortActiveFc4Types [i] = activeFc4[i];
        }

        PortSymbolicName = new String(pName.toString());
        OSDeviceName = new String(oName.toString());
        PortSupportedSpeed = spSpeed;
        PortSpeed = pSpeed;
        PortMaxFrameSize = mfSize;
        NumberOfDiscoveredPorts = noDPorts;

    }

   public void SetHbaPortAttributes(Wwn NodeWWN,
                                    Wwn PortWWN,                            //Port Specific Info
                                    int pFcId, int pType,
                                    int state, String cClass,
                                    byte[] supportFc4, byte[] activeFc4,
                                    String pName, String oName,
                                    int spSpeed, int pSpeed, int mfSize,    //Port Data
                                    Wwn fabricName, int noDPorts) {            //Port Data


        // Replaces every attribute the way the constructor does, with the same null and 32-entry
        // requirements; callStatus is left unchanged.
        this.NodeWWN = new Wwn (NodeWWN.getWwn());
        this.PortWWN = new Wwn (PortWWN.getWwn());
        this.FabricName = new Wwn (fabricName.getWwn());
        this.PortFcId = pFcId;
        this.PortType = pType;
        this.PortState = state;
        this.PortSupportedClassOfService = cClass;

        this.PortSupportedFc4Types = new byte [32];
        for (int i = 0; i < 32; i++)   {
            this.PortSupportedFc4Types [i] = supportFc4[i];
        }

        this.PortActiveFc4Types = new byte[32];
        for (int i = 0; i < 32; i++)   {
            this.PortActiveFc4Types [i] = activeFc4[i];
        }

        this.PortSymbolicName = new String(pName.toString());
        this.OSDeviceName = new String(oName.toString());
        this.PortSupportedSpeed = spSpeed;
        this.PortSpeed = pSpeed;
        this.PortMaxFrameSize = mfSize;
        this.NumberOfDiscoveredPorts = noDPorts;
    }

   /**
     * @return the HBA's Node WWN
     */
   public Wwn getNodeWWN() {
      return NodeWWN;
   }

   /**
     * @return the HBA's Port WWN
     */
   public Wwn getPortWWN() {
      return PortWWN;
   }

   /**
     * @return the HBA's 64 bit WWN fabric name
     */
   public Wwn getFabricName() {
      return FabricName;
   }

   /**
     * @return the HBA's port Fc ID
     */
   public int getPortFcId() {
      return PortFcId;
   }

   /**
     * @return the Port type
     */
   public int getPortType() {
      return PortType;
   }

   /**
     * @return the Port State
     */
   public int getPortState() {
      return PortState;
   }

   /**
     * @return the Port Class
     */
   public String getPortSupportedClassOfService() {
      return PortSupportedClassOfService;
   }

   /**
     * @return the Supported fc-4 types
     */
   public byte[] getPortSupportedFc4Types() {
      // Returns the internal array, so a caller writing into it changes this object.
      return PortSupportedFc4Types;
   }

   /**
     * @return the active fc-4 types
     */
   public byte[] getPortActiveFc4Types() {
      return PortActiveFc4Types;
   }

   /**
     * @return the port symbolic name
     */
   public String getPortSymbolicName() {
      return PortSymbolicName;
   }

   /**
     * @return the port OS device name
     */
   public String getOSDeviceName() {
      return OSDeviceName;
   }

   /**
     * @return the Supported speeds
     */
   public String getPortSupportedSpeedString() {
      return getSpeedString(PortSupportedSpeed);
   }

   /**
     * @return the Current speed
     */
   public String getPortSpeedString() {
      return getSpeedString(PortSpeed);
   }

   /**
     * @return speed as string
     */
   private String getSpeedString(int speed) {
      String speedStr = "";
      // Exact values match first. For example, 8 gives "4 GBit/second", 0 gives "Unknown" and 5
      // gives "Speed not established". A value with several bits set, such as 11, falls to default
      // and lists each speed in it: "1, 2, 4 GBit/second".
      switch (speed) {
         case PORT_SPEED_UNKNOWN:
            return "Unknown";
         case PORT_SPEED_1_GBIT:
            speedStr = "1";
            break;
         case PORT_SPEED_2_GBIT:
            speedStr = "2";
            break;
         case PORT_SPEED_4_GBIT:
            speedStr = "4";
            break;
         case PORT_SPEED_10_GBIT:
            speedStr = "10";
            break;
         case PORT_SPEED_NOT_NEGOTIATED:
            return SPEED_NOT_NEGOTIATED;
         default:
            // Any value that is not exactly one known flag lists each flag it contains, in the
            // order 1, 2, 4, 10; for example, 6 (2 | 4) gives "2, 10 GBit/second".
            int[] bits = {PORT_SPEED_1_GBIT, PORT_SPEED_2_GBIT, PORT_SPEED_4_GBIT, PORT_SPEED_10_GBIT};
            String[] speeds = {"1", "2", "4", "10"};
            for (int i = 0; i < bits.length; i++) {
               if ((speed & bits[i]) != 0)
                  speedStr += (speedStr.length() > 0 ? ", " : "") + speeds[i];
            }
            break;
      }
      return speedStr+" GBit/second";
   }

   /**
     * @return the Current speed
     */
   public int getPortSpeed() {
      return PortSpeed;
   }

   /**
     * @return the Supported speeds
     */
   public int getPortSupportedSpeed() {
      return PortSupportedSpeed;
   }

   /**
     * @return the Max Frame Size supported
     */
   public int getPortMaxFrameSize() {
   return PortMaxFrameSize;
   }

   /**
     * @return the number of discovered ports
     */
   public int getNumberOfDiscoveredPorts() {
   return NumberOfDiscoveredPorts;
   }

   public void setCallStatus(int status)
    {
        this.callStatus = status;
    }

    public int getCallStatus()
    {
        return callStatus;
    }

   public String toString() {
      // The display label is just the port WWN.
      return PortWWN.toString();
   }

  private void writeObject(ObjectOutputStream out)
     throws IOException
  {
      // The default fields go first. Then, for each index, come the node, port and fabric WWN
      // bytes (24 in all), then the supported and active FC-4 bytes interleaved (64 in all);
      // readObject must consume them in this same order.
      out.defaultWriteObject();

      for (int i = 0; i < 8; i++) {
         out.writeByte(NodeWWN.getWwnByte(i));
         out.writeByte(PortWWN.getWwnByte(i));
         out.writeByte(FabricName.getWwnByte(i));
      }

      for (int i = 0; i < 32; i++) {
         out.writeByte(PortSupportedFc4Types[i]);
         out.writeByte(PortActiveFc4Types[i]);
      }
  }

  private void readObject(ObjectInputStream in)
     throws IOException, ClassNotFoundException
  {
      // Transient WWNs come back null, so new Wwn objects are built before their bytes are read.
      in.defaultReadObject();

      NodeWWN = new Wwn();
      PortWWN = new Wwn();
      FabricName = new Wwn();

      for (int i = 0; i < 8; i++) {
         NodeWWN.setWwnByte(i, in.readByte());
         PortWWN.setWwnByte(i, in.readByte());
         FabricName.setWwnByte(i, in.readByte());
      }

      // The FC-4 arrays are not transient, so defaultReadObject has already restored them; this
      // loop overwrites their 32 entries with the bytes that writeObject appended.
      for (int i = 0; i < 32; i++) {
         PortSupportedFc4Types[i] = in.readByte();
         PortActiveFc4Types[i] = in.readByte();
      }
  }

  public void sync(HbaPortAttributes pa) {
      // Gives the target its own Wwn objects and string copies; each of the three strings must be
      // non-null, since new String(null) throws NullPointerException.
      pa.PortWWN = new Wwn(this.PortWWN.getWwn());
      pa.NodeWWN = new Wwn(this.NodeWWN.getWwn());
      pa.FabricName = new Wwn(this.FabricName.getWwn());
      pa.PortSupportedClassOfService =  new String(this.PortSupportedClassOfService);
      pa.PortSymbolicName =  new String(this.PortSymbolicName);
      pa.OSDeviceName =  new String(this.OSDeviceName);

      pa.PortFcId = this.PortFcId;
      pa.PortType = this.PortType;
      pa.PortState = this.PortState;
      pa.PortSupportedSpeed = this.PortSupportedSpeed;
      pa.PortSpeed = this.PortSpeed;
      pa.PortMaxFrameSize = this.PortMaxFrameSize;
      pa.NumberOfDiscoveredPorts = this.NumberOfDiscoveredPorts;

      // Copies into the target's existing arrays rather than replacing them, so those arrays need
      // at least 32 entries.
      for (int i = 0; i < 32; i++) {
         pa.PortSupportedFc4Types[i] = this.PortSupportedFc4Types[i];
         pa.PortActiveFc4Types[i] = this.PortActiveFc4Types[i];
      }
  }


 }
