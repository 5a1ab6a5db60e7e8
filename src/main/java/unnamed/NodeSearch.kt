/*
 * Walks singly linked Node and Segment chains whose next link holds either a node or the shared
 * CLOSED marker. findTail returns the last node and closes the chain when it ends in null. walkTo
 * moves to the first non-removed segment whose index is at least to, appending new segments where
 * the chain runs out.
 */
package unnamed

val CLOSED: Symbol = Symbol("CLOSED")


internal inline fun <reified N: Node<N>> N.findTail(): N {
    var cur = this
    while (true) {
        // next holds either the following node or the CLOSED marker
        val next = cur.next
        if(CLOSED === next) return cur
        if (next == null) {
            if (cur.markAsClosed()) return cur
            continue
        }
        cur = next as N
    }
}

internal inline fun <reified S: Segment<S>> S.walkTo(to: Long, createSegment: (Long, S) -> S): SegmentRef<S> {
    var cur = this
    while(cur.index < to || cur.isRemoved) {
        val next = cur.next
        if(CLOSED === next) return SegmentRef(CLOSED)

        var next1 = next as S?
        if(next1 == null) {
            // 添加新的segment节点
            var temp = createSegment(cur.index + 1L, cur)
            // If linking fails, the loop reads cur.next again instead of advancing.
            if(!cur.tryLink(temp)) {
                continue
            }else {
                if(cur.isRemoved) {
                    cur.unlink()
                }
            }
            next1 = temp
        }
        cur = next1
    }
    return SegmentRef(cur)
}
