package unnamed

/**
 * A node of a circular doubly linked list. A node on its own points to itself; a plain node can
 * serve as the list's head. Not thread-safe: the owner of the list guards it.
 */
open class LinkedListNode {
    var next: LinkedListNode = this
        private set
    var prev: LinkedListNode = this
        private set

    /** True when the node is not in any list. */
    val isRemoved: Boolean
        get() = next === this

    /** Links [node] in front of this node, i.e. at the end of the list headed by this node. */
    fun addLast(node: LinkedListNode) {
        node.prev = prev
        node.next = this
        prev.next = node
        prev = node
    }

    /** Unlinks this node; false when it was not linked. */
    open fun remove(): Boolean {
        if (next === this) return false
        prev.next = next
        next.prev = prev
        next = this
        prev = this
        return true
    }

    /** Visits every node after this head; a visited node may remove itself. */
    fun forEachNode(action: (LinkedListNode) -> Unit) {
        var cur = next
        while (cur !== this) {
            val following = cur.next
            action(cur)
            cur = following
        }
    }
}
