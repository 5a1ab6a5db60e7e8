package unnamed;

/** Integer resources of the Material components used by the copies. */
public final class IntegerIds {
    private IntegerIds() {
    }

    public static final int app_bar_elevation_anim_duration = com.google.android.material.R.integer.app_bar_elevation_anim_duration;
}
