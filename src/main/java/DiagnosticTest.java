/*
 * Describes one diagnostic test run on an HBA. It holds the request values fixed at construction
 * (type, loopback flag, cycle count, error action, echo target), a handle and terminated flag set
 * later, and the progress and result counters that setStatus fills in.
 * DiagnosticTestExecutionThread reads testState from it while polling and records a failure code
 * through setAbortStatus. The constants give the type, state, status, error-action and mode codes,
 * and diagErrorToString turns an error status into display text.
 */
import java.io.Serializable;

/*
 * A class that models one diagnostic test and the status of its execution
 */
public class DiagnosticTest implements Serializable {
	
	//   
	// Constructors 
	//
	public DiagnosticTest(int testType, byte internalLoopbackFlag, int testCycles, byte errorAction, 
			                 Wwn echoTarget) {
		// Neither constructor sets testState or the other result fields, so they read 0
		// (DIAG_TEST_STATE_IDLE and DIAG_TEST_STATUS_SUCCESS) until setStatus runs.
		testHandle = 0;
		this.testType = testType;
		this.internalLoopbackFlag = internalLoopbackFlag;
		this.testCycles = testCycles;
		this.errorAction = errorAction;
		// Kept as the same Wwn object the caller passed.
		this.echoTarget = echoTarget;
		terminated = false;
		abortStatus = 0;
	}
	
	public DiagnosticTest() {
		testHandle = 0;
		testType = 0;
		internalLoopbackFlag = 0;
		testCycles = 0;
		errorAction = 0;
		// errorAction 0 equals DIAG_TEST_CONTINUE_ON_ERROR, and testType 0 matches none of the
		// DIAG_TEST_TYPE codes.
		echoTarget = null;
		abortStatus = 0;
		terminated = false;
	}
	
	//
	// Methods
	//
	public boolean isTerminated() {
		return terminated;
	}
	
	public void setTerminated(boolean b) {
		terminated = b;
	}
	
	public void setTestHandle(int h) {
		testHandle = h;
	}
	
	public int getTestHandle() {
		return testHandle;
	}
	
	public int getTestType() {
		return testType;
	}
	
	public int getTestCycles() {
		return testCycles;
	}
	
	public byte getInternalLoopbackFlag() {
		return internalLoopbackFlag;
	}
	
	public byte getErrorAction() {
		return errorAction;
	}
	
	public Wwn getEchoTarget() {
		return echoTarget;
	}
	
	public int getTestState() {
		return testState;
	}
	
	public int getExecuteTime() {
		return executeTime;
	}
	
	public int getFinalStatus() {
		return finalStatus;
	}
	
	public int getCompletedCycles() {
		return completedCycles;
	}
	
	public int getErrorCycles() {
		return errorCycles;
	}
	
	public int getAddlErrorInfo() {
		return addlErrorInfo;
	}
	
	public int getXmitErrors() {
		return xmitErrors;
	}
	
	public int getRecvErrors() {
		return recvErrors;
	}
	
	/**
	 * DiagnosticTestExecutionThread stores here the nonzero status from RmRunDiagTest when a test
	 * cannot start. It also stores any status from RmGetDiagTestStatus that is neither 0 nor
	 * Error.TEST_RUNNING, before it reports the abort.
	 */
	public void setAbortStatus(int s) {
		abortStatus = s;
	}
	
	public int getAbortStatus() {
		return abortStatus;
	}
	
	/**
	 * Replaces all eight result fields in one call; every argument is an int, so a swapped order
	 * still compiles and puts values in the wrong fields.
	 */
	public void setStatus(int testState, int executeTime, int finalStatus, int completedCycles,
			                int errorCycles, int addlErrorInfo, int xmitErrors, int recvErrors) {
		this.testState = testState;
		this.executeTime = executeTime;
		this.finalStatus = finalStatus;
		this.completedCycles = completedCycles;
		this.errorCycles = errorCycles;
		this.addlErrorInfo = addlErrorInfo;
		this.xmitErrors = xmitErrors;
		this.recvErrors = recvErrors;
	}
	
	public java.lang.String toString() {
		return null;
	}

	/**
	 * Maps status codes 1 through 10 to their DESC text, e.g. 4 gives "Timeout"; any other code,
	 * including DIAG_TEST_STATUS_SUCCESS (0), returns the empty string, never null.
	 */
	public static String diagErrorToString(int code) {
		String status = "";

		switch(code) {
		case DIAG_TEST_STATUS_ERROR_GENERAL:
			status = DESC_DIAG_TEST_STATUS_ERROR_GENERAL;
			break;
		case DIAG_TEST_STATUS_ERROR_LINK_DOWN:
			status = DESC_DIAG_TEST_STATUS_ERROR_LINK_DOWN;
			break;
		case DIAG_TEST_STATUS_ERROR_IOERR:
			status = DESC_DIAG_TEST_STATUS_ERROR_IOERR;
			break;
		case DIAG_TEST_STATUS_ERROR_TIMEOUT:
			status = DESC_DIAG_TEST_STATUS_ERROR_TIMEOUT;
			break;
		case DIAG_TEST_STATUS_ERROR_TRANSMIT:
			status = DESC_DIAG_TEST_STATUS_ERROR_TRANSMIT;
			break;
		case DIAG_TEST_STATUS_ERROR_RECV:
			status = DESC_DIAG_TEST_STATUS_ERROR_RECV;
			break;
		case DIAG_TEST_STATUS_ERROR_MBOX:
			status = DESC_DIAG_TEST_STATUS_ERROR_MBOX;
			break;
		case DIAG_TEST_STATUS_ERROR_ECHO_NOT_SUPPORTED:
			status = DESC_DIAG_TEST_STATUS_ERROR_ECHO_NOT_SUPPORTED;
			break;
		case DIAG_TEST_STATUS_ERROR_ECHO_FAILED:
			status = DESC_DIAG_TEST_STATUS_ERROR_ECHO_FAILED;
			break;
		case DIAG_TEST_STATUS_ERROR_ECHO_TARGET_UNREACHABLE:
			status = DESC_DIAG_TEST_STATUS_ERROR_ECHO_TARGET_UNREACHABLE;
			break;
		}
		
		return status;
	}
	
