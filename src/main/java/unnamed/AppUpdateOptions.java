/*
 * Immutable value pairing an update type with a flag that allows asset pack deletion. Both fields
 * are exposed through the overridden getters of AppUpdateOptionsBase and are used together for
 * equality, hashing and printing.
 */
package unnamed;

public final class AppUpdateOptions extends AppUpdateOptionsBase {
    public final int appUpdateType;

    public final boolean allowAssetPackDeletion;

    public AppUpdateOptions(int appUpdateType, boolean allowAssetPackDeletion) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }

    @Override
    public final boolean isAssetPackDeletionAllowed() {
        return this.allowAssetPackDeletion;
    }

    @Override
    public final int getAppUpdateType() {
        return this.appUpdateType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality accepts any AppUpdateOptionsBase, not only this class, and compares through the
        // other object's getters rather than its fields.
        if (obj instanceof AppUpdateOptionsBase) {
            AppUpdateOptionsBase other = (AppUpdateOptionsBase) obj;
            if (this.appUpdateType == other.getAppUpdateType() && this.allowAssetPackDeletion == other.isAssetPackDeletionAllowed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the type with the constant 1000003, letting int overflow wrap, then XORs 1231 for
        // true or 1237 for false, the same values Boolean.hashCode gives.
        return ((this.appUpdateType ^ 1000003) * 1000003) ^ (true != this.allowAssetPackDeletion ? 1237 : 1231);
    }

    @Override
    public final String toString() {
        int appUpdateType = this.appUpdateType;
        boolean allowAssetPackDeletion = this.allowAssetPackDeletion;
        // 73 is only the initial buffer capacity; output looks like
        // AppUpdateOptions{appUpdateType=1, allowAssetPackDeletion=true}.
        StringBuilder sb = new StringBuilder(73);
        sb.append("AppUpdateOptions{appUpdateType=");
        sb.append(appUpdateType);
        sb.append(", allowAssetPackDeletion=");
        sb.append(allowAssetPackDeletion);
        sb.append("}");
        return sb.toString();
    }
}
