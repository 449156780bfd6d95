/*
 * Keeps the user's view options as a Serializable object: five on/off flags for grouping, scope,
 * mode and tooltips, plus the main frame's size, screen position and splitter position. The
 * default constructor sets the flag defaults and zeroes the geometry. The full constructor and
 * SetRMOptions replace every option at once. sync copies just the five flags into another
 * instance, and callStatus is a separate value set and read on its own.
 */
import java.io.Serializable;

public class RMOptions implements Serializable {
    private boolean groupByHostName;
    private boolean groupByFabricAddress;
    private boolean localHBAsOnly;
    private boolean advancedMode;
    private boolean toolTips;
    private int frameHeight;
    private int frameWidth;
    private int screenPosX;
    private int screenPosY;
    private double mainSplitterPosition;

    /**
     * Not set by either constructor or by SetRMOptions, so it stays 0 until setCallStatus is
     * called.
     */
    private int callStatus;
    
    public RMOptions () {

        // initial options.  These can be changed by the user

        groupByHostName = true;
        groupByFabricAddress = false;
        localHBAsOnly = false;
        advancedMode = false;
        toolTips = true;

        // initialize frame geometry

        frameHeight = 0; 
        frameWidth  = 0;
        screenPosX  = 0;
        screenPosY  = 0;
        mainSplitterPosition = 0.000 ;
    }

    /**
     * Parameter order is position X, position Y, then width, height, which differs from the field
     * order. Passing height and width first would swap the values silently.
     */
    public RMOptions (boolean groupByHostName, boolean groupByFabricAddress, boolean localHBAsOnly,
                      boolean advancedMode,    boolean toolTips,
                      int  screenPosX,         int  screenPosY,
                      int  frameWidth,         int  frameHeight,  double mainSplitterPosition) {

        this.groupByHostName = groupByHostName;
        this.groupByFabricAddress = groupByFabricAddress;
        this.localHBAsOnly = localHBAsOnly;
        this.advancedMode = advancedMode;    
        this.toolTips = toolTips;

        this.frameHeight = frameHeight; 
        this.frameWidth  = frameWidth;
        this.screenPosX  = screenPosX; 
        this.screenPosY  = screenPosY; 
        this.mainSplitterPosition = mainSplitterPosition;
    }

    public void SetRMOptions (boolean groupByHostName, boolean groupByFabricAddress, boolean localHBAsOnly,
                              boolean advancedMode,    boolean toolTips,
                              int  screenPosX,         int  screenPosY,
                              int  frameWidth,         int  frameHeight,  double mainSplitterPosition) {

        this.groupByHostName = groupByHostName;
        this.groupByFabricAddress = groupByFabricAddress;
        this.localHBAsOnly = localHBAsOnly;
        this.advancedMode = advancedMode;
        this.toolTips = toolTips;

        this.frameHeight = frameHeight;
        this.frameWidth  = frameWidth;
        this.screenPosX  = screenPosX;
        this.screenPosY  = screenPosY;
        this.mainSplitterPosition = mainSplitterPosition;
    }

    public boolean getGroupByHostNameOption() {
        return groupByHostName;
    }

    public boolean getGroupByFabricAddressOption() {
        return groupByFabricAddress;
    }

    public boolean getLocalHBAsOnlyOption() {
        return localHBAsOnly;
    }

    public boolean getAdvancedModeOption() {
        return advancedMode;
    }

    public boolean getToolTipsOption() {
        return toolTips;
    }

    public int getFrameHeight () { return frameHeight; }

    public int getFrameWidth () { return frameWidth; }

    public int getScreenPosX () { return screenPosX; }
    
    public int getScreenPosY () {return screenPosY; }

    public double getMainSplitterPosition() { return mainSplitterPosition; }

    public void setCallStatus (int callStatus) { this.callStatus = callStatus; }

    public int getCallStatus () { return callStatus; }

    /**
     * Copies only the five flags; the target keeps its own frame size, position, splitter position
     * and callStatus.
     */
    public void sync (RMOptions options) {
        options.groupByHostName      = groupByHostName;
        options.groupByFabricAddress = groupByFabricAddress;
        options.localHBAsOnly        = localHBAsOnly;
        options.advancedMode         = advancedMode;
        options.toolTips             = toolTips;
    }
    
}
