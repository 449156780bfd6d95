/*
 * Holds the tracked and displayed state of one HBA: four Wwn addresses, flag bits, names, and
 * status values for download, reset, dump, diagnostics, beacon, link and discovery. Both
 * constructors and SetHbaInfo fill the identity fields and reset downloadStatus to DOWNLOAD_IDLE,
 * and those that take a link status derive iconState from it through setIconState, as
 * setLinkStatus also does. Bit 31 of Flags decides whether the HBA is local, and that choice
 * steers getIpAddressString, hasIpAddress and setHbaDisplayStates between localIpAddress and the
 * proxy address bytes. toString builds the display label from Mode, sync copies identity and
 * display fields into another instance, and custom writeObject/readObject carry the transient Wwn
 * fields as raw bytes.
 */
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**

 * An HbaInfo is a class that contains strings from the NativeHbaEntry class thatcontains a single
 * HBA's data element. Multiple HBA's are represented by a vector of HBAinfo type.
 *
 */

public class HbaInfo implements Serializable

{

    /**
     * The four Wwn fields are transient because writeObject and readObject carry them by hand as 8
     * raw bytes each, after the default fields.
     */
    private transient Wwn proxyAddress;

    private transient Wwn PortWWN;

    private transient Wwn NodeWWN;

    private transient Wwn FabricName;

    /**
     * Bit 31 (0x80000000) marks a local HBA and is read by isLocalHba; no other bit is interpreted
     * in this class, though all of them are stored and copied by sync.
     */
    public int Flags;

    public String HostName;

    public String MfgName;

    public String hbaTypeString; //Model description

    /**
     * Holds one of the DOWNLOAD_* values; the no-arg constructor, the argument constructor and
     * SetHbaInfo each set it to DOWNLOAD_IDLE.
     */
    public int downloadStatus;

    /**
     * No constructor assigns it, so it starts at 0, which equals RESET_IDLE.
     */
    public int resetStatus;

    /**
     * General and detailed completion codes, written in pairs by setDownloadCompletionStatus and
     * setResetCompletionStatus and copied by sync; they are package-private, unlike the public
     * status fields above.
     */
    int downloadGeneralStatus;
    int downloadDetailedStatus;
    int resetGeneralStatus;
    int resetDetailedStatus;

    private int persistentBindingDisplayMode;
    /**
     * A non-empty alias takes the place of the port WWN in toString modes 2, 4 and 5; it starts as
     * an empty string.
     */
    private String hbaAlias;
    /**
     * setIconState() and setHbaDisplayStates only ever store 0 or 1 here, while setIconState(int)
     * accepts any value.
     */
    public int iconState;
    /**
     * Selects the toString label for values 1 to 5; anything else, including the default 0, falls
     * to the type-plus-WWPN label.
     */
    public int Mode;
    public int beaconBlinker = 0;
    public int beaconState;
    /**
     * For a remote HBA that has an IP address, true makes setHbaDisplayStates leave iconState
     * unchanged while the window is hidden.
     */
    public boolean proxyOnly;

    /**
     * Discovery status of the hba, UNDISCOVERED until discovery returns.
     * 
     */
    public int discoveredStatus = HbaInfo.UNDISCOVERED;

    /* Is the hba running diag test */
    public boolean runningDiagTest;

    /* Is the hba dumping/uploading */
    public boolean dumpState = false;

    /* Dump Status */
    public int dumpStatus;

    /**
     * setIconState compares this against the HbaPortAttributes.LINK_STATUS_* values, not against
     * LINK_OK or LINK_DOWN below.
     */
    public int linkStatus;

    /**
     * Read only for local HBAs, by getIpAddressString and hasIpAddress, where 0 means no address;
     * remote HBAs carry the address in proxyAddress instead.
     */
    public long localIpAddress;

    public HbaInfo()

