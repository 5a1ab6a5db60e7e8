package unnamed

/** Names of the cached data. */
object CacheKey {
    /** The kinds of local data that are cleared together. */
    enum class CacheType {
        /** The inbox messages. */
        MESSAGES,
        /** What was read in the support and logist chats. */
        SUPPORT_MESSAGES,
        /** Looked-up addresses and per-order records. */
        CACHE,
        /** Temporary files (photos being sent, downloads). */
        TEMPORARY
    }
}
