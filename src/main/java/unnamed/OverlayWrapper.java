/*
 * Adapts a ViewGroup's overlay to OverlayHost, forwarding every drawable and view add or remove
 * call to the overlay fetched once from the owner at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class OverlayWrapper implements OverlayHost {
    /**
     * Drawn above the owner's own content.
     */
    public final ViewGroupOverlay mOverlay;

    public OverlayWrapper(ViewGroup owner) {
        mOverlay = owner.getOverlay();
    }


    @Override
    public void addDrawable(Drawable drawable) {
        mOverlay.add(drawable);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        mOverlay.remove(drawable);
    }


    @Override
    public void addView(View view) {
        mOverlay.add(view);
    }

    @Override
    public void removeView(View view) {
        mOverlay.remove(view);
    }

}
