/*
 * Defines a marker symbol and unwraps removed-item wrappers into list nodes.
 */
package unnamed

val CONDITION_FALSE: Any = Symbol("CONDITION_FALSE")
@PublishedApi
internal fun Any?.asNode(): ListNode {
    return (this as? RemovedItem)?.reference ?: this as ListNode
}
