/**
 * Mutable holder of five integer counters for one adapter (an adapter value, a local index and
 * count, and a discovered index and port count), read and changed through public fields, getters,
 * setters and single-step methods.
 */
public class AdapterInfoBlock  {

   /**
    * The fields are public, so callers can bypass the setters; the getters and setters add no
    * checks.
    */
   public int adapter;
   public int localIndex;
   public int localAdapters;
   public int discoveredIndex;
   public int discoveredPorts;

   // Default constructor
   public AdapterInfoBlock()
   {
      // All five counters start at zero.
      adapter=0;
      localIndex=0;
      localAdapters=0;
      discoveredIndex=0;
      discoveredPorts=0;
   }


  // Overloaded constructor
   public AdapterInfoBlock(int adapter,int localIndex,int localAdapters,
                           int discoveredIndex,int discoveredPorts)
   {
     this.adapter=adapter;
     this.localIndex=localIndex;
     this.localAdapters=localAdapters;
     this.discoveredIndex=discoveredIndex;
     this.discoveredPorts=discoveredPorts;
   }


   // Re-initializes all fields
   public void SetAdapterInfoBlock(int adapter,int localIndex,int localAdapters,
                           int discoveredIndex,int discoveredPorts)
   {
      // Overwrites all five values at once, so one instance can be reused for another adapter
      // without a new allocation.
      this.adapter=adapter;
      this.localIndex=localIndex;
      this.localAdapters=localAdapters;
      this.discoveredIndex=discoveredIndex;
      this.discoveredPorts=discoveredPorts;
   }



  /*
    ********************************************************************************
    *     Getters
    ********************************************************************************
  */
   public int getAdapter( )
   {
     return adapter;
   }

   public int getLocalIndex( )
   {
     return localIndex;
   }

   public int getLocalAdapters( )
   {
     return localAdapters;
   }


   public int getDiscoveredIndex( )
   {
     return discoveredIndex;
   }

   public int getDiscoveredPorts( )
   {
     return discoveredPorts;
   }


   /*
    ********************************************************************************
    *   Setters
    ********************************************************************************
  */

   public void setAdapter( int fAdapter)
   {
     adapter = fAdapter;
   }

   public void setLocalIndex( int lcIndex )
   {
     localIndex = lcIndex;
   }

   public void setLocalAdapters( int lcAdapters )
   {
    localAdapters = lcAdapters ;
   }


   public void setDiscoveredIndex( int dscIndex)
   {
     discoveredIndex = dscIndex;
   }

   public void setDiscoveredPorts( int dscPorts)
   {
     discoveredPorts = dscPorts;
   }


   // Utility methods
   public void decrementLocalAdapters()
   {
       // No bound is checked: starting from 0 this gives -1, and the count stays negative until it
       // is set again.
       localAdapters--;
   }

   public void decrementDiscoveredPorts()
   {
     discoveredPorts--;
   }

   public void incrementLocalIndex()
   {
         // The index steps are independent of the counts; nothing here keeps an index below its
         // matching count.
         localIndex++;
   }

   public void incrementDiscoveredIndex()
   {
     discoveredIndex++;
   }

}