	//
	// Variables
	//
	public boolean terminated = true;
	public int abortStatus = 0;	
	public int testHandle;         
	public int testType;            
	public byte internalLoopbackFlag; 
	public int testCycles;         
	public byte errorAction; 
	public Wwn echoTarget;                    
	/**
	 * testState through recvErrors are the results written together by setStatus.
	 */
	public int testState;          
	public int executeTime;
	public int finalStatus;
	public int completedCycles;
	public int errorCycles;
	public int addlErrorInfo;
	public int xmitErrors;
	public int recvErrors;
	
	// 
	// Constants
	//
	public final static int DIAG_TEST_TYPE_POST = 1;
	/**
	 * Test types (1 to 4) and test IDs (0 to 4) are separate numberings: echo is type 4 but ID 3
	 * and POST is type 1 but ID 4, so one cannot be used for the other.
	 */
	public final static int DIAG_TEST_TYPE_LOOPBACK = 2;
	public final static int DIAG_TEST_TYPE_PCI_LOOPBACK = 3;
	public final static int DIAG_TEST_TYPE_ECHO = 4;
	
	public final static int DIAG_TEST_ID_PCI_LOOPBACK = 0;
	public final static int DIAG_TEST_ID_INTERNAL_LOOPBACK = 1;
	public final static int DIAG_TEST_ID_EXTERNAL_LOOPBACK = 2;
	public final static int DIAG_TEST_ID_ECHO = 3;
	public final static int DIAG_TEST_ID_POST = 4;
	
	/**
	 * The execution thread treats COMPLETE as a finished test, and CANCELING or CANCELED as a
	 * cancel that ends the whole run.
	 */
	public final static int DIAG_TEST_STATE_IDLE = 0;
	public final static int DIAG_TEST_STATE_PENDING = 1;
	public final static int DIAG_TEST_STATE_RUNNING = 2;
	public final static int DIAG_TEST_STATE_PAUSED = 3;
	public final static int DIAG_TEST_STATE_CANCELING = 4;
	public final static int DIAG_TEST_STATE_CANCELED = 5;
	public final static int DIAG_TEST_STATE_COMPLETE = 6;
	
	public final static int DIAG_TEST_STATUS_SUCCESS = 0;
	public final static int DIAG_TEST_STATUS_ERROR_GENERAL = 1;
	public final static int DIAG_TEST_STATUS_ERROR_LINK_DOWN = 2;
	public final static int DIAG_TEST_STATUS_ERROR_IOERR = 3;
	public final static int DIAG_TEST_STATUS_ERROR_TIMEOUT = 4;
	public final static int DIAG_TEST_STATUS_ERROR_TRANSMIT = 5;
	public final static int DIAG_TEST_STATUS_ERROR_RECV = 6;
	public final static int DIAG_TEST_STATUS_ERROR_MBOX = 7;
	public final static int DIAG_TEST_STATUS_ERROR_ECHO_NOT_SUPPORTED = 8;
	public final static int DIAG_TEST_STATUS_ERROR_ECHO_FAILED = 9;
	public final static int DIAG_TEST_STATUS_ERROR_ECHO_TARGET_UNREACHABLE = 10;
	
	public final static String DESC_DIAG_TEST_STATUS_ERROR_GENERAL = "Application Error";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_LINK_DOWN = "Link Down";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_IOERR = "I/O Error";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_TIMEOUT = "Timeout";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_TRANSMIT = "Transmit Error";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_RECV = "Receive Error";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_MBOX = "Mailbox Error";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_ECHO_NOT_SUPPORTED = "Echo not supported";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_ECHO_FAILED = "Echo failed";
	public final static String DESC_DIAG_TEST_STATUS_ERROR_ECHO_TARGET_UNREACHABLE = "Echo target unreachable";
	
	/**
	 * Declared byte to match the errorAction field.
	 */
	public final static byte DIAG_TEST_STOP_ON_ERROR = 1;
	public final static byte DIAG_TEST_CONTINUE_ON_ERROR = 0;
	
	/**
	 * Chooses whom the execution thread reports to: QUICK_TEST goes to the diagnostics template,
	 * CUSTOM to the test dialog, which alone gets the per-test start, stats and abort callbacks.
	 */
	public final static int DIAG_TEST_MODE_QUICK_TEST = 1;
	public final static int DIAG_TEST_MODE_CUSTOM = 2;
}
