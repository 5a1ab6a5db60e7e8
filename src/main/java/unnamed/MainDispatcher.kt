package unnamed

public abstract class MainDispatcher : TaskDispatcher() {

    public abstract fun immediate(): MainDispatcher

    /**
     * Matches only the main dispatcher itself or its immediate variant; any other instance gives
     * null.
     */
    internal fun nameOrNull(): String? {
        val main = AppDispatchers.main
        if (this === main) return "Dispatchers.Main"
        // immediate() may be unsupported
        val immediate = try {
            main.immediate()
        } catch (e: UnsupportedOperationException) {
            null
        }
        if (this === immediate) return "Dispatchers.Main.immediate"
        return null
    }

    /**
     * Without a known name, falls back to the class name and the hex address joined by '@'.
     */
    override fun toString(): String = nameOrNull() ?: DebugStrings.classSimpleName(this) + '@' + DebugStrings.hexAddress(this)
}
