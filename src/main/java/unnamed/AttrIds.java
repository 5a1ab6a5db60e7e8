package unnamed;

/** Attribute resources of the Material components used by the copies. */
public final class AttrIds {
    private AttrIds() {
    }

    public static final int state_liftable = com.google.android.material.R.attr.state_liftable;
    public static final int state_lifted = com.google.android.material.R.attr.state_lifted;
}
