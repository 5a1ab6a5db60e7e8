/*
 * Feature gate that always reports enabled and returns itself as its settings.
 */
package unnamed

class TrueStateItem : BaseItem3(), FeatureGate {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun getSettings(): TrueStateItem = this

    override fun toString(): String {
        return super.toString()
    }
}
