/*
 * Static helpers that set and read an ImageView's image tint list and tint mode by passing each
 * call straight to AndroidX ImageViewCompat.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/** The image tint of an ImageView, on every API level. */
public final class ImageViewTint {
    /**
     * Private, so the helper class cannot be instantiated.
     */
    private ImageViewTint() {
    }

    /**
     * A null list is passed through to ImageViewCompat unchanged.
     */
    public static void setTintList(ImageView view, ColorStateList tintList) {
        ImageViewCompat.setImageTintList(view, tintList);
    }

    public static void setTintMode(ImageView view, PorterDuff.Mode mode) {
        ImageViewCompat.setImageTintMode(view, mode);
    }

    public static ColorStateList getTintList(ImageView view) {
        return ImageViewCompat.getImageTintList(view);
    }

    public static PorterDuff.Mode getTintMode(ImageView view) {
        return ImageViewCompat.getImageTintMode(view);
    }
}
