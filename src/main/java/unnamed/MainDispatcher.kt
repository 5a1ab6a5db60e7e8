package unnamed

public abstract class MainDispatcher : de0() {

    public abstract fun immediate(): MainDispatcher

    /**
     * Matches only the main dispatcher itself or its immediate variant; any other instance gives
     * null.
     */
    internal fun nameOrNull(): String? {
        val main = fo0.c()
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
     * Without a known name, falls back to ji0.a and ji0.b joined by '@'.
     */
    override fun toString(): String = nameOrNull() ?: ji0.a(this) + '@' + ji0.b(this)
}
