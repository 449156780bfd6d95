import java.util.ArrayList;

/**
 * What a batch operation works on: its type (1 firmware download, 2 driver parameter update), the
 * file, and the list of Hba objects whose checked members take part. The job ID is set by
 * RmBOEInitializeBatchOperation.
 */
public class BatchInfo
{
    private int batchOpType;
    private String fileName;
    private ArrayList hbaList;
    private int jobID;

    public BatchInfo()
    {
        fileName = new String();
        hbaList = new ArrayList();
    }

    public void setBatchInfo(int batchOpType, String fileName, ArrayList hbaList)
    {
        this.batchOpType = batchOpType;
        this.fileName = fileName;
        this.hbaList = hbaList;
    }

    public int getBatchOpType()
    {
        return batchOpType;
    }

    public String getFileName()
    {
        return fileName;
    }

    public ArrayList getHbaList()
    {
        return hbaList;
    }

    public void setJobID(int jobID)
    {
        this.jobID = jobID;
    }

    public int getJobID()
    {
        return jobID;
    }
}
