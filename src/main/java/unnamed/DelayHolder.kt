package unnamed

internal object DelayHolder {
    private val mainDelayEnabled = systemProp("kotlinx.coroutines.main.delay", false)
    /**
     * Computed once when the object initialises; later property changes are not seen.
     */
    val defaultDelay: Delay = createDefaultDelay()

    // Uses the main waiting rule only when enabled, available and itself a Delay
    fun createDefaultDelay(): Delay {
        if (!mainDelayEnabled) return DefaultDelay
        val rule = ProviderRegistry.waitingRule
        return if (WaitingRules.isMissing(rule) || rule !is Delay) DefaultDelay else rule
    }
}
