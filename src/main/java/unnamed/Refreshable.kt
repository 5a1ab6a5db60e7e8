/*
 * Lets a caller ask an object to update itself.
 */
package unnamed

interface Refreshable {
    fun update()
}
