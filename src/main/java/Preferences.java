import java.io.Serializable;

/** 
 * The Preferences class is just a class to hold the 
 * application preferences. Might as well persist them.
 */

public class Preferences implements Serializable {
    public int dumpFileRetentionCount;

    /**
     * Default Constructor
     */
    public Preferences () {
	this.dumpFileRetentionCount = 10;
    }

    /**
     * Constructor
     */
    public Preferences (int dumpFileRetentionCount) {
	this.dumpFileRetentionCount = dumpFileRetentionCount;
    }

    /**
     * Set the Preference values.
     */
    public void setPreferences (int dumpFileRetentionCount) {
	this.dumpFileRetentionCount = dumpFileRetentionCount;
    }

    /**
     * This method returns the dumpFileRetentionCount value.
     */
    public int getDumpFileRetentionCount() {
	return dumpFileRetentionCount;
    }
}
