import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

// this class will represent a Thread object that spawns off from the main
// HBAnyware tool.  This Thread is used to poll any target or HBA that is
// selected within the TreePane, sleeping 30 seconds between polls.

public class PollingThread extends Thread
{
    /**
     * Background poller. It refreshes whatever HBA or target is selected about every 30 seconds
     * until stopThread is called.
     */
    public HBAnyware   hBAnyware;
    public JTree             tree;
	public DefaultTreeModel treeModel;

    public HbaGeneralTemplate               hbaGeneralScreen;
    public HbaDetailsTemplate               hbaDetailsScreen;
    public HbaStatisticsTemplate          hbaStatisticsScreen;
    public HbaFirmwareMaintTemplate    hbaFirmwareMaintScreen;
    public HbaPersistentBindingTemplate hbaPersistentBindingScreen;
    public TargetTemplate                             targetScreen;
    
    public volatile boolean            stopIt;

    /**
     * Constructor.
     *
     */

    PollingThread(HBAnyware   hBAnyware,
                  HbaGeneralTemplate               hbaGeneralScreen,
                  HbaDetailsTemplate               hbaDetailsScreen,
                  HbaStatisticsTemplate          hbaStatisticsScreen,
                  HbaFirmwareMaintTemplate    hbaFirmwareMaintScreen,
                  HbaPersistentBindingTemplate hbaPersistentBindingScreen,
                  TargetTemplate                             targetScreen) {

        this.hBAnyware =  hBAnyware;
        this.hbaGeneralScreen =  hbaGeneralScreen;
        this.hbaDetailsScreen =  hbaDetailsScreen;
        this.hbaStatisticsScreen =  hbaStatisticsScreen;
        this.hbaFirmwareMaintScreen =  hbaFirmwareMaintScreen;
        this.hbaPersistentBindingScreen =  hbaPersistentBindingScreen;
        this.targetScreen = targetScreen;

        this.tree = hBAnyware.getTree();
        this.treeModel = (DefaultTreeModel)tree.getModel();

        this.stopIt = false;
    }

    public void run () {

        Object  selected;
        HbaInfo hbaInfo;
        ScsiTargetInfo scsiTargetInfo;

        // stopIt is checked here and before each sleep. A stop request therefore takes effect only
        // when the current sleep ends.
        while (!stopIt) {

            // are we still loading or processing something else?

            if(hBAnyware.isTesting()) {
                yield();
                try {
                    sleep(30 * 1000);
                } catch(java.lang.InterruptedException e) {
                }
            }

            selected = hBAnyware.getCurrentlySelectedTarget();
            hBAnyware.getCurrentlySelectedNode();
        
            // poll the selected HBA or SCSI target directly.

            if(selected != null) {
                // The exact class is compared, so subclasses of HbaInfo or ScsiTargetInfo are
                // never polled.
                if(selected.getClass() == HbaInfo.class) {

                    hbaInfo = (HbaInfo) selected;

                    // if the HbaInfo for this HBA is selected, go ahead and
                    // refresh the screen for the current tab

                    if(hbaInfo.isSelected()) { 
                        hBAnyware.refreshCurrentHbaTab();
                    }
                }

                if(selected.getClass() == ScsiTargetInfo.class ) {

                    scsiTargetInfo = (ScsiTargetInfo) selected;
    
                    // The target screen is refreshed only while this target is still the selected
                    // item.
                    if(scsiTargetInfo.isSelected()) { 
                        targetScreen.getTargetInfo(scsiTargetInfo,true);
                    }
                }
            
                // are we done?
            
                if( ! stopIt) {

                    yield();

                    try {
                        sleep( 30 * 1000);
                    } catch(java.lang.InterruptedException e) {
                    }
                }
                else {
                    break;
                }
            }
            else {

                // Nothing selected: wait the same 30 seconds before checking again.
                if( ! stopIt) {

                    yield();

                    try {
                        sleep( 30 * 1000);
                    }  catch(java.lang.InterruptedException e) {
                    }
                }
                else {
                    break;
                }
            }
        }  // end polling loop
    } 

    /**
     * Only sets the flag, without interrupting. The thread may run for up to one more sleep
     * period.
     */
    public void stopThread () { 
        stopIt = true; 
    }
}
