/*
 * Holds one batch-log entry (an event code, a time, an HBA port WWN, a host name and a driver
 * parameter) and turns it into a readable sentence. Values come in through the five-argument
 * constructor or setBatchLogEvent. getEventDescription, which toString also returns, picks a
 * phrase from the constants at the bottom by event code and splices in the port, host and
 * parameter.
 */
import java.util.Date;

/*
 * A class to describe an entry in the batch log
 */
public class BatchLogEvent {
	//
	// Variables
	//
	int eventID;  
	Date time;  
	Wwn portWWN;
	String hostName;
	String driverParam;
	
	//
	// Constructors
	//
	public BatchLogEvent() {
		// time is left null here and the other fields empty; with eventID 0 a description comes
		// back only if some BatchEvent code equals 0, otherwise null.
		eventID = 0;
		portWWN = new Wwn();
		hostName = new String();
		driverParam = new String();
	}
	
	public BatchLogEvent(int eventID, Date time, Wwn portWWN, String hostName, String param) {
		this.eventID = eventID;
		this.time = time;
		// A new Wwn is built from the caller's value and new strings from the arguments, while the
		// Date is stored as passed. A null Wwn, host name or parameter throws NullPointerException
		// on the method call made on it.
		this.portWWN = new Wwn(portWWN.getWwn());
		this.hostName = new String(hostName.toString());
		driverParam = new String(param.toString());
	}
	
	//
	// Methods
	//
	public void setBatchLogEvent(int eventID, Date time, Wwn portWWN, String hostName, String param) {
		// Overwrites every field the same way the five-argument constructor fills them, so one
		// instance can be reused for another log entry.
		this.eventID = eventID;
		this.time = time;
		this.portWWN = new Wwn(portWWN.getWwn());
		this.hostName = new String(hostName.toString());
		driverParam = new String(param.toString());
	}
	
	public int getEventID() {
		return eventID;
	}
	
	public Date getTime() {
		return time;
	}
	
	public Wwn getPortWWN() {
		return portWWN;
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public String getDriverParam() {
		return driverParam;
	}
	
	/**
	 * Returns null for any eventID that matches no case, and toString passes that null on. Pieces
	 * are joined without added separators because each prefix ends in a space and ON_HOST,
	 * COMPLETED and FAILED carry their own spaces; e.g. FW_DOWNLOAD_FAILED with host h gives
	 * "Download of HBA " + the WWN text + " on host h failed".
	 */
	public String getEventDescription() {
		String eventDescription = null;
		
		switch (eventID) {
			case BatchEvent.BOE_CBTYPE_BATCH_OP_COMPLETED:
				eventDescription = BOE_CB_DESC_BATCH_OP_COMPLETED;
				break;			
			case BatchEvent.BOE_CBTYPE_BATCH_PREEX_COMPLETED:
				eventDescription = BOE_CB_DESC_BATCH_PREEX_COMPLETED;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_START:
				eventDescription = BOE_CB_DESC_FW_DOWNLOAD_START + portWWN.toString() + ON_HOST +
				                     hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_DONE:
				eventDescription = BOE_CB_DESC_FW_DOWNLOAD_OF_HBA + portWWN.toString() + ON_HOST +
				                     hostName + COMPLETED;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_DOWNLOAD_FAILED:
				eventDescription = BOE_CB_DESC_FW_DOWNLOAD_OF_HBA + portWWN.toString() + ON_HOST +
				                     hostName + FAILED;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_START:
				eventDescription = BOE_CB_DESC_FW_FILE_XFER_START + hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_DONE:
				eventDescription = BOE_CB_DESC_FW_FILE_XFER_DONE + hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_FW_FILE_XFER_FAILED:
				eventDescription = BOE_CB_DESC_FW_FILE_XFER_FAILED + hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_START:
				eventDescription = BOE_CB_DESC_DP_UPDATE_START + portWWN.toString() + ON_HOST +
                                     hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_DP_PARAM_ERROR:
				// With driverParam p this reads "Unable to set p for HBA " followed by the WWN
				// text, " on host " and the host name.
				eventDescription = BOE_CB_DESC_DP_PARAM_ERROR + driverParam + " " + FOR_HBA + portWWN.toString() + ON_HOST +
				                     hostName;
				break;			
			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_DONE:
				eventDescription = BOE_CB_DESC_DP_UPDATE_OF_HBA + portWWN.toString() + ON_HOST +
				                     hostName + COMPLETED;
				break;			
			case BatchEvent.BOE_CBTYPE_DP_DOWNLOAD_FAILED:
				eventDescription = BOE_CB_DESC_DP_UPDATE_OF_HBA + portWWN.toString() + ON_HOST +
				                     hostName + FAILED;
				break;
		}
		
		return eventDescription;
	}
	
	public java.lang.String toString() {
		return getEventDescription();
	}
	
	//
	// Constants
	//
	public final static String BOE_CB_DESC_BATCH_OP_COMPLETED = "Batch operation completed";
	public final static String BOE_CB_DESC_BATCH_PREEX_COMPLETED = "Batch operation initialization completed";
	
	public final static String BOE_CB_DESC_FW_DOWNLOAD_START = "Starting download of HBA ";
	public final static String BOE_CB_DESC_FW_DOWNLOAD_OF_HBA = "Download of HBA ";
	public final static String BOE_CB_DESC_FW_FILE_XFER_START = "Started transfer of download file to host ";
	public final static String BOE_CB_DESC_FW_FILE_XFER_DONE = "Completed transfer of download file to host ";
	public final static String BOE_CB_DESC_FW_FILE_XFER_FAILED = "Transfer of download file failed for host ";
	
	public final static String BOE_CB_DESC_DP_UPDATE_START = "Starting Driver Parameter updates for HBA ";
	public final static String BOE_CB_DESC_DP_PARAM_ERROR = "Unable to set ";
	public final static String BOE_CB_DESC_DP_UPDATE_OF_HBA = "Updates for HBA ";
	
	public final static String FOR_HBA = "for HBA ";
	public final static String ON_HOST = " on host ";
	
	public final static String COMPLETED = " completed";
	public final static String FAILED = " failed";
}
