package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * j() returns EmptyCoroutineContext, so this scope carries no Job and no dispatcher.
 */
object EmptyCoroutineScope : je0 {
    override fun j(): CoroutineContext = EmptyCoroutineContext
}
