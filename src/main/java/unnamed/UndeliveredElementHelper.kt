package unnamed

import kotlin.coroutines.CoroutineContext
import unnamed.CoroutineExceptionHandlers.handleCoroutineException

/** returns a handler that passes [element] to [block] when it is called */
internal fun <E> bindUndelivered(
    block: (E) -> Unit,
    element: E,
    caller: CoroutineContext
): ((Throwable) -> Unit) = { _: Throwable -> block.callUndeliveredElement(element, caller) }

/** calls the handler, passes its exception to the coroutine exception handler of [context] */
internal fun <E> ((E) -> Unit).callUndeliveredElement(element: E, context: CoroutineContext) {
    // null is passed so that a handler failure gets a fresh wrapper.
    val undeliveredEx = handleUndelivered(element, null)
    if (undeliveredEx != null) {
        handleCoroutineException(context, undeliveredEx)
    }
}

/**
 * calls the handler for [element]; returns a new [UndeliveredElementException] wrapping its failure,
 * or adds the failure as suppressed to [undeliveredElementException] and returns that one.
 */
internal fun <E> ((E) -> Unit).handleUndelivered(
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        invoke(element)
    } catch (ex: Throwable) {
        // If the handler throws the very exception already wrapped as the cause, a new wrapper is
        // returned instead of adding the cause as suppressed.
        if (undeliveredElementException === null || undeliveredElementException.cause === ex) {
            return UndeliveredElementException(
                "Exception in undelivered element handler for $element", ex
            )
        } else undeliveredElementException.addSuppressed(ex)
    }
    // Without a failure, the passed-in exception is returned unchanged, or null if none was given.
    return undeliveredElementException
}
