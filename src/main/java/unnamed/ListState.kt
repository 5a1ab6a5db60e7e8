package unnamed

class ListState(val list: TrueStateItem) : FeatureGate {
    /**
     * This gate always reports disabled. Settings return the item given to the constructor.
     */
    override val isEnabled: Boolean
        get() = false
    override val settings: TrueStateItem
        get() = list

    override fun toString(): String{
        return super.toString()
    }
}
