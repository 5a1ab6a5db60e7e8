/*
 * Reports whether a feature is enabled and returns its settings item.
 */
package unnamed

interface FeatureGate {
    fun isEnabled(): Boolean

    fun getSettings(): TrueStateItem
}
