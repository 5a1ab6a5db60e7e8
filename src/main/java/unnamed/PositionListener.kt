/*
 * Callback taking a new Int position and a fromUser flag.
 */
package unnamed

interface PositionListener {
    fun onPositionChanged(position: Int, fromUser: Boolean)
}
