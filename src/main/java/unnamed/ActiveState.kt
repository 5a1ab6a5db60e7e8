/*
 * Singleton StateMarker for the active state; its toString gives "Active".
 */
package unnamed

object ActiveState : StateMarker {
	override fun toString() = "Active"
}
