package unnamed

/** The outcome of a focus request. */
enum class FocalResult {
    Focused,
    UnableToFocus
}
