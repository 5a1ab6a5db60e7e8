package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;

/** Drawable helpers for the image view helper. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * Makes a drawable container pick up its current state: without this some containers keep
     * drawing the child of their initial state.
     */
    public static void fixDrawable(Drawable drawable) {
        if (drawable instanceof DrawableContainer) {
            int[] state = drawable.getState();
            drawable.setState(new int[0]);
            drawable.setState(state);
        }
    }

    /** The PorterDuff mode of a tintMode attribute value, or {@code defaultMode}. */
    public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
