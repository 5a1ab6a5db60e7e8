package unnamed;

import ru.citymobil.cargo.R;

/**
 * The AppCompat styleable arrays and attribute indexes read by the image view helper. They are the
 * ones aapt generates into the app's R class from the AppCompat resources.
 */
public final class Styleable {
    private Styleable() {
    }

    public static final int[] AppCompatImageView = R.styleable.AppCompatImageView;
    public static final int AppCompatImageView_srcCompat = R.styleable.AppCompatImageView_srcCompat;
    public static final int AppCompatImageView_tint = R.styleable.AppCompatImageView_tint;
    public static final int AppCompatImageView_tintMode = R.styleable.AppCompatImageView_tintMode;
}
