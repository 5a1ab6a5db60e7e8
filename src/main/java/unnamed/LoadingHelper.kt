package unnamed

import android.content.Context

/**
 * Shows a modal loading popup while isLoading is true.
 */
class LoadingHelper(context: Context) {

    private val popup = LoadingPopup(context)

    var isLoading: Boolean = false
        set(value) {
            field = value
            if (value) popup.show() else popup.dismiss()
        }

    /**
     * Takes the popup down for good (when the screen closes).
     */
    fun cancel() {
        isLoading = false
    }
}
