package unnamed

import kotlin.coroutines.CoroutineContext

/** A scope that is nothing but its [coroutineContext]. */
class ContextScopeImpl(context: CoroutineContext) : CoroutineContextProvider {
    override val coroutineContext: CoroutineContext = context

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
