package unnamed

/** How an app update is installed: at once, blocking the app, or in the background. */
enum class UpdateType {
    IMMEDIATE,
    FLEXIBLE
}
