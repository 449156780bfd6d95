import java.util.ArrayList;

import javax.swing.JTextField;

/*
 * A thread that marks the HBAs that match the batch operation and selects them
 * in the batch download dialog.
 */
public class BuildBatchHbaListThread extends Thread {
	BatchDownloadDialog batchDownloadDialog;
	RmStub rmapi;
	JTextField fileField;
	JTextField supportedTargetsField;
	ArrayList availableHbaList;
	String driverName;
	int batchOpType;
	int status;
	
	//
	// Constructor
	//
	BuildBatchHbaListThread(BatchDownloadDialog batchDownloadDialog, RmStub rmapi, int batchOpType,
			                   JTextField fileField, ArrayList availableHbaList,
			                   JTextField supportedTargetsField, String driverName) {
		this.batchDownloadDialog = batchDownloadDialog;
		this.rmapi = rmapi;
		this.batchOpType = batchOpType;
		this.fileField = fileField;
		this.availableHbaList = availableHbaList;
		this.supportedTargetsField = supportedTargetsField;
		this.driverName = driverName;   
	}

	//
	// Other methods
	//
	public void run() {
		//
		// Loop around the initial list of HBAs and for each HBA, if it meets basic requirements  
		// for a batch operation, mark it as a match and select it.	
		ArrayList allTargets = new ArrayList();
		Hba hba;
		// One attributes object is reused for every HBA; the model is read only after a successful
		// fill, so stale values from an earlier HBA are never used.
		HbaAttributes hbaAttr = new HbaAttributes();
		String model;
		
		// Batch operation type 1 is the firmware download
		if (batchOpType == 1) {
			// Only the firmware branch appends models, so the field is cleared for that type
			// alone.
			supportedTargetsField.setText("");	
		}
		
		for (int i = 0; i < availableHbaList.size(); i++) {
			hba = (Hba)availableHbaList.get(i);
			
			if (batchOpType == 1) {
				// A return of 0 counts as a match; any other value leaves the HBA's match and
				// selection flags untouched.
				if (rmapi.RmVerifyFirmware(hba.getProxyAddress(), hba.getPortWWN(), 
						                   fileField.getText()) == 0) {
					// Set attribute indicating this HBA is a match for the download file     	   
					hba.setBatchOpFileMatch(true);
					hba.setSelected(true);
					
					// Record the model name as a supported batch download target HBA. 
					// This string lets the user know what type of HBA is supported 
					// for the firmware file chosen.
					if (rmapi.RmGetAdapterAttributes(hba.getProxyAddress(), hba.getPortWWN(),
							                         hbaAttr, false) == 0) {
						model = hbaAttr.getModel();
						boolean foundModel = false;
						// allTargets keeps each model once, so the field lists distinct models in
						// discovery order, e.g. "A,B" for HBAs of models A, B, A.
						for (int j = 0; j < allTargets.size(); j++) {
							if (model.equals(allTargets.get(j))) {
								foundModel = true;
								break;
							}
						}
						if (!foundModel) {
							// This must be a model we haven't seen before (i.e. mixed model 
							// config).  Add it to the target list.
							if (supportedTargetsField.getText().length() > 0) {
								supportedTargetsField.setText(supportedTargetsField.getText() + ",");
							}
							supportedTargetsField.setText(supportedTargetsField.getText() + model);
							allTargets.add(model);
						}
					}
				}    	   
			} else if (Support.getPlatformAndDriverString(rmapi.RmGetDriverType(hba.getProxyAddress(), 
					               hba.getPortWWN())).equals(driverName)) {
				hba.setBatchOpFileMatch(true);
				hba.setSelected(true);    		
			}   				

			// Pauses about 2 ms between HBAs; an interrupt is ignored and the loop continues.
			yield();
		    try {
			     sleep(2);
		    } catch (InterruptedException e) {}
		}
		
		// Called exactly once after the scan, even when the HBA list is empty.
		batchDownloadDialog.hbaDiscoveryDone();		
	}
}
