import java.text.DateFormat;
import java.util.Date;

import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 *  BatchCBQueueQueryThread Class - Thread for receiving batch download asynchronous event notifications.
 */
public class BatchCBQueueQueryThread extends Thread {

    int jobID;			// Job ID.
    int batchOpType;
    RmStub rmapi;		// RmStub Interface.
    Object entry;
    JTree tree;			// Selection Tree.
    Timer animationTimer;	// Animation Timer.
    JProgressBar downloadProgressBar;
    BatchDownloadDialog batchDownloadDialog;
    DefaultTreeModel treeModel;
    String hostName;		// Name of host.
    String driverParam;
    Wwn    portWWN;		// WWPN of port.
    boolean global;
    DateFormat time;
    int resultCode;		// Result code.
    String driverParamName;	// Driver Parameter name string.
    float progressPoint;
    float progressPoints;	// Number of progress points.

    volatile boolean terminate;		// Termination indicator.

   /**
    * BatchCBQueueQueryThread Constructor.
    *
    * @param jobID Job ID.
    * @param batchOpType Batch Operation Type.
    * @param progressPoints Progress Points.
    * @param batchDownloadDialog BatchDownloadDialog instance.
    *
    */ 
    BatchCBQueueQueryThread(int jobID, 
			    int batchOpType,
			    float progressPoints,
			    BatchDownloadDialog batchDownloadDialog) {
	// progressPoints is the divisor for the progress bar. It must be positive and should equal the
	// number of finishing events expected: download done or failed, transfer done or failed, and
	// parameter error.
	this.jobID             	 	     = jobID;
	this.batchOpType       	 	     = batchOpType;
	this.progressPoints    	 	     = progressPoints;
	this.batchDownloadDialog 	     = batchDownloadDialog;
	this.rmapi                 	     = this.batchDownloadDialog.getRmapi();
	this.animationTimer        	     = this.batchDownloadDialog.getAnimationTimer();
	this.tree                  	     = this.batchDownloadDialog.getTree();
	this.treeModel  		     = (DefaultTreeModel)this.tree.getModel();
	this.downloadProgressBar   	     = this.batchDownloadDialog.getDownloadProgressBar();
	this.progressPoint                   = 0;
	// The bar is reset so a new job starts from 0 rather than from the previous job's value.
	this.downloadProgressBar.setValue(0);
	this.terminate 	           = false; 
    }

