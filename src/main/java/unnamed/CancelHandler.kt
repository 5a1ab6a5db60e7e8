package unnamed

/**
 * A node in a job's handler list. The job sets [job] when the node is installed, calls
 * [onCancel] when it starts cancelling and [onCompletion] once it has completed.
 */
abstract class CancelHandler : LinkedListNode() {
    lateinit var job: CoroutineJobImpl

    /** The cause the job was cancelled with, once [onCancel] has been called. */
    var cancelledWith: Throwable? = null
        private set

    /** Called when the job starts cancelling; by default the cause is recorded. */
    open fun onCancel(cause: Throwable?) {
        cancelledWith = cause
    }

    /** Called once the job has completed; by default the node leaves the list. */
    open fun onCompletion(cause: Throwable?) {
        remove()
    }
}