    {

        // setIconState is not called here, so iconState keeps its default 0 until setLinkStatus,
        // SetHbaInfo or setHbaDisplayStates changes it.
        proxyAddress = new Wwn();

        NodeWWN = new Wwn();

        PortWWN = new Wwn();

        FabricName = new Wwn();

        Flags = 0;

        HostName = new String();

        MfgName = new String();

        downloadStatus = DOWNLOAD_IDLE;

        hbaTypeString = new String();

        persistentBindingDisplayMode = 0;

        // The argument constructor does not assign driverType, so only this constructor starts it
        // at -1.
        driverType = -1;

        hbaAlias = new String();

        // This constructor starts beaconState at 1; the argument constructor and SetHbaInfo take
        // it from the caller.
        beaconState = 1;

        proxyOnly = false;

        linkStatus = 0;

        runningDiagTest = false;

        localIpAddress = 0;
    }

   /**
    * @param proxyAddress
    * @param portWWN
    * @param nodeWWN
    * @param fabricName
    * @param flags
    * @param hostName
    * @param mfgName
    */

    public HbaInfo(Wwn proxyAddress, Wwn portWWN, Wwn nodeWWN, Wwn fabricName,

                   int flags, String hostName, String mfgName, String hbaType,
                   int beaconState, boolean proxyOnly, int linkStatus, long localIpAddress)

    {

        // The given Wwn references are stored as they are, not copied; the three strings are read
        // through toString, so a null hostName, mfgName or hbaType throws NullPointerException.
        this.proxyAddress = proxyAddress;

        this.NodeWWN = nodeWWN;

        this.PortWWN = portWWN;

        this.FabricName = fabricName;

        this.Flags = flags;

        this.HostName = hostName.toString();

        this.MfgName = mfgName.toString();

        this.hbaTypeString = hbaType.toString();

        this.downloadStatus = DOWNLOAD_IDLE;

        this.persistentBindingDisplayMode = 0;

        this.hbaAlias = new String();

        this.beaconState = beaconState;

        this.proxyOnly = proxyOnly;

        this.linkStatus = linkStatus;

        // This must follow the linkStatus assignment, because setIconState reads linkStatus.
        setIconState();

        this.runningDiagTest = false;

        this.localIpAddress = localIpAddress;
    }

   /**
    * @param proxyAddress
    * @param portWWN
    * @param nodeWWN
    * @param fabricName
    * @param flags
    * @param hostName
    * @param mfgName
    */

    public void SetHbaInfo( Wwn proxyAddress, Wwn portWWN, Wwn NodeWWN, Wwn fabricName, int flags,
                            String hostName, String mfgName, String hbaType,
                            int beaconState, boolean proxyOnly, int linkStatus, long localIpAddress)

    {

        // Refills an existing instance the way the argument constructor does, but leaves
        // persistentBindingDisplayMode, Mode, the selection, and the diagnostic and dump flags as
        // they were, and clears the alias to empty.
        this.proxyAddress = proxyAddress;

        this.NodeWWN = NodeWWN;

        this.PortWWN = portWWN;

        this.FabricName = fabricName;

        this.Flags = flags;

        this.HostName = hostName.toString();

        this.MfgName = mfgName.toString();

        this.hbaTypeString = hbaType.toString();

        this.hbaAlias = new String();

        this.downloadStatus = DOWNLOAD_IDLE;

        this.beaconState = beaconState;

        this.proxyOnly = proxyOnly;

        this.linkStatus = linkStatus;

        this.localIpAddress = localIpAddress;

        // This runs last so that iconState reflects the linkStatus just stored.
        setIconState();
    }

    public void setBeaconState(int beaconState)
    {
        this.beaconState = beaconState;
    }

    public void setBeaconBlinker(int beaconBlinker)
    {
        this.beaconBlinker = beaconBlinker;
    }

    public int getBeaconBlinker()
    {
        return this.beaconBlinker;
    }

    public int getBeaconState()
    {
        return this.beaconState;
    }

    public long getLocalIpAddress()
    {
        return this.localIpAddress;
    }

    public void setProxyOnly(boolean state)
    {
        this.proxyOnly = state;
    }

    public boolean isProxyOnly()
    {
        return proxyOnly;
    }

    public int getLinkStatus()
    {
        return linkStatus;
    }

