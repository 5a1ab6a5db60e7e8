/*
 * Base for items that expose an untyped key and value pair.
 */
package unnamed

abstract class DetailingItem : BaseItem() {
    abstract val key: Any?
    abstract val value: Any?
}
