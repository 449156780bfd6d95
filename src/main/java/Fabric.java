/**
 * A fabric node of the discovery tree; the renderer gives it the fabric icon.
 */
public class Fabric
{
}