   /**
    * Thread run method.
    */ 
   public void run() {
	int localRetCode = 0;
	int localEventID = 0;
	Host currentHost = null;
	Hba currentHBA = null;
	int i = 0;
	DefaultMutableTreeNode node = null;
	int nodes = 0;
	boolean searchNodeComplete = false;
	BatchEvent batchEvent = new BatchEvent();
	// The tree must show at least its root row when the thread starts. Root children are expected
	// to hold Host objects, and their children Hba objects.
	DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getPathForRow(0).getLastPathComponent();

	// Loop until instructed to terminate
	while (terminate == false) {
	    // All events already queued for the job are drained before the next outer poll. A 5 ms
	    // sleep follows each event.
	    while (rmapi.RmAreBatchEventsAvailable(jobID)) {
		localRetCode = rmapi.RmGetNextBatchEvent(jobID, batchEvent);

		// An event that could not be fetched is skipped with no status or progress change.
		if (localRetCode == 0) {
		    // Construct BatchLogEvent and stuff into the linked list
		    // for later processing.
		    localEventID = batchEvent.getEventID();
		    hostName = batchEvent.getHostName();
		    portWWN = batchEvent.getPortWWN();
		    global = batchEvent.isGlobal();
		    driverParam = batchEvent.getDriverParamName();
		    resultCode = batchEvent.getResultCode();
		    // The log entry is stamped with the time it was received here.
		    BatchLogEvent batchLogEvent = new BatchLogEvent(localEventID, new Date(),
								    portWWN, hostName, driverParam);
		    batchDownloadDialog.addBatchLogEventToList(batchLogEvent);

		    // Add to Batch Log Table
		    batchDownloadDialog.addBatchLogTableEntry(batchLogEvent);

		    // Driver parameter batch operation
		    if (batchOpType == 2) {
			driverParamName = batchEvent.getDriverParamName();
		    } else {
			driverParamName = "";
		    }

		    // Have a replacement/download/locate event,
		    // so find the appropriate Host node.
		    currentHost = null;
		    currentHBA = null;
		    searchNodeComplete = false;
		    // Completion events refer to the whole job, so no node is searched.
		    if (localEventID != BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED &&
			localEventID != BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED) {

			for (i = 0, nodes = root.getChildCount(); i < nodes ; i++) {
			    // Have a host node
			    node = (DefaultMutableTreeNode)root.getChildAt(i);
			    currentHost = (Host)node.getUserObject();

			    // Host name from the event matches that of the current node ?
			    if (currentHost.toString().equals(batchEvent.getHostName())) {
				// Examine the entry in the HBA list that corresponds to the event
				if (localEventID == BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE ||
				    localEventID == BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED ||
				    localEventID == BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START) {
				    break;
				} else {
				    int childCount = node.getChildCount();
				    searchNodeComplete = false;
				    for (int j = 0; j < childCount; j++) {
					currentHBA = (Hba)((DefaultMutableTreeNode)node.getChildAt(j)).getUserObject();
					if (currentHBA.getPortWWN().isEqual(batchEvent.getPortWWN())) {
					    searchNodeComplete = true;
					    break;
					}
				    }

				    // If no HBA on this host has the port WWN, the search carries on to later
				    // hosts.
				    if (searchNodeComplete) break;
				}
			    }
			}
		    }

		    // Act on event id
		    switch (localEventID) {
			// Status codes used in this switch: an HBA is 3 on start, 1 when done and 2 when
			// failed; a host is 5 when transfer starts, 3 when transfer is done and 4 when
			// transfer failed. For each selected host, status 3 drops to 2 if any selected HBA
			// failed, and status 4 marks every selected HBA as 2. These roll-ups finish before the
			// dialog is told the job is over.
			case BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED: 
			    int childCount = root.getChildCount();
			    for (i = 0; i < childCount; i++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
				Host host = (Host)child.getUserObject();
				if (host.isSelected()) {
				    switch (host.getOpStatus()) {
					case Host.BATCH_STATUS_FILE_XFER_OK:
					    // Host fails if any selected HBA failed
					    int hbaCount2 = child.getChildCount();
					    for (int j = 0; j < hbaCount2; j++) {
						Hba hba = (Hba)((DefaultMutableTreeNode)child.getChildAt(j)).getUserObject();
						if (hba.isSelected()) {
						    if (hba.getOpStatus() == 2) {
							host.setOpStatus(Host.BATCH_STATUS_FAIL);
							break;
						    }
						}
					    }
					    break;
					case Host.BATCH_STATUS_FILE_XFER_FAIL:
					    // Mark every selected HBA as failed
					    int hbaCount = child.getChildCount();
					    for (int j = 0; j < hbaCount; j++) {
						Hba hba = (Hba)((DefaultMutableTreeNode)child.getChildAt(j)).getUserObject();
						if (hba.isSelected()) {
						    hba.setOpStatus(2);
						}
					    }
					    break;
					default:
					    break;
				    }
				}
			    }
			    batchDownloadDialog.setTreeEditMode(BatchDownloadDialog.TREE_MODE_VIEW_RESULTS);
			    batchDownloadDialog.batchOpCompletionHandler();
			    // The job is closed before prepareToStop, and the return ends the thread. No
			    // further events for this job are read.
			    rmapi.RmBOECloseBatchJob(jobID);
			    batchDownloadDialog.prepareToStop();
			    return;

			case BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED:
			    // Pre-execution is complete, so the job is now started.
			    rmapi.RmBOEExecuteBatchJob(jobID);
			    break;

			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_START:
			    currentHBA.setOpStatus(3);
			    break;

			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_DONE:
			    currentHBA.setOpStatus(1);
			    batchDownloadDialog.adjustHostCounters(currentHost, true);
			    // Show progress
			    progressPoint++;
			    // Float division avoids integer truncation to 0. The cast then drops the fraction:
			    // 3 of 8 points gives 37.5, shown as 37.
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_FAILED:
			    currentHBA.setOpStatus(2);
			    batchDownloadDialog.adjustHostCounters(currentHost, false);
			    // Show progress
			    progressPoint++;
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START:
			    currentHost.setOpStatus(Host.BATCH_STATUS_IN_PROGRESS);
			    break;

			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE:
			    currentHost.setOpStatus(Host.BATCH_STATUS_FILE_XFER_OK);
			    progressPoint++;
			    // Show progress
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED:
			    currentHost.setOpStatus(Host.BATCH_STATUS_FILE_XFER_FAIL);
			    progressPoint++;
			    // Show progress
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_START:
			    currentHBA.setOpStatus(3);
			    break;

			case BatchEvent.BOE_CBTYPE_DP_PARAM_ERROR:
			    currentHBA.setOpStatus(2);
			    batchDownloadDialog.adjustHostCounters(currentHost, false);
			    // Show progress
			    progressPoint++;
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_DONE:
			    currentHBA.setOpStatus(1);
			    batchDownloadDialog.adjustHostCounters(currentHost, true);
			    // Show progress
			    progressPoint++;
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_FAILED:
			    currentHBA.setOpStatus(2);
			    batchDownloadDialog.adjustHostCounters(currentHost, false);
			    // Show progress
			    progressPoint++;
			    downloadProgressBar.setValue((int)(progressPoint / progressPoints * 100));
			    break;

			default:
			    break;
		    }

		    // Pass this thread on
		    Thread.yield();

		    // Try an re-dispatch ?
		    try {
			// Once terminate() is set, the thread returns after the current event, and events
			// still queued are left unread.
			if (terminate == false) sleep(5);
			else return;
		    } catch (InterruptedException e) {
		    }
		}
	    }

	    Thread.yield();

	    try {
		// An interrupt only cuts the sleep short. The thread ends only through terminate() or the
		// completion event.
		if (terminate == false) sleep(5);
	    } catch (InterruptedException e) {
	    }
	}
    }

   // Set termination indicator
    public void terminate() {
	// Checked between events and between polls, so the thread stops after the current rmapi call
	// returns, within about one 5 ms sleep.
	terminate = true;
    }

};
