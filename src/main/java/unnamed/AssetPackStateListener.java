package unnamed;

/** Told about every change of the state of an asset pack download. */
public interface AssetPackStateListener {
    void onStateUpdate(String packName, int status);
}
