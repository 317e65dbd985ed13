/*
 * Callback taking two ints, called by the other-pair dispatch.
 */
package unnamed;

public interface OtherPairListener {

    void onOtherPair(int address, int depth);
}
