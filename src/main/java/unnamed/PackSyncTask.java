/*
 * Sends one syncPacks call to the asset module service, with the owner's package name, the pack
 * map turned into bundles, and a SyncPacksCallback that reports to the given task source. A
 * RemoteException is logged and passed to that source wrapped in a RuntimeException.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Map;

public final class PackSyncTask extends ServiceTask {
    public final Map packs;
    public final TaskSource callback;
    public final AssetPackServiceClient owner;

    /**
     * assetPackManagerCallback goes to the superclass, while callback is the source completed on
     * failure or by SyncPacksCallback.
     */
    public PackSyncTask(AssetPackServiceClient assetSliceManager, TaskSource assetPackManagerCallback, Map assetPackStates, TaskSource callback) {
        super(assetPackManagerCallback);
        owner = assetSliceManager;
        packs = assetPackStates;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        try {
            ((AssetModuleService) AssetPackServiceClient.getConnection(owner).getService()).syncPacks(
                    AssetPackServiceClient.getPackageName(owner), AssetPackServiceClient.toBundles(packs),
                    new SyncPacksCallback(owner, callback));
            return;
        } catch (RemoteException remoteException) {
            AssetPackServiceClient.getLogger().error(remoteException, "syncPacks");
            callback.setException(new RuntimeException(remoteException));
            return;
        }
    }
}
