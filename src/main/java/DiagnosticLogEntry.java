/**
 * One row of a diagnostic test log. The Test column holds the entry itself, so toString gives the
 * test name, and the row is drawn red when isRed is true.
 */
public class DiagnosticLogEntry
{
    private String startTime;
    private String test;
    private String result;
    private boolean red;

    public DiagnosticLogEntry(String startTime, String test, String result, boolean red)
    {
        this.startTime = startTime;
        this.test = test;
        this.result = result;
        this.red = red;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public String getResult()
    {
        return result;
    }

    public boolean isRed()
    {
        return red;
    }

    public String toString()
    {
        return test;
    }
}
