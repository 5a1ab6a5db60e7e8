package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/** Tints drawables for a given drawable state. */
public final class DrawableManager {
    private static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    private DrawableManager() {
    }

    /** Applies {@code tint} for {@code state}; a tint with neither list nor mode clears the filter. */
    public static void tintDrawable(Drawable drawable, TintState tint, int[] state) {
        if (tint.hasTintList && tint.tintList != null) {
            PorterDuff.Mode mode = tint.hasTintMode && tint.tintMode != null ? tint.tintMode : DEFAULT_MODE;
            int color = tint.tintList.getColorForState(state, tint.tintList.getDefaultColor());
            drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
        } else {
            drawable.clearColorFilter();
        }
        drawable.invalidateSelf();
    }
}