    public void setLinkStatus(int status)
    {
        this.linkStatus = status;
        // Keeps iconState in step with the link: LINK_STATUS_LOOPBACK (8) gives 0, and
        // LINK_STATUS_DOWN (6) gives 1.
        setIconState();
    }

    /**
     * Is the hba's discovery state is UNDISCOVERD ?
     * 
     * returns the current discoverystatus
     */
    public int getDiscoveredStatus()
    {
        return this.discoveredStatus;
    }

  /**
   * set the current hba's discoverd status
   * 
   * @param status
   */
    public void setDiscoveredStatus(int status)
    {
        this.discoveredStatus = status;
    }

    /**
     * Is there a diagnostic test is running for the port on this hba
     * 
     * @return true if there is a test running.
     */
    public boolean isRunningDiagTest()
    {
        return this.runningDiagTest;
    }
    
    /**
     * The passed state is "Dumping".   
     * 
     * @param state
     */
    public void setDumpingState(boolean state) {       
    	this.dumpState = state;
    }
    
    public void setDumpStatus(int status)
    {
        this.dumpStatus = status;
    }

    public int getDumpStatus()
    {
        return this.dumpStatus;
    }

    /**
     * Returns the state of the flag dumping.
     * 
     * @return true while the hba is dumping
     */
    public boolean isDumping() {
    	return this.dumpState;
    }
    
    public void setRunningDiagTest(boolean state)
    {
      this.runningDiagTest = state;
    }

   /**
    * @param Set
    *          Hba's the IP address
    */

    public void setProxyAddress(Wwn address)

    {

        // Calls setWwn on the Wwn already held instead of replacing the reference, so a reference
        // returned earlier by getProxyAddress still points at this same object.
        this.proxyAddress.setWwn(address.getWwn());
    }

   /**
    * @param Set
    *          Hba's 64 bit WWN port address
    */

    public void SetPortWWN(Wwn wwn)

    {

        // As in setProxyAddress, the existing PortWWN object is kept and updated through setWwn.
        this.PortWWN.setWwn(wwn.getWwn());
    }

   /**
    * @return the Hba's proxy IP address
    */

    public Wwn getProxyAddress()

    {

        // Returns the held object itself, so changes made through the returned reference affect
        // this HbaInfo.
        return proxyAddress;
    }

   /**
    * @return the Hba's 64 bit WWN port address
    */

    public Wwn getPortWWN()

    {

        return PortWWN;
    }

   /**
    * @return the Hba's 64 bit WWN node address
    */

    public Wwn getNodeWWN()

    {

        return NodeWWN;
    }

   /**
    * @return the Hba's 64 bit WWN fabric name
    */

    public Wwn getFabricName()

    {

        return FabricName;
    }

   /**
    * @return the Hba's flag paramter
    */

    public int getFlags()

    {

        return Flags;
    }

   /**
    * @param Set
    *          the Hba's Flag paramter
    */

    public void setFlags(int flags)

    {

        this.Flags = flags;
    }

   /**
    * @return the Hba's Host Name
    */

    public String getHostName()

    {

        return HostName;
    }

   /**
    * @param set
    *          the Hba's Host Name
    */

    public void setHostName(String hostName)

    {

        this.HostName = hostName;
    }

   /**
    * @return Hba's Manufacturer Name
    */

    public String getMfgName()

    {

        return MfgName;
    }

   /**
    * @param Set
    *          Hba's manufacturer name
    */

    public void setMfgName(String mfgName)

    {

        this.MfgName = mfgName;
    }

   /**
    * @param hbaType from the model
    */

    public void setHbaTypeString(String hbaType)

    {

        this.hbaTypeString = hbaType;
    }

   /**
    * @return Hba's HbaType from the Model
    */

    public String getHbaTypeString()

    {

        return hbaTypeString;
    }

   /**
    * @return Hba's connection type , true=local, false=remote
    */

    public boolean isLocalHba()

