/*
 * Holds one adapter driver parameter as a serializable, mutable record: its name, type code,
 * limits, activation mode, description and the UI state kept with it, plus current, original,
 * default and global values. One of the three constructors or the nine-argument setDriverParam
 * fills it. Callers then move the current value with the setDriverParam overloads,
 * setToDefaultValue or setToGlobalValue, and track edits with hasChanged, restoreOriginalValue and
 * setNewOriginalValue. setDriverParam(boolean) stores booleans as 1 or 0 in the numeric fields,
 * which display and change tracking read. getValueString and getDefaultValueString turn values
 * into text, and sync copies most of the state into another instance.
 */
import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("serial")
class DriverParam implements Serializable {
    String paramName;               // param name
    int paramType;                  // actual type of param(numeric, boolean, string)
    /**
     * When true, getValueString and getDefaultValueString print the numeric current and default
     * values as lowercase hexadecimal with a 0x prefix. Only the nine-argument setDriverParam sets
     * it, and sync does not copy it.
     */
    boolean hex;
    /**
     * Read only when paramType is PARAM_TYPE_BOOLEAN. A code other than the three
     * PARAM_TYPE_BOOLEAN_* values makes display fall back to the string value fields.
     */
    int booleanType;                // subtype of boolean param
    /**
     * The limits are only stored and returned: nothing in this class clamps values to them. They
     * stay 0 when built by the default, boolean or string constructors.
     */
    long numericMin;                // minimum value if numeric param
    long numericMax;                // maximum value if numeric param
    int dynamic;                    // how the param is activated (PARAM_DYNAMIC_*)
    boolean temporary;
    boolean global;
    String description;             // param description

    /**
     * The boolean constructor sets these boolean fields and sync copies them. The getters, display
     * and change tracking read the numeric fields instead, which setDriverParam(boolean) fills
     * with 1 or 0.
     */
    boolean paramValueBoolean;
    /**
     * Current value for numeric params, and also the 1 or 0 holder for boolean params.
     */
    long paramValueNumeric;
    String paramValueString;

    /**
     * Snapshot taken at construction and by setNewOriginalValue. hasChanged and
     * restoreOriginalValue use only the numeric one.
     */
    boolean paramValueOriginalBoolean;
    long paramValueOriginalNumeric;
    String paramValueOriginalString;

    /**
     * Defaults used by getDefaultValueString and setToDefaultValue. Boolean defaults are read from
     * paramValueDefaultNumeric as 1 or 0.
     */
    boolean paramValueDefaultBoolean;
    long paramValueDefaultNumeric;
    String paramValueDefaultString;
    /**
     * Set only through setDriverParamNumericGlobal and copied into the current value by
     * setToGlobalValue. sync leaves it out.
     */
    long paramValueNumericGlobal;

    /**
     * UI-side state kept with the parameter. sync copies selected and the color reference but not
     * callStatus.
     */
    boolean selected;
    Color currentColor;
    int callStatus;

    /**
     * The type code picks which value fields are meaningful and which branch getValueString and
     * getDefaultValueString take. Any other code makes both return an empty string.
     */
    public static final int PARAM_TYPE_NUMERIC = 0;
    public static final int PARAM_TYPE_BOOLEAN = 1;
    public static final int PARAM_TYPE_STRING = 2;

    /**
     * Subtype codes that pick the on/off wording pair from the BOOL_* texts below.
     */
    public static final int PARAM_TYPE_BOOLEAN_ENABLE_DISABLE = 0;
    public static final int PARAM_TYPE_BOOLEAN_YES_NO = 1;
    public static final int PARAM_TYPE_BOOLEAN_ON_OFF = 2;

    /**
     * Codes for the dynamic field. getDriverParamActivationString maps all six, while
     * getDriverParamDynamicString maps only REBOOT, YES and RESET.
     */
    public static final int PARAM_DYNAMIC_REBOOT = 0;
    public static final int PARAM_DYNAMIC_YES = 1;
    public static final int PARAM_DYNAMIC_RESTART = 2;
    public static final int PARAM_DYNAMIC_REBOOT_LNX = 3;
    public static final int PARAM_DYNAMIC_RESTART_LNX = 4;
    public static final int PARAM_DYNAMIC_RESET = 5;

