package unnamed

/** Where the delay helpers look up the main dispatcher. */
object ProviderRegistry {
    @JvmStatic
    val waitingRule: MainDispatcher
        get() = AppDispatchers.main
}
