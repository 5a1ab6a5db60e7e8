package unnamed

/** The link a parent keeps to one child; it tells whether the parent takes the child's failure. */
interface ChildHandle : Refreshable {
    fun childCancelled(cause: Throwable): Boolean
}