    public static final String PARAM_DYNAMIC_STR_YES = "Yes";
    public static final String PARAM_DYNAMIC_STR_RESET = "No (reset required)";
    public static final String PARAM_DYNAMIC_STR_REBOOT = "No (reboot required)";

    public static final String PARAM_ACTIVATION_STR_DYNAMIC = "None.  Parameter is dynamically activated.";
    public static final String PARAM_ACTIVATION_STR_RESTART = "Reload the lpfc driver.";
    public static final String PARAM_ACTIVATION_STR_RESET = "Reset the adapter.";
    public static final String PARAM_ACTIVATION_STR_REBOOT = "Reboot required.";
    public static final String PARAM_ACTIVATION_STR_RESTART_LNX = "Recompile and reload the lpfc driver.";
    public static final String PARAM_ACTIVATION_STR_RESTART_LNX_8X = "Reload the lpfc driver.";
    public static final String PARAM_ACTIVATION_STR_REBOOT_LNX = "Recompile the lpfc driver, reboot system, then load the lpfc driver.";

    public static final String BOOL_YES = "Yes";
    public static final String BOOL_NO = "No";
    public static final String BOOL_ENABLED = "Enabled";
    public static final String BOOL_DISABLED = "Disabled";
    public static final String BOOL_ON = "On";
    public static final String BOOL_OFF = "Off";

    // -------------------------------------------------
    // Internal driver parameter names
    // -------------------------------------------------
    public static final String PARAM_ACK0 = "ack0";
    public static final String PARAM_AUTOMAP = "automap";
    public static final String PARAM_CHECK_COND_ERR = "check_cond_err";
    public static final String PARAM_CR_DELAY = "cr_delay";
    public static final String PARAM_CR_COUNT = "cr-count";
    public static final String PARAM_DELAY_RSP_ERR = "delay-rsp-err";
    public static final String PARAM_DQFULL_THROTTLE = "dqfull-throttle";
    public static final String PARAM_DQFULL_THROTTLE_UP_INC = "dqfull-throttle-up-inc";
    public static final String PARAM_DQFULL_THROTTLE_UP_TIME = "dqfull-throttle-up-time";
    public static final String PARAM_FCP_BIND_WWNN = "fcp-bind-WWNN";
    public static final String PARAM_FCP_BIND_WWPN = "fcp-bind-WWPN";
    public static final String PARAM_FCP_BIND_DID = "fcp-bind-DID";
    public static final String PARAM_FCP_CLASS = "fcp-class";
    public static final String PARAM_FCP_FABRIC_TMO = "fcp-fabric-tmo";
    public static final String PARAM_FCP_ON = "fcp-on";
    public static final String PARAM_IP_CLASS = "ip-class";
    public static final String PARAM_LINK_SPEED = "link-speed";
    public static final String PARAM_LINKDOWN_TMO = "linkdown-tmo";
    public static final String PARAM_LPFCNTM_LUN_THROTTLE = "lpfcNtM-lun-throttle";
    public static final String PARAM_LPFCNTM_TGT_THROTTLE = "lpfcNtM-tgt-throttle";
    public static final String PARAM_LUN_QUEUE_DEPTH = "lun-queue-depth";
    public static final String PARAM_NETWORK_ON = "network-on";
    public static final String PARAM_NO_DEVICE_DELAY = "no-device-delay";
    public static final String PARAM_NODEV_HOLDIO = "nodev-holdio";
    public static final String PARAM_NODEV_TMO = "nodev-tmo";
    public static final String PARAM_NUM_BUFS = "num-bufs";
    public static final String PARAM_NUM_IOCBS = "num-iocbs";
    public static final String PARAM_SCAN_DOWN = "scan-down";
    public static final String PARAM_TGT_QUEUE_DEPTH = "tgt-queue-depth";
    public static final String PARAM_TOPOLOGY = "topology";
    public static final String PARAM_USE_ADISC = "use-adisc";
    public static final String PARAM_USE_LOMEMPAGES = "use-lomempages";
    public static final String PARAM_LOG_ONLY = "log-only";
    public static final String PARAM_LOG_VERBOSE = "log-verbose";
    public static final String PARAM_POST_IP_BUF = "post-ip-buf";
    public static final String PARAM_XMT_QUEUE_SIZE = "xmt-queue-size";

