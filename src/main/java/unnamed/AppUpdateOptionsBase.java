package unnamed;

/** The type of an app update (1 immediate, 0 flexible) and whether asset packs may be deleted for it. */
public abstract class AppUpdateOptionsBase {
    public abstract int getAppUpdateType();

    public abstract boolean isAssetPackDeletionAllowed();

    public static AppUpdateOptionsBase forType(int appUpdateType) {
        return new AppUpdateOptions(appUpdateType, false);
    }
}
