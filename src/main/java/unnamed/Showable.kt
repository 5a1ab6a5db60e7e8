package unnamed

/**
 * Something a screen can show and take down again: the app's dialog wrappers. Screens keep them
 * in fields and dismiss all of them when they close.
 */
interface Showable {
    /**
     * True while the dialog is on screen.
     */
    val isShowing: Boolean

    fun show()

    fun dismiss()
}
