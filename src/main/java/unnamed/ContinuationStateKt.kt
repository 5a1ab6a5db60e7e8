/*
 * Converts between Result and a stored state value: a failure becomes CompletedExceptionally, a
 * success its plain value, and unwrapCompletedState maps back.
 */
package unnamed

import kotlin.coroutines.Continuation

public fun <T> unwrapCompletedState(state: Any?, uCont: Continuation<T>): Result<T> =
        if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state as T)

internal fun <T> Result<T>.wrapCompletedState(caller: CancellableContinuation<*>): Any? =
        exceptionOrNull()?.let { CompletedExceptionally(it) } ?: getOrNull()

/**
 * The failure check comes first, so onCancellation only wraps successes.
 */
internal fun <T> Result<T>.wrapCancellableState(onCancellation: ((cause: Throwable) -> Unit)? = null): Any? =
        exceptionOrNull()?.let { CompletedExceptionally(it) }
                ?: onCancellation?.let { CompletedWithCancellation(getOrNull(), it) }
                ?: getOrNull()
