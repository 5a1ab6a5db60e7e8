package unnamed

/**
 * Disposes a specified [handle] when it is cancelled.
 */
class DisposeOnCancel(
    @JvmField val handle: Refreshable
) : BaseSettingsComponent() {
    /**
     * The cause is ignored; the handle is updated for any cause.
     */
    override fun invoke(cause: Throwable?) = handle.update()
    override fun toString() = "DisposeOnCancel[$handle]"
}
