/*
 * An indexed source of list values, read with indices from 0 to size() - 1.
 */
package unnamed;

public interface ItemModel {

    int size();

    Object get(int index);
}
