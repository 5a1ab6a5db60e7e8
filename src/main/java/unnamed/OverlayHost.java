package unnamed;

import android.view.View;

/** The overlay of a view group: drawables and views drawn on top of it. */
public interface OverlayHost extends ViewOverlayHost {
    void addView(View view);

    void removeView(View view);
}
