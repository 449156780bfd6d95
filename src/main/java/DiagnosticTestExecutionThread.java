import java.util.ArrayList;

/*
 * A thread to run through a set of diagnostic tests.
 * 
 * Note that tests are performed as they appear on the list.  The targetHba object
 * provided is used for all of the tests, even if a test requires a target (e.g.
 * an echo test requires an echo target).
 */
public class DiagnosticTestExecutionThread extends Thread {
	//
	// Variables
	//
	public HbaInfo targetHba;
	public HbaDiagnosticTestDialog hbaDiagnosticTestDialog;
	public HbaDiagnosticsTemplate hbaDiagnosticsTemplate;
	public RmStub rmapi;
	public ArrayList testSet;
	public int diagTestMode;
	/**
	 * Set only by stopTests; run polls it before each test and on every status poll.
	 */
	public volatile boolean cancelIt;
	/**
	 * Reset before each test and set when the start or a status call returns an error.
	 */
	public boolean testAborted;
	
	//
	// Constructors
	//
	DiagnosticTestExecutionThread(HbaInfo targetHba, int diagTestMode, HbaDiagnosticTestDialog  hbaDiagnosticTestDialog,
			                          HbaDiagnosticsTemplate hbaDiagnosticsTemplate, RmStub rmapi, 
			                          ArrayList testSet) {
		this.targetHba = targetHba;
		this.diagTestMode = diagTestMode;
		this.hbaDiagnosticTestDialog = hbaDiagnosticTestDialog;
		this.hbaDiagnosticsTemplate = hbaDiagnosticsTemplate;
		this.rmapi = rmapi;
		this.testSet = testSet;
		cancelIt = false;
	}
	
	//
	// Other methods
	//
	public void run() {
		// The size is read once, so the list must not shrink while the thread runs.
		int numTests = testSet.size();
		DiagnosticTest test;
		for (int i = 0; i < numTests; i++) {
			// Waits about 2 s between tests, but not before the first.
			if (i > 0) {
			   yield();
		       try {
			        sleep(2000);
		       } catch (InterruptedException e) {}
			}
			testAborted = false;
			
			//
			// If the cancelIt flag is set by stopTests, bail out 
			// now.
			//
			if (cancelIt) {
				// In quick mode a cancel caught here returns with no callback at all.
				if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
				   hbaDiagnosticTestDialog.allTestsCanceled();
				}
				return;
			}
			
			//
			// Process the next test
			//
			
			// Run the diag test
			test = (DiagnosticTest)testSet.get(i);
			
			if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
			    hbaDiagnosticTestDialog.testStarting(test);
			}
			// Only 0 means the test started; any other value becomes its abort status and the loop
			// moves to the next test.
			int status = rmapi.RmRunDiagTest(targetHba.getProxyAddress(), targetHba.getPortWWN(), test);
			// Status 0 means OK
			if (status == 0) {
				
				if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
				    hbaDiagnosticTestDialog.testStarted(test);
				}
				
				//
				// If the test was started, we have to wait for it to complete.
				// We wait for one of the following to happen:
				//   1. The test state changes to 'complete' or 'canceled'.
				//   2. The RmGetDiagTestStatus call returns OK.
				//   3. A status other than OK or 'test running' is returned by
				//      the RmGetDiagTestStatus call.
				//
				while (true) {
					//
					// See if we need to cancel the test
					//
					if (cancelIt) {
						// The cancel request is repeated on every poll until the state reaches
						// CANCELED or a status call fails.
						rmapi.RmCancelDiagTest(targetHba.getProxyAddress(), targetHba.getPortWWN(), test);
					}
					
					//
					// Check the status of the current test (60 means the test is still running)
					//
					int testStatus = rmapi.RmGetDiagTestStatus(targetHba.getProxyAddress(), 
							                                   targetHba.getPortWWN(), test);
					// 60 means the test is still running and 0 means the call finished; any other
					// value is treated as an abort.
					if ((testStatus == Error.TEST_RUNNING) || 
							 (testStatus == 0)) {
						
						// If the test was canceled, get out of this loop.
						if (test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_CANCELED) {
							// If the diag test was canceled, bail out now
							if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_QUICK_TEST) {
							   hbaDiagnosticsTemplate.testCanceled(test);
							} else {
						       hbaDiagnosticTestDialog.testCanceled(test);
							}
							// Returning here skips the remaining tests and the allTestsCompleted
							// callback.
							return;
						}
						
						// For the custom diag test dialog only, we want to update stats as we go
						if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
							hbaDiagnosticTestDialog.updateDiagTestStats(test);
						}
						
						// If the test state is COMPLETE, we're done
						if (test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_COMPLETE) {
							break;
						}
						
						// If the status from the RmGetDiagTestStatus call is OK, 
						// we're also done so bail out
						if (testStatus == 0) {
							// This exit does not require COMPLETE; the checks after the loop
							// decide which callback, if any, is made.
							break;
						}
					} else {
						// The test was aborted.
						test.setAbortStatus(testStatus);
						if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
						    hbaDiagnosticTestDialog.abortDiagnosticTest(test);
						}
						testAborted = true;
						break;
					}
					
					// If the code reaches here, the test is still in progress, so keep waiting
					yield();
					try {
						// Polls about every 500 ms.
						sleep(500);
					} catch (InterruptedException e) {}
				}
			
				//
				// If we reach here, either the test completed or it was 
				// aborted.  In either case, we can process the next test 
				// on the list, unless the test was canceled.
				//
				if (!testAborted) {
					// A test that ends in any other state, such as RUNNING with status 0, gets no
					// callback and the next test runs.
					if (test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_COMPLETE) {
						if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_QUICK_TEST) {
						   hbaDiagnosticsTemplate.testCompleted(test);
						} else {
					       hbaDiagnosticTestDialog.testCompleted(test);
						}
					} else if ((test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_CANCELING) ||
						        (test.getTestState() == DiagnosticTest.DIAG_TEST_STATE_CANCELED)) {
						// If the diag test was canceled, bail out now
						if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_QUICK_TEST) {
						   hbaDiagnosticsTemplate.testCanceled(test);
						} else {
					       hbaDiagnosticTestDialog.testCanceled(test);
						}
						return;
					}
				}
			} else {
				// The test could not be started
				test.setAbortStatus(status);
				// In quick mode an aborted test is not reported; the run still ends with
				// allTestsCompleted.
				if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_CUSTOM) {
				    hbaDiagnosticTestDialog.abortDiagnosticTest(test);
				}
				testAborted = true;
			}
		}
			
		//
		// If we reach here, all of the tests on the list were processed   
		//
		if (diagTestMode == DiagnosticTest.DIAG_TEST_MODE_QUICK_TEST) {
		    hbaDiagnosticsTemplate.allTestsCompleted();
		} else {
			hbaDiagnosticTestDialog.allTestsCompleted();
		}
	}
	
	// Stop the test suite
	public void stopTests() {
		// Takes effect only at the next poll; a test already started is stopped through
		// RmCancelDiagTest.
		cancelIt = true;
	}
}