    // -------------------------------------------------
    // Parameter Description table.
    // -------------------------------------------------
    public static final String DESC_PARAM_ACK0 = "Use ACK0 for Class 2.";
    public static final String DESC_PARAM_AUTOMAP = "Automatically assign SCSI IDs to detected FCP targets.";
    public static final String DESC_PARAM_CHECK_COND_ERR = "Treat certain FCP check conditions as FCP RSP errors.";
    public static final String DESC_PARAM_CR_DELAY = "The number of milliseconds after which an interrupt response is generated if cr-count has not been satisfied.";
    public static final String DESC_PARAM_CR_COUNT = "The number of I/O completions after which an interrupt response is generated.";
    public static final String DESC_PARAM_DELAY_RSP_ERR = "Treat FCP RSP errors like no-device-delay.";
    public static final String DESC_PARAM_DQFULL_THROTTLE = "Decrement LUN throttle on queue full conditions.";
    public static final String DESC_PARAM_DQFULL_THROTTLE_UP_INC = "Amount by which to increment LUN queue depth on a queue full condition.";
    public static final String DESC_PARAM_DQFULL_THROTTLE_UP_TIME = "Time interval, in seconds, to increment the LUN queue depth.";
    public static final String DESC_PARAM_FCP_BIND_WWNN = "Bind specific SCSI IDs to targets based on Fibre Channel WWNN.";
    public static final String DESC_PARAM_FCP_BIND_WWPN = "Bind specific SCSI IDs to targets based on Fibre Channel WWPN.";
    public static final String DESC_PARAM_FCP_BIND_DID = "Bind specific SCSI IDs to targets based on Fibre Channel Port ID.";
    public static final String DESC_PARAM_FCP_CLASS = "Fibre Channel class for FCP data transmission.";
    public static final String DESC_PARAM_FCP_FABRIC_TMO = "Extra FCP command timeout, in seconds, when connected to a fabric.";
    public static final String DESC_PARAM_FCP_ON = "Turn on FCP.";
    public static final String DESC_PARAM_IP_CLASS = "Fibre Channel class for IP data transmission.";
    public static final String DESC_PARAM_LINK_SPEED = "Set link speed: (auto, 1G, 2G).";
    public static final String DESC_PARAM_LINKDOWN_TMO = "Amount of time, in seconds, the driver must wait before deciding the that FC link is down.";
    public static final String DESC_PARAM_LPFCNTM_LUN_THROTTLE = "Override lun-queue-depth for lpfc adapter N target M.";
    public static final String DESC_PARAM_LPFCNTM_TGT_THROTTLE = "Override tgt-queue-depth of lpfc adapter N target M.";
    public static final String DESC_PARAM_LUN_QUEUE_DEPTH = "Default max commands sent to a single logical unit (disk).";
    public static final String DESC_PARAM_NETWORK_ON = "Turn on IP networking.";
    public static final String DESC_PARAM_NO_DEVICE_DELAY = "Delay, in seconds, to fail back an I/O.";
    public static final String DESC_PARAM_NODEV_HOLDIO = "Hold I/O errors forever if device disappears.";
    public static final String DESC_PARAM_NODEV_TMO = "Number of seconds to hold I/O if the device disappears.";
    public static final String DESC_PARAM_NUM_BUFS = "Allocated size for ELS and misc data buffers.";
    public static final String DESC_PARAM_NUM_IOCBS = "Allocated size for command/response structures.";
    public static final String DESC_PARAM_SCAN_DOWN = "Method to use for ALPA to SCSI ID mapping.";
    public static final String DESC_PARAM_TGT_QUEUE_DEPTH = "Default max commands sent to a single target.";
    public static final String DESC_PARAM_TOPOLOGY = "Fibre Channel link topology (defaults to loop only).";
    public static final String DESC_PARAM_USE_ADISC = "Send ADISC instead of PLOGI for device discovery.";
    public static final String DESC_PARAM_USE_LOMEMPAGES = "DMA memory allocation method.  This is only applicable to x86.";
    public static final String DESC_PARAM_LOG_ONLY = "Log to log file only.";
    public static final String DESC_PARAM_LOG_VERBOSE = "Bit map used to specify additional activity logging.";
    public static final String DESC_PARAM_POST_IP_BUF = "Number of buffers to post to IP ring.";
    public static final String DESC_PARAM_XMT_QUEUE_SIZE = "Xmit queue length for mbuf.";

