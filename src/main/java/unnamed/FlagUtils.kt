package unnamed

/**
 * Bit flag checks on the status bit masks the server sends.
 */
object FlagUtils {
    /**
     * True when every bit of flag is set in flags (e.g. flags 6 has flag 4 and flag 2).
     */
    @JvmStatic
    fun hasFlag(flags: Int, flag: Int): Boolean = flags and flag == flag
}
