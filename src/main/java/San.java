/**
 * Content of the root node of a batch dialog's tree: the whole storage network, which can be
 * checked as one.
 */
public class San
{
    private boolean selected;
    private String name;

    public San(boolean selected, String name)
    {
        this.selected = selected;
        this.name = name;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public String toString()
    {
        return name;
    }
}
