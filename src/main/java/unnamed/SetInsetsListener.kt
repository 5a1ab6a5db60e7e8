package unnamed

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Calls listener with every window insets update the view receives (wrapped, so the keyboard,
 * status bar and system bar parts can be read by name), together with the padding the
 * view had when the listener was set (so the listener can add insets to it instead of piling them
 * up). The insets the listener returns are passed on to the view's children. An insets request is
 * made at once, so an attached view gets its first call without waiting for a change.
 */
fun setInsetsListener(view: View, listener: (View, WindowInsetsWrapper, InitialPadding) -> WindowInsetsCompat) {
    val padding = InitialPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        listener(v, WindowInsetsWrapper(insets), padding)
    }
    ViewCompat.requestApplyInsets(view)
}
