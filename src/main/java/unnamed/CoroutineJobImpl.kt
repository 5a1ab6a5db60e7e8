package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * The state machine of a job: not started (lazy) or active, then completing (waiting for its
 * children), then completed with a value or a [CompletedExceptionally]. Cancellation cancels the
 * children, and a child's failure cancels the parent. A plain job completes as soon as it is
 * cancelled; a coroutine waits for its block to finish.
 */
open class CoroutineJobImpl(parent: Job?, active: Boolean = true) : CompletableCoroutineJob, ParentJob {
    private val lock = Any()
    private var currentState: Any? = if (active) ActiveState else NotStarted
    private var cancelCause: Throwable? = null
    private var completing = false
    private var pendingUpdate: Any? = null
    private val handlers = LinkedListNode()
    private val children = ArrayList<CoroutineJobImpl>()
    private val parentJob: CoroutineJobImpl? = parent as? CoroutineJobImpl
    private var parentHandle: Refreshable = NonDisposableHandle

    init {
        if (parentJob != null) {
            parentJob.attachChild(this)
        } else if (parent != null) {
            parentHandle = parent.invokeOnCompletion { cause ->
                if (cause != null) cancelImpl(parent.getCancellationException())
            }
        }
    }

    override val key: CoroutineContext.Key<*>
        get() = Job

    /** The current state: a [StateMarker] while incomplete, then the final value. */
    val state: Any?
        get() = synchronized(lock) { currentState }

    override val isActive: Boolean
        get() = synchronized(lock) { currentState === ActiveState && cancelCause == null }

    val isCompleted: Boolean
        get() = synchronized(lock) { currentState !is StateMarker }

    val isCancelled: Boolean
        get() = synchronized(lock) { cancelCause != null || currentState is CompletedExceptionally }

    /** A scoped coroutine hands its failure to its caller instead of to the parent. */
    protected open val isScopedCoroutine: Boolean
        get() = false

    /** A plain job completes as soon as it is cancelled; a coroutine waits for its block. */
    protected open val completesOnCancel: Boolean
        get() = true

    /** Starts a lazy job; false when it had already been started. */
    fun start(): Boolean {
        val started = synchronized(lock) {
            if (currentState === NotStarted) {
                currentState = ActiveState
                true
            } else {
                false
            }
        }
        if (started) onStart()
        return started
    }

    /** Runs when a lazy job is started. */
    protected open fun onStart() {}

    /** Handles a failure nobody else took; returns true when it was handled. */
    protected open fun handleJobException(exception: Throwable): Boolean = false

    /** Runs after the job reached its final state while waiting for its children. */
    protected open fun afterCompletion(state: Any?) {}

    override fun cancel(cause: CancellationException?) {
        cancelImpl(cause ?: defaultCancellationException())
    }

    /** Cancels with [cause]; false when the job had already completed. */
    fun cancelCoroutine(cause: Throwable?): Boolean = cancelImpl(cause ?: defaultCancellationException())

    /** A child failed with [cause]: a cancellation is ignored, any other failure cancels this job. */
    fun cancelFromChild(cause: Throwable): Boolean {
        if (cause is CancellationException) return true
        return cancelImpl(cause)
    }

    override fun getCancellationException(): CancellationException {
        val (state, cause) = synchronized(lock) { currentState to cancelCause }
        val failure = cause ?: (state as? CompletedExceptionally)?.cause
        return when {
            failure != null -> failure as? CancellationException
                ?: JobCancellationException("Job is cancelling", failure, this)
            state is StateMarker -> throw IllegalStateException("Job is still active: $this")
            else -> JobCancellationException("Job has completed normally", null, this)
        }
    }

    override fun invokeOnCompletion(handler: (Throwable?) -> Unit): Refreshable {
        val node = CompletionNode(handler)
        if (!addHandlerNode(node)) {
            handler((state as? CompletedExceptionally)?.cause)
            return NonDisposableHandle
        }
        return object : Refreshable {
            override fun update() {
                synchronized(lock) { node.remove() }
            }
        }
    }

    /** Installs [node] into the handler list; false when the job has already completed. */
    fun addHandlerNode(node: CancelHandler): Boolean {
        node.job = this
        val cancelledWith = synchronized(lock) {
            if (currentState !is StateMarker) return false
            handlers.addLast(node)
            cancelCause
        }
        if (cancelledWith != null) node.onCancel(cancelledWith)
        return true
    }

