package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Adds a new Job when the context has none, so the scope can be cancelled.
 */
fun createScope(context: CoroutineContext): CoroutineContextProvider =
    ContextScopeImpl(if (context[Job] == null) context + Job() else context)

/**
 * Returns `true` when the [Job] of the scope context is active, or when the context has no [Job].
 */
val CoroutineContextProvider.isActive: Boolean
    public inline get() = coroutineContext[Job]?.isActive ?: true
