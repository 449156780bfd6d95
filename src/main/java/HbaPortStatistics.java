/*
 * Serializable value object holding 29 long counters for one HBA port plus an int call status. A
 * caller fills the counters either through the 29-argument constructor or through
 * SetHbaPortStatistics, reads each one back through its getter, and can copy all of them into
 * another instance with sync. The counters are only stored and returned: no method checks, adds or
 * derives them. The call status travels apart from the counters, because no constructor,
 * SetHbaPortStatistics or sync touches it.
 */
import java.io.Serializable;

/**
 * Default Java serialization writes every field, callStatus included, so a deserialized copy keeps
 * the call status that sync would not carry over.
 */
public class HbaPortStatistics
    implements Serializable
{

   /**
    * Zeroes every counter explicitly, although Java already leaves long fields at 0L, so the
    * assignments change nothing observable. callStatus stays at its default 0, and a new instance
    * reads 0 from every getter until one of the setters fills it.
    */
   public HbaPortStatistics()
   {
      secondsSinceLastReset  = 0L;
      txFrames = 0L;
      txWords = 0L;
      rxFrames = 0L;
      rxWords = 0L;
      lipCount= 0L;
      nosCount= 0L;
      errorFrames = 0L;
      dumpedFrames = 0L;
      linkFailureCount = 0L;
      lossOfSyncCount = 0L;
      lossOfSignalCount = 0L;
      primitiveSeqProtocolErrCount = 0L;
      invalidTxWordCount = 0L;
      invalidCRCCount = 0L;
      txKBCount = 0L;
      rxKBCount = 0L;
      txSequenceCount = 0L;
      rxSequenceCount = 0L;
      exchangeCountOriginator = 0L;
      exchangeCountResponder = 0L;
      activeXRICount = 0L;
      activeRPICount = 0L;
      receivePBSYCount = 0L;
      receiveFBSYCount = 0L;
      linkTransitionCount = 0L;
      primarySeqTimeoutCount = 0L;
      elasticBufOverrunCount = 0L;
      arbitrationTimeoutCount = 0L;
   }

   /**
    * Takes the 29 counters positionally, in the same order as the field declarations. Because
    * every parameter is a long, two values passed in the wrong order still compile and are
    * silently stored under the wrong getters. Note that txKBCount comes before rxKBCount here.
    * Values are stored as given, so negative or wrapped counts pass through unchanged.
    */
   public HbaPortStatistics(long secondsSinceLastReset,
                            long txFrames,
                            long txWords, 
                            long rxFrames,
                            long rxWords, 
                            long lipCount,
                            long nosCount,
                            long errorFrames,
                            long dumpedFrames,
                            long linkFailureCount,
                            long lossOfSyncCount,
                            long lossOfSignalCount,
                            long primitiveSeqProtocolErrCount,
                            long invalidTxWordCount,
                            long invalidCRCCount,
                            long txKBCount,
                            long rxKBCount,
                            long txSequenceCount,
                            long rxSequenceCount,
                            long exchangeCountOriginator, 
                            long exchangeCountResponder,
                            long activeXRICount,
                            long activeRPICount,
                            long receivePBSYCount,
                            long receiveFBSYCount,
                            long linkTransitionCount,
                            long primarySeqTimeoutCount,
                            long elasticBufOverrunCount,
                            long arbitrationTimeoutCount) 

   {
      this.secondsSinceLastReset  = secondsSinceLastReset;
      this.txFrames = txFrames;
      this.txWords = txWords;
      this.rxFrames = rxFrames;
      this.rxWords = rxWords;
      this.lipCount= lipCount;
      this.nosCount= nosCount;
      this.errorFrames = errorFrames;
      this.dumpedFrames = dumpedFrames;
      this.linkFailureCount = linkFailureCount;
      this.lossOfSyncCount = lossOfSyncCount;
      this.lossOfSignalCount = lossOfSignalCount;
      this.primitiveSeqProtocolErrCount = primitiveSeqProtocolErrCount;
      this.invalidTxWordCount = invalidTxWordCount;
      this.invalidCRCCount = invalidCRCCount;
      this.txKBCount = txKBCount;
      this.rxKBCount = rxKBCount;
      this.txSequenceCount = txSequenceCount;
      this.rxSequenceCount = rxSequenceCount;
      this.exchangeCountOriginator = exchangeCountOriginator;
      this.exchangeCountResponder = exchangeCountResponder;
      // These last eight fields have 0L initializers that run before this body, and the arguments
      // always overwrite them here.
      this.activeXRICount = activeXRICount;
      this.activeRPICount = activeRPICount;
      this.receivePBSYCount = receivePBSYCount;
      this.receiveFBSYCount = receiveFBSYCount;
      this.linkTransitionCount = linkTransitionCount;
      this.primarySeqTimeoutCount = primarySeqTimeoutCount;
      this.elasticBufOverrunCount = elasticBufOverrunCount;
      this.arbitrationTimeoutCount = arbitrationTimeoutCount;
   }

   /**
    * Refills an existing instance with the same 29 counters, in the same parameter order as the
    * constructor, so one object can be reused instead of building a new one. It overwrites every
    * counter and leaves callStatus as it was, so a status set before this call survives it.
    */
   public void SetHbaPortStatistics(long secondsSinceLastReset,
                                    long txFrames,
                                    long txWords, 
                                    long rxFrames,
                                    long rxWords, 
                                    long lipCount,
                                    long nosCount,
                                    long errorFrames,
                                    long dumpedFrames,
                                    long linkFailureCount,
                                    long lossOfSyncCount,
                                    long lossOfSignalCount,
                                    long primitiveSeqProtocolErrCount,
                                    long invalidTxWordCount,
                                    long invalidCRCCount,
                                    long txKBCount,
                                    long rxKBCount,
                                    long txSequenceCount,
                                    long rxSequenceCount,
                                    long exchangeCountOriginator, 
                                    long exchangeCountResponder,
                                    long activeXRICount,
                                    long activeRPICount,
                                    long receivePBSYCount,
                                    long receiveFBSYCount,
                                    long linkTransitionCount,
                                    long primarySeqTimeoutCount,
                                    long elasticBufOverrunCount,
                                    long arbitrationTimeoutCount) 

   {
      this.secondsSinceLastReset  = secondsSinceLastReset;
      this.txFrames = txFrames;
      this.txWords = txWords;
      this.rxFrames = rxFrames;
      this.rxWords = rxWords;
      this.lipCount= lipCount;
      this.nosCount= nosCount;
      this.errorFrames = errorFrames;
      this.dumpedFrames = dumpedFrames;
      this.linkFailureCount = linkFailureCount;
      this.lossOfSyncCount = lossOfSyncCount;
      this.lossOfSignalCount = lossOfSignalCount;
      this.primitiveSeqProtocolErrCount = primitiveSeqProtocolErrCount;
      this.invalidTxWordCount = invalidTxWordCount;
      this.invalidCRCCount = invalidCRCCount;
      this.txKBCount = txKBCount;
      this.rxKBCount = rxKBCount;
      this.txSequenceCount = txSequenceCount;
      this.rxSequenceCount = rxSequenceCount;
      this.exchangeCountOriginator = exchangeCountOriginator;
      this.exchangeCountResponder = exchangeCountResponder;
      this.activeXRICount = activeXRICount;
      this.activeRPICount = activeRPICount;
      this.receivePBSYCount = receivePBSYCount;
      this.receiveFBSYCount = receiveFBSYCount;
      this.linkTransitionCount = linkTransitionCount;
      this.primarySeqTimeoutCount = primarySeqTimeoutCount;
      this.elasticBufOverrunCount = elasticBufOverrunCount;
      this.arbitrationTimeoutCount = arbitrationTimeoutCount;
   }


   /**
    * Each getter below returns its stored field with no scaling or conversion. For example,
    * secondsSinceLastReset is whatever the last constructor or SetHbaPortStatistics call passed,
    * not a value this class counts up.
    */
   public long getSecondsSinceLastReset()
   {
      return this.secondsSinceLastReset;
   }

   public long getTxFrames()
   {
      return this.txFrames;
   }

   public long getTxWords()
   {
      return this.txWords;
   }

   public long getRxFrames()
   {
      return this.rxFrames;
   }

   public long getRxWords()
   {
      return this.rxWords;
   }

   public long getLIPCount()
   {
      return this.lipCount;
   }

   public long getNOSCount()
   {
      return this.nosCount;
   }

   public long getErrorFrames()
   {
      return this.errorFrames;
   }

   public long getDumpedFrames()
   {
      return this.dumpedFrames;
   }

   public long getLinkFailureCount()
   {
      return this.linkFailureCount;
   }

   public long getLossOfSyncCount()
   {
      return this.lossOfSyncCount;
   }

   public long getLossOfSignalCount()
   {
      return this.lossOfSignalCount;
   }

   public long getPrimitiveSeqProtocolErrCount()
   {
      return this.primitiveSeqProtocolErrCount;
   }

   public long getInvalidTxWordCount()
   {
      return this.invalidTxWordCount;
   }

   public long getInvalidCRCCount()
   {
      return this.invalidCRCCount;
   }
   
   /**
    * The rxKBCount getter sits before the txKBCount getter, the reverse of the constructor and
    * setter parameter order, so match callers by name and not by position.
    */
   public long getRxKBCount()
   {
      return this.rxKBCount;
   }
   
   public long getTxKBCount()
   {
      return this.txKBCount;
   }
   
   public long getTxSequenceCount()
   {
      return this.txSequenceCount;
   }
   
   public long getRxSequenceCount()
   {
      return this.rxSequenceCount;
   }

   public long getExchangeCountOriginator()
   {
      return this.exchangeCountOriginator;
   }

   public long getExchangeCountResponder()
   {
      return this.exchangeCountResponder;
   }
   
   public long getActiveXRICount()
   {
      return this.activeXRICount;
   }

   public long getActiveRPICount()
   {
      return this.activeRPICount;
   }

   public long getReceivePBSYCount()
   {
      return this.receivePBSYCount;
   }

   public long getReceiveFBSYCount()
   {
      return this.receiveFBSYCount;
   }

   public long getLinkTransitionCount()
   {
      return this.linkTransitionCount;
   }

   public long getPrimarySeqTimeoutCount()
   {
      return this.primarySeqTimeoutCount;
   }

   public long getElasticBufOverrunCount()
   {
      return this.elasticBufOverrunCount;
   }

   public long getArbitrationTimeoutCount()
   {
      return this.arbitrationTimeoutCount;
   }

   /**
    * Stores an int status that lives beside the counters. Neither constructor, nor
    * SetHbaPortStatistics, nor sync writes it, so it must be set separately on each instance that
    * needs it.
    */
   public void setCallStatus(int callStatus)
   {
      this.callStatus = callStatus;
   }

   public int getCallStatus()
   {
      return this.callStatus;
   }
   
   public String toString()
   {
      return "";
   }
   
   /**
    * Copies this instance's 29 counters into stats, so data flows from this object to the argument
    * and not the reverse. The target's callStatus is not written and keeps its own value. Passing
    * null throws NullPointerException at the first assignment, and passing this object itself
    * leaves every field unchanged. For example, if this object has txFrames 500 and stats has 20,
    * stats.getTxFrames() returns 500 afterwards.
    */
   public void sync( HbaPortStatistics stats )
   {
      stats.secondsSinceLastReset  = this.secondsSinceLastReset;
      stats.txFrames = this.txFrames;
      stats.txWords = this.txWords;
      stats.rxFrames = this.rxFrames;
      stats.rxWords = this.rxWords;
      stats.lipCount= this.lipCount;
      stats.nosCount= this.nosCount;
      stats.errorFrames = this.errorFrames;
      stats.dumpedFrames = this.dumpedFrames;
      stats.linkFailureCount = this.linkFailureCount;
      stats.lossOfSyncCount = this.lossOfSyncCount;
      stats.lossOfSignalCount = this.lossOfSignalCount;
      stats.primitiveSeqProtocolErrCount = this.primitiveSeqProtocolErrCount;
      stats.invalidTxWordCount = this.invalidTxWordCount;
      stats.invalidCRCCount = this.invalidCRCCount;
      stats.txKBCount = this.txKBCount;
      stats.rxKBCount = this.rxKBCount;
      stats.txSequenceCount = this.txSequenceCount;
      stats.rxSequenceCount = this.rxSequenceCount;
      stats.exchangeCountOriginator = this.exchangeCountOriginator;
      stats.exchangeCountResponder = this.exchangeCountResponder;
      stats.activeXRICount = this.activeXRICount;
      stats.activeRPICount = this.activeRPICount;
      stats.receivePBSYCount = this.receivePBSYCount;
      stats.receiveFBSYCount = this.receiveFBSYCount;
      stats.linkTransitionCount = this.linkTransitionCount;
      stats.primarySeqTimeoutCount = this.primarySeqTimeoutCount;
      stats.elasticBufOverrunCount = this.elasticBufOverrunCount;
      stats.arbitrationTimeoutCount = this.arbitrationTimeoutCount; 
      return;
   }
   
   private long secondsSinceLastReset; /*** Seconds since link was last reset**/
   private long txFrames; /*** Frames transmitted by HBA */
   private long txWords; /***  Words transmitted by HBA */
   private long rxFrames; /*** Frames received by HBA */
   private long rxWords; /*** Words received by HBA*/
   /**
    * Adding a counter means extending this list, both parameter lists and their assignment blocks,
    * sync, and a getter. Any place left out silently keeps 0 or a stale value.
    */
   private long lipCount;
   private long nosCount;
   private long errorFrames;
   private long dumpedFrames;
   private long linkFailureCount;
   private long lossOfSyncCount;
   private long lossOfSignalCount;
   private long primitiveSeqProtocolErrCount;
   private long invalidTxWordCount;
   private long invalidCRCCount;
   private long txKBCount;
   private long rxKBCount;
   private long txSequenceCount;
   private long rxSequenceCount;
   private long exchangeCountOriginator;
   private long exchangeCountResponder;
   /**
    * These eight counters carry explicit 0L initializers that run before any constructor body. The
    * no-argument constructor then sets them to 0L again, and the 29-argument constructor replaces
    * them with its arguments.
    */
   private long activeXRICount = 0L;
   private long activeRPICount = 0L;
   private long receivePBSYCount = 0L;
   private long receiveFBSYCount = 0L;
   private long linkTransitionCount = 0L;
   private long primarySeqTimeoutCount = 0L;
   private long elasticBufOverrunCount = 0L;
   private long arbitrationTimeoutCount = 0L;
   /**
    * Not one of the counters: only setCallStatus writes it, it defaults to 0, and it is serialized
    * with the rest.
    */
   private int  callStatus;
}