    /**
     * Builds a numeric, decimal parameter with all values and limits at 0. The string value fields
     * stay null, and booleanType stays 0, which equals PARAM_TYPE_BOOLEAN_ENABLE_DISABLE. Name and
     * description start as non-null empty Strings, so sync can copy them.
     */
    public DriverParam() {
        paramName = new String();
        paramType = PARAM_TYPE_NUMERIC;
        hex = false;
        paramValueNumeric = 0;
        paramValueDefaultNumeric = 0;
        paramValueOriginalNumeric = 0;
        dynamic = 0;
        temporary = false;
        global = false;
        description = new String();
        numericMin = 0;
        numericMax = 0;
        selected = false;
    }

    /**
     * Numeric constructor: the current value also becomes the original snapshot, so hasChanged is
     * false until the value is set again. hex stays false, so values print in decimal.
     */
    public DriverParam(String parmName, long parmValueNumeric, long parmDefaultValueNumeric,
                       long parmNumericMin, long parmNumericMax, int parmDynamic,
                       boolean parmTemporary, boolean parmGlobal, String parmDescription) {
        paramName = parmName;
        paramType = PARAM_TYPE_NUMERIC;
        paramValueNumeric = parmValueNumeric;
        paramValueDefaultNumeric = parmDefaultValueNumeric;
        paramValueOriginalNumeric = parmValueNumeric;
        dynamic = parmDynamic;
        temporary = parmTemporary;
        global = parmGlobal;
        description = parmDescription;
        numericMin = parmNumericMin;
        numericMax = parmNumericMax;
        selected = false;
    }

    /**
     * Boolean constructor: records value and default in the boolean fields, together with the
     * subtype. The numeric fields that display and change tracking read are left at 0 here.
     */
    public DriverParam(String parmName, boolean parmValueBoolean, boolean parmDefaultValueBoolean,
                       int booleanParmType, int parmDynamic, boolean parmTemporary,
                       boolean parmGlobal, String parmDescription) {
        paramName = parmName;
        paramType = PARAM_TYPE_BOOLEAN;
        paramValueBoolean = parmValueBoolean;
        paramValueDefaultBoolean = parmDefaultValueBoolean;
        paramValueOriginalBoolean = parmValueBoolean;
        dynamic = parmDynamic;
        temporary = parmTemporary;
        global = parmGlobal;
        description = parmDescription;
        booleanType = booleanParmType;
        selected = false;
    }

    /**
     * String constructor: the given string becomes both current and original value. numericMin,
     * numericMax and booleanType stay 0.
     */
    public DriverParam(String parmName, String parmValueString, String parmDefaultValueString,
            int parmDynamic, boolean parmTemporary, boolean parmGlobal, String parmDescription) {
        paramName = parmName;
        paramType = PARAM_TYPE_STRING;
        paramValueString = parmValueString;
        paramValueDefaultString = parmDefaultValueString;
        paramValueOriginalString = parmValueString;
        dynamic = parmDynamic;
        temporary = parmTemporary;
        global = parmGlobal;
        description = parmDescription;
        selected = false;
    }

    public String toString() {
        return paramName;
    }

    public String getDriverParamName() {
        return paramName;
    }

    public int getDriverParamType() {
        return paramType;
    }

    public boolean isHex() {
        return hex;
    }

    public int getDriverParamDynamic() {
        return dynamic;
    }

    public boolean getDriverParamTemporary() {
        return temporary;
    }

    public boolean getDriverParamGlobal() {
        return global;
    }

    /**
     * Maps the dynamic code to the action needed to apply a change. Only PARAM_DYNAMIC_RESTART_LNX
     * depends on driverVersion: exactly 5 gives the plain reload text, and any other number gives
     * the recompile-and-reload text. Unknown codes give an empty string.
     */
    public String getDriverParamActivationString(int driverVersion) {
        switch(dynamic) {
            case PARAM_DYNAMIC_REBOOT:
                return PARAM_ACTIVATION_STR_REBOOT;
            case PARAM_DYNAMIC_YES:
                return PARAM_ACTIVATION_STR_DYNAMIC;
            case PARAM_DYNAMIC_RESTART:
                return PARAM_ACTIVATION_STR_RESTART;
            case PARAM_DYNAMIC_REBOOT_LNX:
                return PARAM_ACTIVATION_STR_REBOOT_LNX;
            case PARAM_DYNAMIC_RESTART_LNX:
                if (driverVersion == 5) {
                    return PARAM_ACTIVATION_STR_RESTART_LNX_8X;
                } else {
                    return PARAM_ACTIVATION_STR_RESTART_LNX;
                }
            case PARAM_DYNAMIC_RESET:
                return PARAM_ACTIVATION_STR_RESET;
        }
        return "";
    }

