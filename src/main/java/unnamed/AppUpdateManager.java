package unnamed;

import android.app.Activity;

/** Checks for, starts and completes in-app updates of this app. */
public interface AppUpdateManager {
    UpdateTask<AppUpdateInfo> requestUpdateInfo();

    /** Starts the update flow; false when the info does not allow this update type. */
    boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode);

    void registerListener(InstallStateUpdatedListener listener);

    void unregisterListener(InstallStateUpdatedListener listener);

    UpdateTask<Void> completeUpdateRequest();
}