    override fun complete(): Boolean = makeCompletingOnce(Unit) !== ALREADY_COMPLETED

    override fun completeExceptionally(exception: Throwable): Boolean =
        makeCompletingOnce(CompletedExceptionally(exception)) !== ALREADY_COMPLETED

    /** The children that have not completed yet. */
    fun childJobs(): List<Job> = synchronized(lock) { ArrayList<Job>(children) }

    /**
     * Proposes the final state: returns that state, [WAITING_CHILDREN] when children are still
     * running (the job completes when the last one does) or [ALREADY_COMPLETED].
     */
    internal fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        val finalState = synchronized(lock) {
            if (currentState !is StateMarker || completing) return ALREADY_COMPLETED
            if (children.isNotEmpty()) {
                completing = true
                pendingUpdate = proposedUpdate
                return WAITING_CHILDREN
            }
            finalStateFor(proposedUpdate).also { currentState = it }
        }
        finalizeState(finalState)
        return finalState
    }

    private fun finalStateFor(proposedUpdate: Any?): Any? {
        val cause = cancelCause
        return if (cause != null && proposedUpdate !is CompletedExceptionally) CompletedExceptionally(cause) else proposedUpdate
    }

    private fun cancelImpl(cause: Throwable): Boolean {
        val toCancel: List<CoroutineJobImpl>
        synchronized(lock) {
            if (currentState !is StateMarker) return false
            if (cancelCause != null) return true
            cancelCause = cause
            if (currentState === NotStarted) currentState = ActiveState
            toCancel = ArrayList(children)
        }
        handlers.forEachNode { (it as? CancelHandler)?.onCancel(cause) }
        for (child in toCancel) child.cancelImpl(JobCancellationException("Parent job is cancelling", cause, this))
        if (completesOnCancel) makeCompletingOnce(CompletedExceptionally(cause))
        return true
    }

    private fun attachChild(child: CoroutineJobImpl) {
        val cause = synchronized(lock) {
            if (currentState is StateMarker) children.add(child)
            cancelCause ?: (currentState as? CompletedExceptionally)?.cause
        }
        if (cause != null) child.cancelImpl(JobCancellationException("Parent job is cancelling", cause, this))
    }

    private fun childCompleted(child: CoroutineJobImpl) {
        val finalState = synchronized(lock) {
            children.remove(child)
            if (!completing || children.isNotEmpty()) return
            completing = false
            finalStateFor(pendingUpdate).also { currentState = it }
        }
        finalizeState(finalState)
        afterCompletion(finalState)
    }

    private fun finalizeState(finalState: Any?) {
        val nodes = ArrayList<CancelHandler>()
        synchronized(lock) {
            currentState = finalState
            handlers.forEachNode { node ->
                node.remove()
                if (node is CancelHandler) nodes.add(node)
            }
        }
        val cause = (finalState as? CompletedExceptionally)?.cause
        if (cause != null && cause !is CancellationException) {
            val handled = isScopedCoroutine || parentJob?.cancelFromChild(cause) == true
            if (!handled) handleJobException(cause)
        }
        for (node in nodes) node.onCompletion(cause)
        parentHandle.update()
        parentJob?.childCompleted(this)
    }

    private fun defaultCancellationException() = JobCancellationException("Job was cancelled", null, this)

    override fun toString(): String = "${DebugStrings.classSimpleName(this)}{${stateString()}}@${DebugStrings.hexAddress(this)}"

    private fun stateString(): String = synchronized(lock) {
        when {
            currentState === NotStarted -> "New"
            currentState is StateMarker -> if (cancelCause != null) "Cancelling" else if (completing) "Completing" else "Active"
            currentState is CompletedExceptionally -> "Cancelled"
            else -> "Completed"
        }
    }

    private class CompletionNode(private val handler: (Throwable?) -> Unit) : CancelHandler() {
        override fun onCompletion(cause: Throwable?) {
            super.onCompletion(cause)
            handler(cause)
        }
    }

    private object NotStarted : StateMarker {
        override fun toString() = "New"
    }

    companion object {
        /** Returned by makeCompletingOnce while children are still running. */
        @JvmField
        val WAITING_CHILDREN: Any = Symbol("COMPLETING_WAITING_CHILDREN")

        /** Returned by makeCompletingOnce when the job had already completed. */
        @JvmField
        val ALREADY_COMPLETED: Any = Symbol("COMPLETING_ALREADY")
    }
}
