/**
 * Runs a firmware download on its own thread through four rmapi steps in order: import the file,
 * verify it for the adapter, send it, then download it. The first nonzero status stops the
 * sequence and is stored on the adapter with its step number, 1 to 4; full success stores step 0.
 * Every return path marks the dialog's download thread complete.
 */
public class Download extends Thread{

	DownloadDialog downloadDialog;
	HbaInfo fwTarget;
	String firmwareFileName;
	int modelID;
	RmStub rmapi;
	/**
	 * Status of the last rmapi step run; 0 means that step succeeded.
	 */
	int status;

	// Constructor
	Download(DownloadDialog d, HbaInfo hba, String fName, RmStub rmapi){

		downloadDialog = d;
		fwTarget = hba;
		firmwareFileName = fName;
		this.rmapi = rmapi;

	} // End Download


	@Override
	public void run(){
		
		status = rmapi.RmImportHBAFile(firmwareFileName);

		if(status != 0) {
			fwTarget.setDownloadCompletionStatus(1, status);
			downloadDialog.setDownloadThreadComplete(true);
			return;

		} // if(status != 0) {

		status = rmapi.RmVerifyFirmware(fwTarget.getProxyAddress(),
			fwTarget.getPortWWN(), firmwareFileName);	

		if(status != 0) {
			fwTarget.setDownloadCompletionStatus(2, status);
			downloadDialog.setDownloadThreadComplete(true);
			return;

		} // if(status != 0) {

		// Send data to Port
		status = rmapi.RmSendHBAFile(fwTarget.getProxyAddress(),
			fwTarget.getPortWWN(), firmwareFileName);

		if(status != 0) {
			fwTarget.setDownloadCompletionStatus(3, status);
			downloadDialog.setDownloadThreadComplete(true);
			return;

		} // if(status != 0) {

		status = rmapi.RmDownloadFirmware(fwTarget.getProxyAddress(),
			fwTarget.getPortWWN(), firmwareFileName);

		if(status != 0) {
			fwTarget.setDownloadCompletionStatus(4, status);
			downloadDialog.setDownloadThreadComplete(true);
			return;

		} else {

			fwTarget.setDownloadCompletionStatus(0, status);
		} // if(status != 0) {
			
		downloadDialog.setDownloadThreadComplete(true);

	} // End public void run(){

} // End class Download extends Thread{
