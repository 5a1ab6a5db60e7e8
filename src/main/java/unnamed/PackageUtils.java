package unnamed;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/** Small helpers around the package manager. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** Sets the enabled state of {@code component} (a PackageManager COMPONENT_ENABLED_STATE_* value) if it differs. */
    public static void setComponentEnabled(PackageManager packageManager, ComponentName component, int state) {
        if (packageManager.getComponentEnabledSetting(component) != state) {
            packageManager.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
        }
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }
}
