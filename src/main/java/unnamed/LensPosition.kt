package unnamed

/** Which way a camera faces. */
enum class LensPosition {
    Front,
    Back,
    External
}
