package unnamed;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;

/**
 * Receives start and finish events for support action modes, and may supply the mode to start for
 * a callback.
 */
public interface ActionModeCallback {

    /**
     * Called when a {@link ActionMode} has been started.
     *
     * @param mode The new mode started.
     */
    void onSupportActionModeStarted(@NonNull ActionMode mode);

    /**
     * Called when a {@link ActionMode} has been finished.
     *
     * @param mode The action mode that just finished.
     */
    void onSupportActionModeFinished(@NonNull ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(@NonNull ActionMode.Callback callback);

}
