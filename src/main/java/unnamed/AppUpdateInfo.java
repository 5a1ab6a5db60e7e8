package unnamed;

import android.app.PendingIntent;

/** What the store knows about an update of this app, with the intents that start it. */
public final class AppUpdateInfo {
    public final String packageName;
    public final int availableVersionCode;
    public final int updateAvailability;
    public final PendingIntent immediateUpdateIntent;
    public final PendingIntent flexibleUpdateIntent;

    public AppUpdateInfo(String packageName, int availableVersionCode, int updateAvailability,
                         PendingIntent immediateUpdateIntent, PendingIntent flexibleUpdateIntent) {
        this.packageName = packageName;
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.immediateUpdateIntent = immediateUpdateIntent;
        this.flexibleUpdateIntent = flexibleUpdateIntent;
    }

    /** The intent that starts an update of the options' type (1 immediate, 0 flexible), or null. */
    public PendingIntent getUpdateIntent(AppUpdateOptionsBase options) {
        return options.getAppUpdateType() == 1 ? immediateUpdateIntent : flexibleUpdateIntent;
    }

    public boolean isUpdateTypeAllowed(AppUpdateOptionsBase options) {
        return getUpdateIntent(options) != null;
    }
}
