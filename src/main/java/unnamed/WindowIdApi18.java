/*
 * Wraps the platform WindowId of a view, taken once at construction, so that two instances compare
 * equal when their views shared a window at that moment.
 */
package unnamed;

import android.view.View;
import android.view.WindowId;

/** The WindowId of a view's window. */
public class WindowIdApi18 implements WindowIdImpl {
    private final WindowId windowId;

    public WindowIdApi18(View view) {
        windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object other) {
        // When windowId is null, the instance equals no other instance, itself included, and its
        // hash is 0.
        return other instanceof WindowIdApi18 && windowId != null && windowId.equals(((WindowIdApi18) other).windowId);
    }

    @Override
    public int hashCode() {
        return windowId != null ? windowId.hashCode() : 0;
    }
}
