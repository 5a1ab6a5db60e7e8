package unnamed

/**
 * Ручка, которая ничего не делает.
 */
object NonDisposableHandle : Refreshable, ChildHandle {
    override fun update() {
    }

    /**
     * Always false whatever the cause; update likewise does nothing.
     */
    override fun childCancelled(cause: Throwable) = false
    override fun toString(): String = "NonDisposableHandle"
}
