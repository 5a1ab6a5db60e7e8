package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Future

/** A future that runs listeners once it is done. */
interface ListenableFuture<V> : Future<V> {
    /** Runs [listener] on [executor] when the future is done (at once when it already is). */
    fun addListener(listener: Runnable, executor: Executor)
}
