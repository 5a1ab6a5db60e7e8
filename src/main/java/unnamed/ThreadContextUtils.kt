package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installs the thread-local values that the ThreadContextElements of a context carry while a
 * coroutine of that context runs in the current thread, and puts the old values back after.
 */
object ThreadContextUtils {

    /** Returned by [updateThreadContext] when the context has no thread-context elements. */
    @JvmField
    val NO_THREAD_ELEMENTS: Any = Symbol("NO_THREAD_ELEMENTS")

    /**
     * Installs the values of [context] and returns what to hand to [restoreThreadContext]. The
     * elements are found from the context itself; [countOrElement] is only a hint.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
        val elements = context.fold(ArrayList<ThreadContextElement<Any?>>()) { list, element ->
            if (element is ThreadContextElement<*>) list.add(element as ThreadContextElement<Any?>)
            list
        }
        if (elements.isEmpty()) return NO_THREAD_ELEMENTS
        return elements.map { it to it.updateThreadContext(context) }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState === NO_THREAD_ELEMENTS) return
        val saved = oldState as List<Pair<ThreadContextElement<Any?>, Any?>>
        for ((element, value) in saved.asReversed()) element.restoreThreadContext(context, value)
    }
}
