/*
 * Pairs a copied key string with a reference count that starts at 1; toString returns the key,
 * which is how ReferenceList finds an item.
 */
import java.io.Serializable;

public class ReferenceListItem implements Serializable {

    private String key;
    private int referenceCount;

    /**
     * Constructor
     */
    public ReferenceListItem(String key) {

        this.key = new String(key);
        referenceCount = 1;
    }

    public void decrementReferenceCount() {
        referenceCount--;
    }

    public void incrementReferenceCount() {
        referenceCount++;
    }

    public int getReferenceCount() {
        return referenceCount;
    }

    public String toString() {
        return key;
    }
}
