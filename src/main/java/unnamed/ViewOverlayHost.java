package unnamed;

import android.graphics.drawable.Drawable;

/** The overlay of a view: drawables drawn on top of it. */
public interface ViewOverlayHost {
    void addDrawable(Drawable drawable);

    void removeDrawable(Drawable drawable);
}
