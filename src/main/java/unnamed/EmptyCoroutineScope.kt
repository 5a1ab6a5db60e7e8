package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * coroutineContext is EmptyCoroutineContext, so this scope carries no Job and no dispatcher.
 */
object EmptyCoroutineScope : CoroutineContextProvider {
    override val coroutineContext: CoroutineContext get() = EmptyCoroutineContext
}
