package unnamed

/**
 * Turns the fragment lifecycle (start/stop) and fragment-transaction show/hide into one
 * visibility state and reports each change to the fragment once: onScreenShown + onCancelled when
 * it becomes visible, onDismissed + onScreenHidden when it stops being visible.
 */
class ViewStateDelegate(private val fragment: ViewStateFragment) {

    private var started = false
    private var hidden = false
    private var shown = false

    fun onStart() {
        started = true
        // After recreation the hidden flag is restored without an onHiddenChanged call.
        hidden = fragment.isHidden
        update()
    }

    fun onStop() {
        started = false
        update()
    }

    fun onHiddenChanged(hidden: Boolean) {
        this.hidden = hidden
        update()
    }

    private fun update() {
        val visible = started && !hidden
        if (visible == shown) return
        shown = visible
        if (visible) {
            fragment.onScreenShown()
            fragment.onCancelled()
        } else {
            fragment.onDismissed()
            fragment.onScreenHidden()
        }
    }
}
