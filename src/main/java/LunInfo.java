/**
 * A LUN node of the discovery tree; the renderer gives it the LUN icon.
 */
public class LunInfo
{
}