    /**
     * Only REBOOT, YES and RESET have short labels. RESTART, both LNX codes and unknown codes give
     * an empty string.
     */
    public String getDriverParamDynamicString() {
        switch(dynamic) {
            case PARAM_DYNAMIC_REBOOT:
                return PARAM_DYNAMIC_STR_REBOOT;
            case PARAM_DYNAMIC_YES:
                return PARAM_DYNAMIC_STR_YES;
            case PARAM_DYNAMIC_RESET:
                return PARAM_DYNAMIC_STR_RESET;
        }
        return "";
    }

    public int getDriverParamBooleanType() {
        return booleanType;
    }

    /**
     * getDriverParamValue and getDriverParamNumeric both return the same current numeric field.
     */
    public long getDriverParamValue() {
        return paramValueNumeric;
    }

    public long getDriverParamNumeric() {
        return paramValueNumeric;
    }

    public long getDriverParamNumericMin() {
        return numericMin;
    }

    public long getDriverParamNumericMax() {
        return numericMax;
    }

    /**
     * True only when the numeric slot holds exactly 1; 0, 2 or -1 all read as false.
     */
    public boolean getDriverParamBoolean() {
        if (paramValueNumeric == 1)
            return true;
        else
            return false;
    }

    public String getDriverParamString() {
        return paramValueString;
    }

    public long getDriverParamNumericDefault() {
        return paramValueDefaultNumeric;
    }

    public long getDriverParamNumericGlobal() {
        return paramValueNumericGlobal;
    }

    public void setDriverParamNumericGlobal(long value) {
        paramValueNumericGlobal = value;
    }

    /**
     * Same rule as getDriverParamBoolean, applied to the numeric default.
     */
    public boolean getDriverParamBooleanDefault() {
        if (paramValueDefaultNumeric == 1)
            return true;
        else
            return false;
    }

