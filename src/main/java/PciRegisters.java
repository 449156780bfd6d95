/*
 * Holds one device's configuration registers as plain fields: scalar values plus a six-entry
 * base-address array and a 192-byte device-specific block. Either constructor allocates both
 * arrays at those fixed sizes. SetPciRegisters then overwrites every field, copying array contents
 * into the arrays already allocated. The getters return the stored values as they are, and sync
 * pushes this object's values into another instance. Because the class is Serializable, a whole
 * register set can be written and read back as one object.
 */
import java.io.Serializable;

public class PciRegisters implements Serializable {
    int vendorID;
    int deviceID;
    int command;
    int status;
    byte revisionID;
    byte progIf;
    byte subClass;
    byte baseClass;
    byte cacheLineSize;
    byte latencyTimer;
    byte headerType;
    byte bist;
    /**
     * Always six entries after either constructor, and the copy loops and getBaseAddress rely on
     * that length, so an index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    int[] baseAddresses;
    int cis;
    int subVendorID;
    int subSystemID;
    int romBaseAddress;
    byte capabilitiesPtr;
    byte interruptLine;
    byte interruptPin;
    byte minimumGrant;
    byte maximumLatency;
    byte[] deviceSpecific;     // 192 bytes total

    /**
     * Default Constructor
     */
    public PciRegisters () {
	vendorID = 0;
	deviceID = 0;
	command = 0;
	status = 0;
	revisionID = 0;
	progIf = 0;
	subClass = 0;
	baseClass = 0;
	cacheLineSize = 0;
	latencyTimer = 0;
	headerType = 0;
	bist = 0;
	baseAddresses = new int[6];
	cis = 0;
	subVendorID = 0;
	subSystemID = 0;
	romBaseAddress = 0;
	capabilitiesPtr = 0;
	interruptLine = 0;
	interruptPin = 0;
	minimumGrant = 0;
	maximumLatency = 0;
	deviceSpecific = new byte[192];
    }

    /**
     * Constructor
     *
     */
    public PciRegisters (int vendorID, int deviceID, int command, int status,
			 byte revisionID, byte progIf, byte subClass, byte baseClass,
			 byte cacheLineSize, byte latencyTimer, byte headerType, byte bist,
			 int[] baseAddresses, int cis, int subVendorID,
			 int subSystemID, int romBaseAddress,
			 byte capabilitiesPtr, byte interruptLine, byte interruptPin,
			 byte minimumGrant, byte maximumLatency, byte[] deviceSpecific) {
	this.vendorID = vendorID;
	this.deviceID = deviceID;
	this.command = command;
	this.status = status;
	this.revisionID = revisionID;
	this.progIf = progIf;
	this.subClass = subClass;
	this.baseClass = baseClass;
	this.cacheLineSize = cacheLineSize;
	this.latencyTimer = latencyTimer;
	this.headerType = headerType;
	this.bist = bist;
	// Copies element by element into a new array, so later changes to the caller's array do not
	// reach this object. A caller array shorter than six entries throws
	// ArrayIndexOutOfBoundsException, and entries past the sixth are ignored.
	this.baseAddresses = new int[6];
	for(int i = 0; i < 6; i++)
	    this.baseAddresses[i] = baseAddresses[i];

	this.cis = cis;
	this.subVendorID = subVendorID;
	this.subSystemID = subSystemID;
	this.romBaseAddress = romBaseAddress;
	this.capabilitiesPtr = capabilitiesPtr;
	this.interruptLine = interruptLine;
	this.interruptPin = interruptPin;
	this.minimumGrant = minimumGrant;
	this.maximumLatency = maximumLatency;

	// Same copy rule for the device-specific block: exactly the first 192 bytes are taken, and a
	// shorter array throws before the copy finishes.
	this.deviceSpecific = new byte[192];
	for(int i = 0; i < 192; i++)
	    this.deviceSpecific[i] = deviceSpecific[i];
    }

