package unnamed

/** The list node the sentinel helpers read ([asNode], [RemovedItem]). */
typealias ListNode = LinkedListNode