    {

        // the top bit of the flags marks a local hba
        if ((Flags & 0x80000000) == 0x80000000)

        {

            // For example, Flags 0x80000003 gives true, while 0x00000003 gives false because bit
            // 31 is clear.
            return true;
        }
        else

        {

            return false;
        }
    }
    
    public void setIconState(int state)    
    {   
    	this.iconState = state;      	
    }
   
   public int getIconState()
    {   
       return iconState;      	
    }
   
   public int getDownloadStatus()
    {
        return downloadStatus;
    }

   public int getResetStatus()
    {
        return resetStatus;
    }



   public void setDownloadStatus(int status)
    {
        // Separate from setDownloadCompletionStatus: the progress value and the completion codes
        // are set independently of each other.
        downloadStatus = status;
    }

   public void setResetStatus(int status)
    {
        resetStatus = status;
    }



   public void setDisplayMode(int status)
    {
        Mode = status;
    }

   public int getDisplayMode()
    {
        return Mode;
    }

  /** 
   * @return The selection state of the HBA
   */

    public boolean isSelected() {
    	// isCurrentlySelected is declared at the end of the class and is copied by sync.
    	return isCurrentlySelected;
    }
    
  /** 
   * @param set/reset the selected state of this HBA data structure
   */
    public void setSelected(boolean state)  {
    	this.isCurrentlySelected = state; 
    }
   
 /**
  * @param public HBA Firmware download completion status
  */
 public void setDownloadCompletionStatus(int downloadGeneralStatus, int downloadDetailedStatus)
 {
     this.downloadGeneralStatus = downloadGeneralStatus;
     this.downloadDetailedStatus = downloadDetailedStatus;
 }

 public int getDownloadGeneralStatus()
 {
     return downloadGeneralStatus;
 }

 public int getDownloadDetailedStatus()
 {
     return downloadDetailedStatus;
 }

 /**
  * @param public HBA Reset completion status
  */
 public void setResetCompletionStatus(int resetGeneralStatus, int resetDetailedStatus)
 {
     this.resetGeneralStatus = resetGeneralStatus;
     this.resetDetailedStatus = resetDetailedStatus;
 }

 public int getResetGeneralStatus()
 {
     return resetGeneralStatus;
 }

 public int getResetDetailedStatus()
 {
     return resetDetailedStatus;
 }
 
 public void setPersistentBindingDisplayMode (int mode)
    {
        this.persistentBindingDisplayMode = mode;
    }

    public int getPersistentBindingDisplayMode()
    {
        return persistentBindingDisplayMode;
    }

    public String getWwpnString()
    {
        // This is the same text that toString uses for the WWPN in modes 2 to 5 and in the default
        // case.
        return PortWWN.toString();
    }

    public void setHbaAlias (String alias)
    {
        // Stored as given; toString and fullHbaInfo call length or toString on the alias, so it
        // needs to be non-null.
        this.hbaAlias = alias;
    }

    public String getHbaAlias()
    {
        return hbaAlias;
    }

    public void setCallStatus(int status)
    {
        this.callStatus = status;
    }

    public int getCallStatus()
    {
        return callStatus;
    }

    public void setDriverType(int type)
    {
        this.driverType = type;
    }

    public int getDriverType()
    {
        return driverType;
    }

	public String getIpAddressString()
	{
		// Starts empty so the remote branch can append the four octets to it; the local branch
		// replaces it entirely.
		String ipAddress = new String();
                if (isLocalHba())
                {
                    // For a local HBA the address comes from localIpAddress through
                    // Support.ipAddrToString, and proxyAddress is not consulted.
                    ipAddress = Support.ipAddrToString(localIpAddress);
                }
                else
                {
                    byte[] ipAddrEnc = proxyAddress.getWwn();
                    // A first byte of 0xff marks proxyAddress as holding an IPv4 address in bytes
                    // 4 to 7; any other first byte gives null, matching hasIpAddress returning
                    // false.
                    if (ipAddrEnc[0] == (byte)0xff)
                    {
                        for (int i=4; i<8; i++)
                        {
                            // Widening keeps the sign, e.g. 0xC0 gives -64, which the next step
                            // turns into 192.
                            int ipValue = ipAddrEnc[i];
                            // convert the signed byte to its unsigned value
                            if (ipValue < 0)
                                    ipValue = 256 + ipValue;
                            ipAddress = ipAddress + Integer.toString(ipValue);
                            if (i < 7)
                            {
                                    ipAddress = ipAddress + ".";
                            }
                        }
                    }
                    else
                    {
                            ipAddress = null;
                    }
                }
                
		return ipAddress;
	}

