package unnamed;

public interface OtherPairListener {

    void onOtherPair(int arg0, int arg1);
}
