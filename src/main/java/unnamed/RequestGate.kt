/*
 * Keeps process-wide flags and counters that decide whether a request may go out now. isReady
 * needs the gate enabled, no pending requests, any positive deadline passed, and no unread or
 * active notifications. Retry and error counts are only stored here for callers to read.
 */
package unnamed

object RequestGate {
    private var enabled = false
    private var pendingCount = 0
    private var retryCount = 0
    private var errorCount = 0
    private var deadline = -1L


    fun setEnabled(value: Boolean) {
        enabled = value
        notifyChanged()
    }

    fun isEnabled(): Boolean = enabled

    fun setDeadline(deadline: Long) {
        this.deadline = deadline
    }

    fun setPendingCount(count: Int) {
        pendingCount = count
        notifyChanged()
    }


    fun resetRetryCount() {
        retryCount = 0
    }

    fun incrementRetryCount() {
        retryCount++
        notifyChanged()
    }

    fun resetErrorCount() {
        errorCount = 0
    }

    fun incrementErrorCount() {
        errorCount++
    }

    fun decrementPendingCount() {
        if (pendingCount > 0) {
            pendingCount--
            notifyChanged()
        }
    }

    fun isReady(): Boolean {
        if (!enabled || pendingCount > 0)
            return false

        // A deadline of 0 or below, including the initial -1, is ignored; otherwise the gate stays
        // closed until the current time is past it.
        if (deadline > 0 && System.currentTimeMillis() <= deadline)
            return false

        return !NotificationStore.hasUnread() && !NotificationStore.hasActive()
    }

    fun getErrorCount(): Int = errorCount

    fun getRetryCount(): Int = retryCount

    fun notifyChanged() {
        // No observers are notified.
    }
}
