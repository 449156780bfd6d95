import java.io.Serializable;

/**
 *
 * BatchEvent Class - Asynchronous batch operation event notification.
 *
 */
public class BatchEvent implements Serializable {
    /**
     * One instance is passed to RmGetNextBatchEvent repeatedly and filled in place, so its fields
     * describe only the latest event.
     */
    int jobID;
    int eventID;
    String  hostName;
    Wwn     portWWN;
    boolean global;
    int resultCode;
    String driverParamName;
    int callStatus;

    /* Event ids for batch callback events */
    public static final int	BOE_CBTYPE_BATCH_OP_COMPLETED	 	 = 100;
    public static final int BOE_CBTYPE_BATCH_PREEX_COMPLETED	 = 101;
    public static final int BOE_CBTYPE_FW_DOWNLOAD_START	 	 = 102;
    public static final int BOE_CBTYPE_FW_DOWNLOAD_DONE			 = 103;
    public static final int BOE_CBTYPE_FW_DOWNLOAD_FAILED		 = 104;
    public static final int BOE_CBTYPE_FW_FILE_XFER_START		 = 105;
    public static final int BOE_CBTYPE_FW_FILE_XFER_DONE		 = 106;
    public static final int BOE_CBTYPE_FW_FILE_XFER_FAILED		 = 107;
    public static final int BOE_CBTYPE_DP_DOWNLOAD_START		 = 108;
    public static final int BOE_CBTYPE_DP_PARAM_ERROR			 = 109;
    public static final int BOE_CBTYPE_DP_DOWNLOAD_DONE			 = 110;
    public static final int BOE_CBTYPE_DP_DOWNLOAD_FAILED		 = 111;

   /**
    * BatchEvent Constructor.
    */
    public BatchEvent () {
	// hostName, portWWN and driverParamName stay null here, and callStatus stays 0.
	jobID 	            	= 0;
	eventID 	    	   = 0;
	global 	        	   = false;
	resultCode       	   = 0;
    }

    /**
     * BatchEvent Constructor.
     *
     * @param jobID Job ID.
     * @param eventID Event ID.
     * @param hostName Name of host.
     * @param portWWN WWPN of port.
     * @param global Global Event indicator
     * @param resultCode ResultCode.
     * @param driverParamName Driver parameter name.
     *
     */ 
    public  BatchEvent(int jobID, 
		int eventID, 
		String hostName, 
		Wwn portWWN, 
		boolean global, 
		int resultCode,
		String  driverParamName) {
	this.jobID  	        = jobID;
	this.eventID 	        = eventID;
	this.hostName 	    = hostName; 		
	this.portWWN  	    = portWWN; 		 
	this.global   	    = global; 		 
	this.resultCode       	= resultCode;
	this.driverParamName  = driverParamName;
    }

   /**
    * setBatchEvent method.
    *
    * @param jobID Job ID.
    * @param eventID Event ID.
    * @param hostName Name of host.
    * @param portWWN WWPN of port.
    * @param global Global Event indicator
    * @param resultCode Result Code.
    * @param driverParamName Driver parameter name.
    * 
    */
    public void setBatchEvent(int jobID, 
		int eventID, 
		String hostName, 
		Wwn portWWN, 
		boolean global, 
		int resultCode,
		String driverParamName) {	
	// Overwrites every field except callStatus, which keeps its previous value.
	this.jobID  	= jobID;
	this.eventID 	= eventID;
	this.hostName 	= hostName; 		
	this.portWWN  	= portWWN; 		 
	this.global   	= global; 		 
	this.resultCode = resultCode;
	this.driverParamName = driverParamName;
    } 

   /**
    * getJobID method.
    *
    * @return Job ID.
    *
    */
    public int getJobID() {
	return(jobID);
    }

   /**
    * getEventID method.
    *
    * @return Event ID.
    *
    */
    public int getEventID() {
	return(eventID);
    }

   /**
    * getHostName method.
    *
    * @return Host Name.
    *
    */
    public  String getHostName() {
	return(hostName);
    }

   /**
    * getPortWWN method.
    *
    * @return Port WWN.
    *
    */
    public  Wwn getPortWWN() {
	return(portWWN);
    }

   /**
    * isGlobal method.
    *
    * @return Global Indicator.
    *
    */
    public  boolean isGlobal() {
	return(global);
    }

   /**
    * getResultCode method.
    *
    * @return Result Code.
    *
    */
    public  int getResultCode() {
	return(resultCode);
    }

   /**
    * getDriverParamName method.
    *
    * @return Driver parameter name.
    *
    */
    public  String getDriverParamName() {
	return(driverParamName);
    }

   /**
    * setCallStatus method.
    *
    * @param status Call status code.
    *
    */
    public void setCallStatus(int status) {
	callStatus = status;
    }

   /**
    * getCallStatus method.
    *
    * @return Call status Code.
    *
    */
    public int getCallStatus() {
	return(callStatus);
    }

   /**
    * sync method.
    *
    * @param param BatchEvent instance.
    *
    */
    public void sync(BatchEvent param) {
	// Copies this event into param, with a new Wwn and new strings rather than shared references.
	// portWWN, hostName and driverParamName must be non-null, or a NullPointerException is thrown.
	// callStatus is not copied.
	param.portWWN = new Wwn(this.portWWN.getWwn());
	param.hostName = new String(this.hostName);
	param.driverParamName = new String(this.driverParamName);
	param.jobID = this.jobID;
	param.eventID = this.eventID;
	param.global = this.global;
	param.resultCode = this.resultCode;
    }

}
