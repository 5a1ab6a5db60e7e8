/*
 * Completes a pending task with the result of a syncPacks call. On success the task gets the list
 * of pack state bundles; on failure the error code is logged and the task fails with an
 * IllegalStateException carrying that code.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

/** Receives the answer of a syncPacks call and completes the caller's task with it. */
public final class SyncPacksCallback {
    public final AssetPackServiceClient owner;
    public final TaskSource callback;

    public SyncPacksCallback(AssetPackServiceClient owner, TaskSource callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void onSyncPacks(List<Bundle> states) {
        callback.setResult(states);
    }

    public void onError(int errorCode) {
        AssetPackServiceClient.getLogger().error(null, "syncPacks failed with error " + errorCode);
        callback.setException(new IllegalStateException("Asset pack error " + errorCode));
    }
}
