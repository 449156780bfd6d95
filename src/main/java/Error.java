/**
 * Messages for the status codes that the management library returns.
 */
public class Error
{
    public static final int SUCCESS = 0;
    public static final int ADAPTER_NOT_FOUND = 2;
    public static final int FIRMWARE_NOT_APPLICABLE = 3;
    public static final int TEST_RUNNING = 60;
    public static final int UNABLE_TO_OPEN_FILE = 200;
    public static final int LINK_DOWN_OR_NO_PLUG = 253;
    public static final int INVALID_HOST = -1;
    public static final int HOST_ALREADY_ADDED = -3;

    /**
     * @return the message for status, or "Error N" for a status not listed; a non-null context
     *         is put before it, e.g. "Download: Unable to open file."
     */
    public static String hbaErrorToString(int status, String context)
    {
        String msg;

        switch (status)
        {
            case SUCCESS:
                msg = "Success.";
                break;
            case ADAPTER_NOT_FOUND:
                msg = "The adapter could not be found.";
                break;
            case FIRMWARE_NOT_APPLICABLE:
                msg = "The firmware file does not apply to this adapter.";
                break;
            case TEST_RUNNING:
                msg = "The test is still running.";
                break;
            case UNABLE_TO_OPEN_FILE:
                msg = "Unable to open file.";
                break;
            case LINK_DOWN_OR_NO_PLUG:
                msg = "The link is down or no loopback plug is installed.";
                break;
            case INVALID_HOST:
                msg = "Invalid host or address range.";
                break;
            case HOST_ALREADY_ADDED:
                msg = "The host has already been added.";
                break;
            default:
                msg = "Error " + Integer.toString(status);
        }

        if (context != null)
        {
            msg = context + ": " + msg;
        }
        return msg;
    }
}
