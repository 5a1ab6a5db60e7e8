package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/** The store's asset-module service, as the asset-pack client talks to it. */
public interface AssetModuleService {
    void syncPacks(String packageName, List<Bundle> packs, SyncPacksCallback callback) throws RemoteException;
}
