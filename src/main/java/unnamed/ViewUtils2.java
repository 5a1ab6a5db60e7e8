package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.util.Property;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

/**
 * Gives access to view transformation helpers, with the implementation chosen by API level.
 */
public class ViewUtils2 {

    /**
     * Chosen once when the class loads and shared by every static helper that delegates to it.
     */
    public static ViewTransformImpl impl;

    static {
        // Checks run from the highest API level down, so each device gets the newest
        // implementation its level allows; for example, API 28 gets the Api23 one and API 21 the
        // Api21 one.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new ViewTransformImplApi29();
        } else if (Build.VERSION.SDK_INT >= 23) {
            impl = new ViewTransformImplApi23();
        } else if (Build.VERSION.SDK_INT >= 22) {
            impl = new ViewTransformImplApi22();
        } else {
            impl = new ViewTransformImplApi21();
        }
    }

    public static void resetTransform(@NonNull View view) {
        impl.resetTransform(view);
    }

    /**
     * Builds a new ViewOverlayWrapper on every call and does not go through impl.
     */
    @NonNull
    public static ViewOverlayHost getOverlay(@NonNull View view) {
        return new ViewOverlayWrapper(view);
    }

    /**
     * Returns the transition alpha component of {@code view}.
     *
     * @param view View to get the transition alpha component from.
     * @return The transition alpha component of the View.
     * @see #setTransitionAlpha(View, float)
     */
    public static float getTransitionAlpha(@NonNull View view) {
        return impl.getTransitionAlpha(view);
    }

    /**
     * Builds a new WindowIdApi18 on every call and does not go through impl.
     */
    @NonNull
    public static WindowIdImpl getWindowId(@NonNull View view) {
        return new WindowIdApi18(view);
    }

    public static void clearNonTransform(@NonNull View view) {
        impl.clearNonTransform(view);
    }

    /**
     * Sets the left, top, right and bottom of a View directly.
     *
     * @param view The View on which to call set*().
     * @param l    The left value to pass to View.
     * @param t    The top value to pass to View.
     * @param r    The right value to pass to View.
     * @param b    The bottom value to pass to View.
     */
    public static void setLeftTopRightBottom(@NonNull View view, int l, int t, int r, int b) {
        impl.setLeftTopRightBottom(view, l, t, r, b);
    }

    /**
     * Sets the transition alpha component of {@code view}.
     *
     * @param view  View to set the transition alpha component to.
     * @param alpha The transition alpha component of the View.
     * @see #getTransitionAlpha(View)
     */
    public static void setTransitionAlpha(@NonNull View view, float alpha) {
        impl.setTransitionAlpha(view, alpha);
    }

    public static void setTransitionVisibility(@NonNull View view, int visibility) {
        impl.setTransitionVisibility(view, visibility);
    }

    public static void transformMatrixToGlobal(@NonNull View view, @NonNull Matrix matrix) {
        impl.transformMatrixToGlobal(view, matrix);
    }

    public static void transformMatrixToLocal(@NonNull View view, @NonNull Matrix matrix) {
        impl.transformMatrixToLocal(view, matrix);
    }

    /**
     * Both accessors go through the static helpers, so animating this property follows whichever
     * impl was chosen for the API level.
     */
    public static final Property<View, Float> TRANSLATION_ALPHA =
            new Property<View, Float>(Float.class, "translationAlpha") {
                @Override
                public Float get(View view) {
                    return getTransitionAlpha(view);
                }

                @Override
                public void set(View view, Float alpha) {
                    // A null Float throws NullPointerException when unboxed for
                    // setTransitionAlpha.
                    setTransitionAlpha(view, alpha);
                }
            };

    /**
     * Goes through ViewCompat rather than impl, so it does not depend on the API-level choice
     * above.
     */
    public static final Property<View, Rect> CLIP_BOUNDS =
            new Property<View, Rect>(Rect.class, "clipBounds") {
                @Override
                public Rect get(View view) {
                    return ViewCompat.getClipBounds(view);
                }

                @Override
                public void set(View view, Rect clipBounds) {
                    ViewCompat.setClipBounds(view, clipBounds);
                }
            };
}