	public boolean hasIpAddress()
	{
            if (isLocalHba())
            {
                // A zero localIpAddress counts as no address.
                if (localIpAddress == 0)
                {   
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                byte[] sec = proxyAddress.getWwn();
                // Same 0xff marker test as getIpAddressString, so a true result for a remote HBA
                // means that method returns a dotted string rather than null.
                if (sec[0] != (byte)0xff)
                    return false;
            }

            return true;
        }

	public String fullHbaInfo (){
		// Joins the four WWNs, the host name and the alias with ", " and ends with a newline;
		// HostName and hbaAlias must be non-null, since toString is called on them.
		return proxyAddress.toString()+", "+PortWWN.toString()+", "+NodeWWN.toString()+", "+
                       FabricName.toString()+", "+HostName.toString()+", "+hbaAlias.toString()+"\n";
	}

  /**
   * set the current Discoverd Icons for Discoverd HBA data structure
   * 
   * @param isWindowVisible
   */
    public void setHbaDisplayStates(boolean isWindowVisible) {

      // With the window visible, a remote HBA gets iconState recomputed from linkStatus and a
      // local one keeps its value. With it hidden, iconState becomes 1 for a local HBA, for a
      // remote HBA without an IP address, and for a remote HBA with an address that is not
      // proxy-only; a proxy-only remote HBA with an address keeps its value.
      if (isWindowVisible)   {

        if (!isLocalHba())  {         
            setIconState();                       	

        } 

      } else    {

          // Local HBA
            if (isLocalHba())  {                
                iconState = 1;
             } else {
                 // RemoteHBA                 
                if (!hasIpAddress()) { 
                	iconState = 1;       
                } else {
                	if (!isProxyOnly()) { 
                		iconState = 1;                     
                	}                     
                }                 
            }
          
       	} 
    }

   /**
    * @return the display text of the hba for the current display mode
    */

   public String toString()

   {
      String result;

      // For example, Mode 4 with an empty alias gives the WWPN, two spaces, then the host name in
      // parentheses, while Mode 2 with alias "db1" gives just "db1".
      switch (Mode)
      {
         case 1:
            result = new String(hbaTypeString);
            break;
         case 2:
            if (hbaAlias.length() > 0)
            {
                result = new String(hbaAlias);
            }
            else
            {
                result = new String(PortWWN.toString());
            }
            break;
         case 3:
             result = new String(hbaTypeString+" - "+PortWWN.toString());
            break;
         case 4:
             if (hbaAlias.length() > 0)
             {
                result = new String(hbaAlias +"  ("+HostName+")");
             }
             else
             {
                 result = new String(PortWWN.toString() +"  ("+HostName+")");
             }
             break;
         case 5:
             if (hbaAlias.length() > 0)
             {
                 result = new String(hbaTypeString+" - "+hbaAlias);
             }
             else
             {
               result = new String(hbaTypeString+" - "+PortWWN.toString());
             }
             break;
         default:
             // Mode 0, which is the field default, and any value outside 1 to 5 land here, giving
             // the same label as mode 3.
             result = new String(hbaTypeString+" - "+PortWWN.toString());

      }
      return result;

   }

   /**
    * Setting hbaIconState in a table
    */
   public void setIconState()
   {
     // Operational, diagnostic and loopback links map to 0; every other value, including 0 and
     // codes not listed, maps to 1.
     switch (linkStatus)
     {
        case HbaPortAttributes.LINK_STATUS_OPERATIONAL:
        case HbaPortAttributes.LINK_STATUS_DIAG_MODE:
        case HbaPortAttributes.LINK_STATUS_LOOPBACK:
            iconState = 0;
            break;
        default:
            iconState = 1;
   }
}
  /**
   * Copies this object's identity and display state into hba, giving it new Wwn objects and new
   * strings built from this object's values; a null string field here throws NullPointerException
   * in new String.
   */
  public void sync(HbaInfo hba) {
	hba.proxyAddress = new Wwn(this.proxyAddress.getWwn());
	hba.PortWWN = new Wwn(this.PortWWN.getWwn());
	hba.NodeWWN = new Wwn(this.NodeWWN.getWwn());
	hba.FabricName = new Wwn(this.FabricName.getWwn());
	hba.HostName = new String(this.HostName);
	hba.MfgName = new String(this.MfgName);
	hba.hbaTypeString = new String(this.hbaTypeString);
	hba.hbaAlias = new String(this.hbaAlias);

	// Only these primitive fields are copied. linkStatus, beaconState, beaconBlinker,
	// downloadStatus, resetStatus, discoveredStatus, proxyOnly, localIpAddress, driverType,
	// callStatus and the dump and diagnostic fields keep the target's own values.
	hba.Flags = this.Flags;
	hba.downloadGeneralStatus = this.downloadGeneralStatus;
    hba.downloadDetailedStatus = this.downloadDetailedStatus;
    hba.resetGeneralStatus = this.resetGeneralStatus;
    hba.resetDetailedStatus = this.resetDetailedStatus;

    hba.persistentBindingDisplayMode = this.persistentBindingDisplayMode;

    // iconState is copied as a value rather than recomputed from linkStatus.
    hba.iconState = this.iconState;
    hba.Mode = this.Mode;

    hba.isCurrentlySelected = this.isCurrentlySelected;
  }

  private void writeObject(ObjectOutputStream out)
     throws IOException
  {
    // The default fields go first, and readObject reads them first too. The four WWNs then follow,
    // interleaved by byte index (proxy, port, node, fabric for index 0, then index 1, and so on),
    // 32 bytes in all.
    out.defaultWriteObject();

    for (int i = 0; i < 8; i++) {
      out.writeByte( proxyAddress.getWwnByte(i) );
      out.writeByte( PortWWN.getWwnByte(i) );
      out.writeByte( NodeWWN.getWwnByte(i) );
      out.writeByte( FabricName.getWwnByte(i) );
    }

  }

  private void readObject(ObjectInputStream in)
     throws IOException, ClassNotFoundException
  {
    // defaultReadObject must come first to match writeObject; new Wwn objects are needed because
    // transient fields come back null after deserialization.
    in.defaultReadObject();

    proxyAddress = new Wwn();
    PortWWN = new Wwn();
    NodeWWN = new Wwn();
    FabricName = new Wwn();

    // Reads bytes in exactly the interleaved order written; changing only one of the two loops
    // would scramble the four addresses.
    for (int i = 0; i < 8; i++) {
      proxyAddress.setWwnByte(i, in.readByte());
      PortWWN.setWwnByte(i, in.readByte());
      NodeWWN.setWwnByte(i, in.readByte());
      FabricName.setWwnByte(i, in.readByte());
    }
  }

  /**
   * Values for discoveredStatus, which starts as UNDISCOVERED.
   */
  public static final int DISCOVERED = 0;
  public static final int UNDISCOVERED = 1;

  public static final int LINK_OK = 0;
  public static final int LINK_DOWN = 1;

  /**
   * Values for downloadStatus.
   */
  public static final int DOWNLOAD_IDLE = 0;
  public static final int DOWNLOAD_IN_PROGRESS = 1;
  public static final int DOWNLOAD_COMPLETE = 2;

  public static final int RESET_IDLE = 0;
  public static final int RESET_IN_PROGRESS = 1;

  public static final int HBA_TYPE_MASK = 0x00FFFFFF;

  /**
   * Set to -1 by the no-arg constructor; otherwise it changes only through setDriverType.
   */
  public int driverType;

  public boolean isCurrentlySelected;

  public int callStatus;
}