    public void SetPciRegisters (int vendorID, int deviceID, int command, int status,
			 byte revisionID, byte progIf, byte subClass, byte baseClass,
			 byte cacheLineSize, byte latencyTimer, byte headerType, byte bist,
			 int[] baseAddresses, int cis, int subVendorID,
			 int subSystemID, int romBaseAddress,
			 byte capabilitiesPtr, byte interruptLine, byte interruptPin,
			 byte minimumGrant, byte maximumLatency, byte[] deviceSpecific) {
	this.vendorID = vendorID;
	this.deviceID = deviceID;
	this.command = command;
	this.status = status;
	this.revisionID = revisionID;
	this.progIf = progIf;
	this.subClass = subClass;
	this.baseClass = baseClass;
	this.cacheLineSize = cacheLineSize;
	this.latencyTimer = latencyTimer;
	this.headerType = headerType;
	this.bist = bist;

	// Unlike the constructor, this writes into the existing arrays instead of allocating new ones.
	// Any other holder of these array references, such as an object that received them through
	// sync, sees the new values. A short input array throws part way through, leaving the fields
	// above already updated.
	for(int i = 0; i < 6; i++)
	    this.baseAddresses[i] = baseAddresses[i];

	this.cis = cis;
	this.subVendorID = subVendorID;
	this.subSystemID = subSystemID;
	this.romBaseAddress = romBaseAddress;
	this.capabilitiesPtr = capabilitiesPtr;
	this.interruptLine = interruptLine;
	this.interruptPin = interruptPin;
	this.minimumGrant = minimumGrant;
	this.maximumLatency = maximumLatency;

	for(int i = 0; i < 192; i++)
	    this.deviceSpecific[i] = deviceSpecific[i];
    }


    public int getVendorID() {
	return vendorID;
    }

    public int getDeviceID() {
	return deviceID;
    }

    public int getCommand() {
	return command;
    }

    public int getStatus() {
	return status;
    }

    public byte getRevisionID() {
	return revisionID;
    }

    public byte getProgIf() {
	return progIf;
    }

    public byte getSubClass() {
	return subClass;
    }

    public byte getBaseClass() {
	return baseClass;
    }

    public byte getCacheLineSize() {
	return cacheLineSize;
    }

    public byte getLatencyTimer() {
	return latencyTimer;
    }

    public byte getHeaderType() {
	return headerType;
    }

    public byte getBist() {
	return bist;
    }

    /**
     * whichAddress must be 0 to 5; nothing checks the range beyond the array's own bounds.
     */
    public int getBaseAddress(int whichAddress) {
	return baseAddresses[whichAddress];
    }

    public int getCis() {
	return cis;
    }

    public int getSubVendorID() {
	return subVendorID;
    }

    public int getSubSystemID() {
	return subSystemID;
    }

    public int getRomBaseAddress() {
	return romBaseAddress;
    }

    public byte getCapabilitiesPtr() {
	return capabilitiesPtr;
    }

    public byte getInterruptLine() {
	return interruptLine;
    }

    public byte getInterruptPin() {
	return interruptPin;
    }

    public byte getMinimumGrant() {
	return minimumGrant;
    }

    public byte getMaximumLatency() {
	return maximumLatency;
    }

    /**
     * Returns the internal 192-byte array itself, not a copy, so writes by the caller change this
     * object's registers.
     */
    public byte[] getDeviceSpecific() {
	return deviceSpecific;
    }

    /**
     * Assigns every field of the target from this object; scalars are copied by value.
     */
    public void sync(PciRegisters pciRegisters) {
	pciRegisters.vendorID = vendorID;
	pciRegisters.deviceID = deviceID;
	pciRegisters.command = command;
	pciRegisters.status = status;
	pciRegisters.revisionID = revisionID;
	pciRegisters.progIf = progIf;
	pciRegisters.subClass = subClass;
	pciRegisters.baseClass = baseClass;
	pciRegisters.cacheLineSize = cacheLineSize;
	pciRegisters.latencyTimer = latencyTimer;
	pciRegisters.headerType = headerType;
	pciRegisters.bist = bist;
	// Array references are assigned rather than copied, so after sync both objects share the same
	// base-address and device-specific arrays, and a later SetPciRegisters on either changes both.
	pciRegisters.baseAddresses = baseAddresses;
	pciRegisters.cis = cis;
	pciRegisters.subVendorID = subVendorID;
	pciRegisters.subSystemID = subSystemID;
	pciRegisters.romBaseAddress = romBaseAddress;
	pciRegisters.capabilitiesPtr = capabilitiesPtr;
	pciRegisters.interruptLine = interruptLine;
	pciRegisters.interruptPin = interruptPin;
	pciRegisters.minimumGrant = minimumGrant;
	pciRegisters.maximumLatency = maximumLatency;
	pciRegisters.deviceSpecific = deviceSpecific;
    }

}
