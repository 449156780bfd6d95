/*
 * Runs an out-of-band host range discovery on its own thread, after the constructor resets the
 * discovery status to 0.
 */
import java.util.ArrayList;

public class HostRangeDiscoveryThread extends Thread
{
   
   ArrayList rangeList = null;
   RmStub rmapi = null;
   int status;
   
   HostRangeDiscoveryThread( ArrayList rangeList, RmStub  rmapi )
   {
      this.rangeList = rangeList;
      this.rmapi = rmapi;
      this.rmapi.RmSetHostRangeDiscStatus( 0 );
   }
   
   public void run()
   {
      if (this.rmapi.RmStartOOBHostRangeDiscovery( this.rangeList ) != 0)
      {
          return;
      }
   }
}
