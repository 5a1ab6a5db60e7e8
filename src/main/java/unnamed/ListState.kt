/*
 * A FeatureGate that is never enabled and returns the wrapped item as its settings.
 */
package unnamed

class ListState(val list: TrueStateItem) : FeatureGate {
    override fun isEnabled(): Boolean = false
    override fun getSettings(): TrueStateItem = list

    override fun toString(): String{
        return super.toString()
    }
}
