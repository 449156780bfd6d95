import java.io.Serializable;
import java.util.ArrayList;

/**
 * Counts how many times each key is referenced. Each key appears at most once in the list.
 */
public class ReferenceList implements Serializable {

    private ArrayList referenceList;

    /**
     * Constructor
     */
    public ReferenceList() {
        referenceList = new ArrayList();
    }

    /*
     * The addReferenceItem method will search the internal reference list 
     * for the specified key.  If found, it increments that reference
     * count.  If not found, the key is added with a count of 1.
     */
    public void addReferenceItem(String key) {

        ReferenceListItem referenceItem = findReferenceListItem(key);

        if(referenceItem == null) {
            referenceItem = new ReferenceListItem(key);
            referenceList.add(referenceItem);
        }
        else {
            referenceItem.incrementReferenceCount();
        }
    }

    /*
     * The removeReferenceItem method will search the internal reference list 
     * for the specified key.  If found, it decrements that reference
     * count, removing the key when its last reference goes.
     * If not found, nothing happens.
     */
    public void removeReferenceItem(String key) {

        ReferenceListItem referenceItem = findReferenceListItem(key);

        if(referenceItem != null) {
            // At a count of 1 the entry is removed, not decremented, so no stored count ever
            // reaches 0.
            if(referenceItem.getReferenceCount() > 1) {
                referenceItem.decrementReferenceCount();
            }
            else {
                referenceList.remove(referenceItem);
            }
        }
    }

    /**
     * Linear search comparing each item's toString, which is its key. A null key never matches.
     */
    public ReferenceListItem findReferenceListItem(String key) {

        ReferenceListItem referenceListItem;

        int count = referenceList.size();

        for (int index=0; index < count; index++) {
            referenceListItem = (ReferenceListItem) referenceList.get(index);

            if(referenceListItem.toString().equals(key) ) {
                return referenceListItem;
            }
        }
        return null;
    }

    /**
     * Number of distinct keys, not the total of all reference counts.
     */
    public int getCount() {
        return referenceList.size();
    }

    public void clear() {
        referenceList.clear();
    }
}
