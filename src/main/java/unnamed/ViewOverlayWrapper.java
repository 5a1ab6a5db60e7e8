/*
 * Adapts a view's platform ViewOverlay to ViewOverlayHost; the overlay is fetched once in the
 * constructor and serves every later add and remove.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

/** Forwards to the view's ViewOverlay. */
public class ViewOverlayWrapper implements ViewOverlayHost {
    private final ViewOverlay overlay;

    public ViewOverlayWrapper(View view) {
        overlay = view.getOverlay();
    }

    @Override
    public void addDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }
}
