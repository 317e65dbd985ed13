/*
 * Callback taking two ints, a value and then a key.
 */
package unnamed;

public interface PairListener {

    void onPairEvent(int value, int key);
}
