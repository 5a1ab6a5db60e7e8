package unnamed

/** How the database journals its writes. */
enum class JournalMode {
    AUTOMATIC,
    TRUNCATE,
    WRITE_AHEAD_LOGGING
}
