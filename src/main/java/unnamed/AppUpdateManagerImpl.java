/*
 * Adapts an AppUpdateService to the AppUpdateManager interface, filling in the current package
 * name from the held Context for both the info request and the completion request. Starting an
 * update flow turns the update type into options, wraps the Activity in an intent launcher, and
 * launches only when the update info allows that type. Listener registration is handed to the
 * ListenerRegistry while holding this manager's lock.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppUpdateManagerImpl implements AppUpdateManager {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AppUpdateService appUpdateManager;
    public final ListenerRegistry listenerRegistry;
    public final Context context;

    public AppUpdateManagerImpl(AppUpdateService appUpdateManager,
                         ListenerRegistry listenerRegistry,
                         Context context) {
        this.appUpdateManager = appUpdateManager;
        this.listenerRegistry = listenerRegistry;
        this.context = context;
    }

    @Override
    public final UpdateTask<AppUpdateInfo> requestUpdateInfo() {
        return appUpdateManager.requestUpdateInfo(context.getPackageName());
    }

    @Override
    public final boolean startUpdateFlow(AppUpdateInfo appUpdateInfo,
                                         int appUpdateType,
                                         Activity activity,
                                         int requestCode) {
        // Options come from the type alone. The info is checked against them in
        // launchUpdateIntent, so an unsupported type returns false and nothing is launched.
        AppUpdateOptionsBase options = AppUpdateOptionsBase.forType(appUpdateType);
        LocalIntentLauncherForActivity launcher = new LocalIntentLauncherForActivity(activity);
        return launchUpdateIntent(appUpdateInfo, launcher, options, requestCode);
    }

    @Override
    public final synchronized void registerListener(InstallStateUpdatedListener listener) {
        listenerRegistry.register(listener);
    }

    @Override
    public final synchronized void unregisterListener(InstallStateUpdatedListener listener) {
        listenerRegistry.unregister(listener);
    }

    public final boolean launchUpdateIntent(
            AppUpdateInfo appUpdateInfo,
            IntentSenderLauncher launcher,
            AppUpdateOptionsBase appUpdateOptions,
            int requestCode) {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateOptions)) {
            return false;
        }
        // Null and zero are passed for every argument after the request code. A true result only
        // means the launch call was made, not that the update finished.
        launcher.startIntentSenderForResult(appUpdateInfo.getUpdateIntent(appUpdateOptions).getIntentSender(), requestCode, null, 0, 0, 0, null);
        return true;
    }

    @Override
    public final UpdateTask<Void> completeUpdateRequest() {
        return appUpdateManager.completeUpdate(context.getPackageName());
    }
}