    public String getDriverParamStringDefault() {
        return paramValueDefaultString;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Formats the current value by type. For numeric params the name checks run before the hex or
     * decimal formatting. Topology codes 2, 4, 6 and 0 get labels, and any other topology value,
     * such as 3, falls through to plain formatting and gives "3".
     */
    public String getValueString() {
        switch(paramType) {
            case PARAM_TYPE_NUMERIC:
                if (paramName.equals(PARAM_TOPOLOGY)) {
                    // The (int) cast keeps only the low 32 bits, so a long such as 4294967298
                    // matches case 2.
                    switch((int)paramValueNumeric) {
                        case 2: return "Point-to-point";
                        case 4: return "Loop";
                        case 6: return "Auto (point-to-point first)";
                        case 0: return "Auto (loop first)";
                    }
                }
                // Link speed values are shown with their unit.
                if (paramName.equals("LinkSpeed") ||paramName.equals(PARAM_LINK_SPEED)) {
                    // Link speed, matched by either spelling, always returns from this switch,
                    // with "Unknown" for a value such as 8. The hex flag therefore never applies
                    // to it.
                    switch((int)paramValueNumeric) {
                        case 0: return "Auto Detect";
                        case 1: return "1 Gbit";
                        case 2: return "2 Gbit";
                        case 4: return "4 Gbit";
                        case 10: return "10 Gbit";
                        default: return "Unknown";
                    }
                }
                // Plain numeric values: with hex on, 255 prints as 0xff and -1 as
                // 0xffffffffffffffff, since Long.toHexString treats the value as unsigned. With
                // hex off they print as 255 and -1.
                if (hex) {
                    return "0x" + Long.toHexString(paramValueNumeric);
                } else {
                    return Long.toString(paramValueNumeric);
                }
            // Boolean params read paramValueNumeric: exactly 1 picks the on wording for the
            // subtype, and any other value picks the off wording. An unknown subtype returns
            // paramValueString, which is null unless it has been set.
            case PARAM_TYPE_BOOLEAN:
                if (paramValueNumeric == 1) {
                    switch(booleanType) {
                        case PARAM_TYPE_BOOLEAN_ENABLE_DISABLE :
                            return BOOL_ENABLED;
                        case PARAM_TYPE_BOOLEAN_YES_NO :
                            return BOOL_YES;
                        case PARAM_TYPE_BOOLEAN_ON_OFF :
                            return BOOL_ON;
                        default:
                            return paramValueString;
                    }
                } else {
                    switch(booleanType) {
                        case PARAM_TYPE_BOOLEAN_ENABLE_DISABLE :
                            return BOOL_DISABLED;
                        case PARAM_TYPE_BOOLEAN_YES_NO :
                            return BOOL_NO;
                        case PARAM_TYPE_BOOLEAN_ON_OFF :
                            return BOOL_OFF;
                        default:
                            return paramValueString;
                    }
                }
            // String params return the current string as it is, null included.
            case PARAM_TYPE_STRING:
                return paramValueString;
        }
        // Reached only for an unknown paramType.
        return "";
    }

    /**
     * Always uses the numeric value in decimal, whatever the type or hex flag. For example, name
     * lun-queue-depth with value 30 gives "lun-queue-depth=30".
     */
    public String getNameValuePair() {
        return paramName + "=" + Long.toString(paramValueNumeric);
    }

    /**
     * Mirrors getValueString but reads the default fields. The topology check compares against
     * literal text equal to PARAM_TOPOLOGY, and an unknown boolean subtype returns
     * paramValueDefaultString.
     */
    public String getDefaultValueString() {
        switch(paramType) {
            case PARAM_TYPE_NUMERIC:
                if (paramName.equals("topology")) {
                    switch((int)paramValueDefaultNumeric) {
                        case 2: return "Point-to-point";
                        case 4: return "Loop";
                        case 6: return "Auto (point-to-point first)";
                        case 0: return "Auto (loop first)";
                    }
                }
                // Link speed values are shown with their unit.
                if ( paramName.equals("LinkSpeed") ||paramName.equals(PARAM_LINK_SPEED)) {
                    // As in getValueString, any link speed default outside 0, 1, 2, 4 and 10
                    // returns "Unknown" and skips hex formatting.
                    switch((int)paramValueDefaultNumeric) {
                        case 0: return "Auto Detect";
                        case 1: return "1 Gbit";
                        case 2: return "2 Gbit";
                        case 4: return "4 Gbit";
                        case 10: return "10 Gbit";
                        default: return "Unknown";
                    }
                }
                if (hex) {
                    return "0x" + Long.toHexString(paramValueDefaultNumeric);
                } else {
                    return Long.toString(paramValueDefaultNumeric);
                }
            case PARAM_TYPE_BOOLEAN:
                if (paramValueDefaultNumeric == 1) {
                    switch(booleanType) {
                        case PARAM_TYPE_BOOLEAN_ENABLE_DISABLE :
                            return BOOL_ENABLED;
                        case PARAM_TYPE_BOOLEAN_YES_NO :
                            return BOOL_YES;
                        case PARAM_TYPE_BOOLEAN_ON_OFF :
                            return BOOL_ON;
                        default:
                            return paramValueDefaultString;
                    }
                } else {
                    switch(booleanType) {
                        case PARAM_TYPE_BOOLEAN_ENABLE_DISABLE :
                            return BOOL_DISABLED;
                        case PARAM_TYPE_BOOLEAN_YES_NO :
                            return BOOL_NO;
                        case PARAM_TYPE_BOOLEAN_ON_OFF :
                            return BOOL_OFF;
                        default:
                            return paramValueDefaultString;
                    }
                }
            case PARAM_TYPE_STRING:
                return paramValueDefaultString;
        }
        return "";
    }

    /**
     * Reinitialises name, type, hex flag, limits, activation code, description and numeric values
     * in one call. It resets the original snapshot to the new current value, so hasChanged becomes
     * false. temporary, global, booleanType, the string fields, selected and the global value keep
     * their old contents.
     */
    public void setDriverParam(String parmName, long parmValueNumeric, long parmDefaultValueNumeric,
            long parmNumericMin, long parmNumericMax, int parmDynamic, int parmParamType, boolean parmHex,
            String parmDescription) {

        paramName = parmName;
        paramType = parmParamType;
        hex = parmHex;
        paramValueNumeric = parmValueNumeric;
        paramValueDefaultNumeric = parmDefaultValueNumeric;
        paramValueOriginalNumeric = parmValueNumeric;
        dynamic = parmDynamic;
        description = parmDescription;
        numericMin = parmNumericMin;
        numericMax = parmNumericMax;
    }

    /**
     * Stores the boolean as 1 or 0 in the numeric slot, which getDriverParamBoolean,
     * getValueString and hasChanged read. paramValueBoolean is not touched.
     */
    public void setDriverParam(boolean parmValueBoolean) {
        if (parmValueBoolean)
            paramValueNumeric = 1;
        else
            paramValueNumeric = 0;
    }

    /**
     * No range check against numericMin and numericMax is done here.
     */
    public void setDriverParam(long parmValue) {
        paramValueNumeric = parmValue;
    }

    /**
     * Changes only the current string. hasChanged looks at numbers only, so a string edit alone
     * does not make it return true.
     */
    public void setDriverParam(String parmValueString) {
        paramValueString = parmValueString;
    }

    public void setDriverParamTemporary(boolean parmTemporary) {
        temporary = parmTemporary;
    }

    public void setDriverParamGlobal(boolean parmGlobal) {
        global = parmGlobal;
    }

    /**
     * Like setToGlobalValue and restoreOriginalValue, this moves only the numeric slot and keeps
     * the original snapshot. hasChanged is therefore true whenever the default differs from the
     * original.
     */
    public void setToDefaultValue() {
        paramValueNumeric = paramValueDefaultNumeric;
    }

    public void setToGlobalValue() {
        paramValueNumeric = paramValueNumericGlobal;
    }

    /**
     * Undoes numeric edits by copying the snapshot back into the current value.
     */
    public void restoreOriginalValue() {
        paramValueNumeric = paramValueOriginalNumeric;
    }

    /**
     * Makes the current value the new baseline, after which hasChanged returns false until the
     * value moves again.
     */
    public void setNewOriginalValue() {
        paramValueOriginalNumeric = paramValueNumeric;
    }

    /**
     * Compares only the numeric current and original values. With original 8 and current 16 it
     * returns true, and setting the value back to 8 makes it false again.
     */
    public boolean hasChanged() {
        if (paramValueNumeric != paramValueOriginalNumeric)
            return true;
        else
            return false;
    }

    public Color getColor() {
        return currentColor;
    }

    public void setColor(Color parmColor) {
        currentColor = parmColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean parmSelected) {
        selected = parmSelected;
    }

    public void setCallStatus(int parmCallStatus) {
        callStatus = parmCallStatus;
    }

    public int getCallStatus() {
        return callStatus;
    }

    /**
     * Copies state into destParam: strings as new String objects, the color by reference so both
     * instances share one Color, and primitives by value. A null name or description here throws
     * NullPointerException from the String constructor. hex, paramValueNumericGlobal and
     * callStatus are not copied, so the destination keeps its own.
     */
    public void sync( DriverParam destParam) {
        destParam.paramName = new String(paramName);
        destParam.description = new String(description);
        // value strings are unset for numeric and boolean params
        destParam.paramValueString = paramValueString == null ? null : new String(paramValueString);
        // The same null check is repeated for the original and default strings, so string fields
        // that are unset on the source stay null on the destination.
        destParam.paramValueOriginalString = paramValueOriginalString == null ? null : new String(paramValueOriginalString);
        destParam.paramValueDefaultString = paramValueDefaultString == null ? null : new String(paramValueDefaultString);
        destParam.setColor(currentColor);


        // Primitive fields are plain assignments, so later changes to either instance do not
        // affect the other.
        destParam.paramType = paramType;
        destParam.booleanType = booleanType;
        destParam.numericMin = numericMin;
        destParam.numericMax = numericMax;
        destParam.dynamic = dynamic;
        destParam.temporary = temporary;
        destParam.global = global;
        destParam.paramValueBoolean = paramValueBoolean;
        destParam.paramValueNumeric = paramValueNumeric;
        destParam.paramValueOriginalBoolean = paramValueOriginalBoolean;
        destParam.paramValueOriginalNumeric = paramValueOriginalNumeric;
        destParam.paramValueDefaultBoolean = paramValueDefaultBoolean;
        destParam.paramValueDefaultNumeric = paramValueDefaultNumeric;
        destParam.selected = selected;
    }

    /**
     * Both hooks only run default serialization, so every instance field is written, including the
     * Color object and the UI state.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.defaultWriteObject();
    }

    /**
     * Fields come back exactly as written; no type code, subtype or range is checked on read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }
}
