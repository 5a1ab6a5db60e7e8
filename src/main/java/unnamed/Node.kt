package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * A node of a list that is only appended to; its [next] is the following node, null at the
 * tail, or [CLOSED] once the list was closed there.
 */
abstract class Node<N : Node<N>>(prev: N?) {
    private val nextRef = AtomicReference<Any?>(null)
    private val prevRef = AtomicReference<N?>(prev)

    val next: Any?
        get() = nextRef.get()

    val prev: N?
        get() = prevRef.get()

    /** Closes the list at this tail; false when a node was linked meanwhile. */
    fun markAsClosed(): Boolean = nextRef.compareAndSet(null, CLOSED)

    /** Links [value] after this tail; false when something else was linked first. */
    fun tryLink(value: N): Boolean = nextRef.compareAndSet(null, value)

    /** Takes this node out of the list, joining its neighbours; the tail stays. */
    @Suppress("UNCHECKED_CAST")
    fun unlink() {
        val following = nextRef.get() as? Node<N> ?: return
        val before = prevRef.get()
        following.prevRef.set(before)
        if (before != null) (before as Node<N>).nextRef.compareAndSet(this, following)
    }
}
