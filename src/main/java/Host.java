/*
 * Serializable record of one managed host. It holds the host name, whether it is the local host, a
 * selection flag, a batch operation status drawn from the BATCH_STATUS constants, and three
 * tallies of HBA operations outstanding, succeeded and failed. It also keeps three ReferenceList
 * collections of fabric, adapter and target identifiers, which the add, delete, count and clear
 * methods forward to. Both constructors start with status idle, zeroed tallies, no IP string and
 * empty lists, and toString returns the host name.
 */
import java.io.Serializable;

public class Host implements Serializable
{
   public String HostName;
   public boolean localHost;
   public boolean selected;
   public int opStatus;
   public int outstandingHbaCount;
   public int hbaSuccessCount;
   public int hbaFailureCount;
   public String ipAddressString;

   private ReferenceList fabricReferenceList;
   private ReferenceList adapterReferenceList;
   private ReferenceList targetReferenceList;

   private int callStatus;

   public Host()
   {
      HostName = new String();
      selected = false;
      opStatus = Host.BATCH_STATUS_IDLE;
      outstandingHbaCount = 0;
      hbaSuccessCount = 0;
      hbaFailureCount = 0;
      ipAddressString = null;
      
      fabricReferenceList = new ReferenceList();
      adapterReferenceList = new ReferenceList();
      targetReferenceList = new ReferenceList();
   }

   /**
    * Calls aName.toString(), so a null name throws NullPointerException. Neither constructor sets
    * localHost, so it stays false.
    */
   public Host(String aName)
   {
      HostName = aName.toString();
      selected = false;
      opStatus = Host.BATCH_STATUS_IDLE;
      outstandingHbaCount = 0;
      hbaSuccessCount = 0;
      hbaFailureCount = 0;
      ipAddressString = null;
      
      fabricReferenceList = new ReferenceList();
      adapterReferenceList = new ReferenceList();
      targetReferenceList = new ReferenceList();
   }
   
   public String getHostName()
   {
      return HostName;
   }
   
   public void setHostName(String aName)
   {
      HostName = aName.toString();
   }
   
   public boolean isLocalHost()
   {
      return localHost;
   }
   
   public void setLocalHost(boolean aLocalHost)
   {
      localHost = aLocalHost;
   }
   
   /**
    * A null argument is ignored and any earlier address string is kept, so this method cannot
    * reset the value to null.
    */
   public void setIpAddressString(String anIpAddressString)
   {
      if(anIpAddressString != null)
      {
         ipAddressString = new String(anIpAddressString);
      }
   }
   
   public String getIpAddressStr()
   {
      return ipAddressString;
   }

   public void setSelected(boolean aBoolean)
   {
      selected = aBoolean;
   }
   
   public boolean isSelected()
   {
      return selected;
   }
   
   /**
    * These are the values 0 to 6 for opStatus. After the constructors set idle, changes come only
    * from setOpStatus or from direct writes to the public field.
    */
   public static final int BATCH_STATUS_IDLE = 0;
   public static final int BATCH_STATUS_SUCCESS = 1;
   public static final int BATCH_STATUS_FAIL = 2;
   public static final int BATCH_STATUS_FILE_XFER_OK = 3;
   public static final int BATCH_STATUS_FILE_XFER_FAIL = 4;
   public static final int BATCH_STATUS_IN_PROGRESS = 5;
   public static final int BATCH_STATUS_WAITING = 6;
   
   /**
    * The counts returned below are whatever the matching ReferenceList reports after these adds
    * and deletes.
    */
   public void addFabric(String aFabricId)
   {
      fabricReferenceList.addReferenceItem(aFabricId);
   }
   
   public void addAdapter(String anAdapterId)
   {
      adapterReferenceList.addReferenceItem(anAdapterId);
   }
   
   public void addTarget(String aTargetId)
   {
      targetReferenceList.addReferenceItem(aTargetId);
   }
   
   public void deleteFabric(String aFabricId)
   {
      fabricReferenceList.removeReferenceItem(aFabricId);
   }
   
   public void deleteAdapter(String anAdapterId)
   {
      adapterReferenceList.removeReferenceItem(anAdapterId);
   }
   
   public void deleteTarget(String aTargetId)
   {
      targetReferenceList.removeReferenceItem(aTargetId);
   }
   
   public int getFabricCount()
   {
      return fabricReferenceList.getCount();
   }
   
   public int getAdapterCount()
   {
      return adapterReferenceList.getCount();
   }
   
   public int getTargetCount()
   {
      return targetReferenceList.getCount();
   }
   
   /**
    * Empties the three reference lists only. The name, the flags, opStatus and the three HBA
    * tallies keep their values.
    */
   public void clear()
   {
      fabricReferenceList.clear();
      adapterReferenceList.clear();
      targetReferenceList.clear();
   }
   
   public int getOpStatus()
   {
      return opStatus;
   }
   
   public void setOpStatus(int status)
   {
      opStatus = status;
   }

   /**
    * The outstanding tally has no lower bound, so decrementing from 0 gives -1.
    * initOutstandingHbaCount is the only method that sets it back to 0.
    */
   public void initOutstandingHbaCount()
   {
      outstandingHbaCount = 0;
   }
   
   public void incrementOutstandingHbaCount()
   {
      outstandingHbaCount++;
   }
   
   public void decrementOutstandingHbaCount()
   {
      outstandingHbaCount--;
   }
   
   public int getOutstandingHbaCount()
   {
      return outstandingHbaCount;
   }

   public void initHbaSuccessCount()
   {
      hbaSuccessCount = 0;
   }
   
   public void incrementHbaSuccessCount()
   {
      hbaSuccessCount++;
   }
   
   public int getHbaSuccessCount()
   {
      return hbaSuccessCount;
   }

   public void initHbaFailureCount()
   {
      hbaFailureCount = 0;
   }
   
   public void incrementHbaFailureCount()
   {
      hbaFailureCount++;
   }
   
   public int getHbaFailureCount()
   {
      return hbaFailureCount;
   }
   
   /**
    * This status is separate from opStatus and is not set by any constructor, so it reads 0 until
    * setCallStatus runs.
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
      return HostName;
   }
}
