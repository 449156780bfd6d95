/*
 * Runs as a background poller that drains the remote manager's discovery queue and turns each
 * event into changes to the main window's tree. When the LP101 filter is on, the constructor reads
 * a comma-separated list of allowed adapter types, and run skips any event whose adapter type is
 * not in it. Each accepted event is applied on the Swing event thread through invokeAndWait, so
 * this thread blocks until the tree change is done. A single DiscoveryEvent object and its target
 * list are reused for every event, so the list is cleared before each fetch and emptied as targets
 * are inserted.
 */
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class DiscoveryQueueQueryThread extends Thread {

    HBAnyware hBAnyware;
    RmStub rmapi;
    /**
     * When true, only adapters whose type appears in adapterList are passed on to the tree.
     */
    boolean lp101filter;
    HbaInfo hbaEntry;
    ScsiTargetInfo scsiTargetInfo;
    Object entry;
    String searchPrefix;
    JTree tree;
    DefaultTreeModel treeModel;
    /**
     * Filled only when the filter is on; otherwise it stays null and is never read.
     */
    ArrayList adapterList;
    ArrayList targetList;

    DiscoveryQueueQueryThread(HBAnyware hBAnyware, RmStub rmapi, boolean lp101filter) {
        this.hBAnyware = hBAnyware;
        this.rmapi = rmapi;
        this.lp101filter = lp101filter;

        tree = this.hBAnyware.getTree();
        treeModel = (DefaultTreeModel)tree.getModel();

        // Create a list of the allowed adapter types in an LP101 environment
        if(this.lp101filter) {
            // Splits the set at commas: "X,Y,Z" adds "X", leaves "Y,Z", adds "Y", leaves "Z", then
            // the last branch adds "Z" and stops.
            String adapterSet = this.rmapi.RmGetAdapterSet();
            adapterList = new ArrayList();
            String adapterName;

            // An empty set adds nothing, which filters out every adapter; a trailing comma ends
            // the loop on the empty remainder; two commas in a row add an empty name.
            while(adapterSet.length() > 0) {
                if(adapterSet.indexOf(',') == -1) { // Get last adapter in the set
                    adapterList.add(adapterSet);
                    break;
                }

                adapterName = adapterSet.substring(0,adapterSet.indexOf(','));
                adapterList.add(adapterName);
                adapterSet = adapterSet.substring(adapterSet.indexOf(',')+1);
            }
        }
    }

    public void run() {
        DiscoveryEvent event = new DiscoveryEvent();
        boolean filtered;
        // Same list object the event fills, so clearing or draining it here also changes what the
        // event holds.
        targetList = event.getTargetList();

        while(true) {
            // Any entries in the queue yet?
            if(rmapi.RmAreDiscoveryEntriesAvailable()) {
                // Emptied first so targets left from the previous event cannot appear under the
                // next adapter.
                targetList.clear();
                // Any non-zero return drops the item and polls again at once.
                int rc = rmapi.RmGetNextDiscoveryItem(event);

                if(rc == 0) { // Okay
                    HbaInfo hba = event.getHba();

                    // Skip adapter types that are not in the allowed set when the lp101 filter is set
                    if(lp101filter) {
                        // The masked flags select a type string, and only its first word is kept:
                        // "X Y" becomes "X", which is then matched exactly against the allowed
                        // names.
                        String aType = rmapi.RmGetAdapterType(hba.getFlags() & HbaInfo.HBA_TYPE_MASK);
                        if(aType.indexOf(' ') != -1)
                            aType = aType.substring(0,aType.indexOf(' '));

                        filtered = true;
                        for(int i=0; i<adapterList.size(); i++) {
                            if(aType.equals(adapterList.get(i))) {
                                filtered = false;
                                break;
                            }
                        }
                    }
                    else {
                        filtered = false;
                    }

                    if(!filtered) { // Adapter fits the filter
                        int eventID = event.getEventID();
                        targetList = event.getTargetList();
                        // Fills in the adapter's alias on this thread, before the tree work moves
                        // to the event thread.
                        rmapi.RmReadHbaAlias(hba);
                        // Event IDs: 1 inserts the adapter and its targets, 2 removes it, 3 and 5
                        // update an existing node or insert a new one, 4 sets discovered status 1,
                        // 6 re-inserts and drops targets no longer listed, 99 clears the status
                        // bar. Other IDs are ignored. The tree and the status bar are changed on the
                        // event thread, and this thread waits for it.
                        try { SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                        // Runs on the Swing event thread; hba and eventID are captured from this
                        // pass, while targetList and scsiTargetInfo are fields of the thread.
                        switch(eventID) {
                            case 1:
                                hba.setDownloadStatus(HbaInfo.DOWNLOAD_IDLE);
                                hba.setDiscoveredStatus(HbaInfo.DISCOVERED);
                                hBAnyware.insertDiscoveredItemIntoTree(hba);

                                int numTargets = targetList.size();
                                // Removing index 0 once per counted entry empties the list while
                                // inserting targets in their original order.
                                for(int i=0; i<numTargets; i++) {
                                    scsiTargetInfo = (ScsiTargetInfo)targetList.remove(0);
                                    hBAnyware.insertDiscoveredItemIntoTree(scsiTargetInfo);
                                }
                                break;

                            case 2:
                                DefaultMutableTreeNode adapterNode = hBAnyware.FindTreeNodeByHba(hba);
                                if(adapterNode != null)
                                    hBAnyware.removeNodeFromTree(adapterNode);
                                break;

                            case 3:
                            case 5:
                                // Reuses the adapterNode variable declared under case 2, which is
                                // in scope for every later case of the same switch.
                                adapterNode = hBAnyware.FindTreeNodeByHba(hba);
                                if(adapterNode != null) { // Hba already in tree
                                    // Updates the object already in the tree in place, so fields
                                    // not copied here, such as its download status, keep their
                                    // current values.
                                    HbaInfo h = (HbaInfo)(adapterNode.getUserObject());
                                    h.setDiscoveredStatus(HbaInfo.DISCOVERED);
                                    h.setLinkStatus(hba.getLinkStatus());
                                    h.setProxyAddress(hba.getProxyAddress());
                                    h.setProxyOnly(hba.isProxyOnly());
                                    treeModel.nodeChanged(adapterNode);
                                }
                                else {
                                    hba.setDownloadStatus(HbaInfo.DOWNLOAD_IDLE);
                                    hba.setDiscoveredStatus(HbaInfo.DISCOVERED);
                                    hBAnyware.insertDiscoveredItemIntoTree(hba);

                                    numTargets = targetList.size();
                                    for(int i=0; i<numTargets; i++) {
                                        scsiTargetInfo = (ScsiTargetInfo)targetList.remove(0);
                                        hBAnyware.insertDiscoveredItemIntoTree(scsiTargetInfo);
                                    }
                                }
                                break;

                             case 4:
                                adapterNode = hBAnyware.FindTreeNodeByHba(hba);
                                if(adapterNode != null) {
                                    HbaInfo h = (HbaInfo)(adapterNode.getUserObject());
                                    h.setDiscoveredStatus(HbaInfo.UNDISCOVERED);
                                    treeModel.nodeChanged(adapterNode);
                                }
                                break;

                             case 6:
                                hba.setDownloadStatus(HbaInfo.DOWNLOAD_IDLE);
                                hba.setDiscoveredStatus(HbaInfo.DISCOVERED);
                                hBAnyware.insertDiscoveredItemIntoTree(hba);
                                // Called while targetList still holds the full new list, so it can
                                // compare against it before the loop below drains it.
                                hBAnyware.removeNoLongerDiscoveredTargets(hba, targetList);

                                // Add newly discovered targets to the tree
                                numTargets = targetList.size();
                                for(int i=0; i<numTargets; i++) {
                                    scsiTargetInfo = (ScsiTargetInfo)targetList.remove(0);
                                    hBAnyware.insertDiscoveredItemIntoTree(scsiTargetInfo);
                                }

                                numTargets = targetList.size();
                                for(int i=0; i<numTargets; i++) {
                                    scsiTargetInfo = (ScsiTargetInfo)targetList.remove(0);
                                    hBAnyware.insertDiscoveredItemIntoTree(scsiTargetInfo);
                                }
                                break;

                            case 99:
                                hBAnyware.getStatusBar().setText(" ");
                                break;
                        }
                        } }); } catch (Exception e) { e.printStackTrace(); }
                        // After an event is applied, the thread yields and pauses briefly before
                        // polling the queue again.
                        yield();
                        try {
                            // An interrupt only cuts this pause short; the loop carries on.
                            this.sleep(5);
                        }
                        catch (InterruptedException e) { }
                    }
                }
                // Skips the idle pause below, so a rejected or filtered item is followed by an
                // immediate check of the queue.
                continue;
             }
            // Reached only when the queue is empty, giving a 5 ms poll interval while idle.
            yield();
            try {
                this.sleep(5);
            }
            catch (InterruptedException e) {}
        }
    }
}
