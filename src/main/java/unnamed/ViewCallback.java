/*
 * Callbacks told when a view is shown, hidden or updated, each receiving that view.
 */
package unnamed;

import android.view.View;

/**
 * Обратные вызовы, получающие представление.
 */
public interface ViewCallback {
    void onViewShown(View view);
    void onViewHidden(View view);
    void onViewUpdated(View view);
}
