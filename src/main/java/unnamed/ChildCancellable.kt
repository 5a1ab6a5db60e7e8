package unnamed

/** A child link that can pass a failure up ([tryHandle]) or a cancellation down ([cancelChild]). */
interface ChildCancellable {
    fun tryHandle(cause: Throwable): Boolean

    fun cancelChild(cause: Throwable)
}
