package unnamed

/**
 * Visibility callbacks of a screen fragment, driven by ViewStateDelegate. A fragment counts as
 * shown while it is started and not hidden by its fragment transaction.
 */
interface ActionListener {
    /**
     * The fragment has just become visible.
     */
    fun onScreenShown()

    /**
     * The fragment has just stopped being visible.
     */
    fun onScreenHidden()

    /**
     * Subclass hook run right after onScreenShown: screens start their subscriptions, listeners
     * and polling here. It does nothing by default.
     */
    fun onCancelled() {
    }

    /**
     * Subclass hook run right before onScreenHidden: screens undo what onCancelled started. It
     * does nothing by default.
     */
    fun onDismissed() {
    }
}
