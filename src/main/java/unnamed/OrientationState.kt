/*
 * Pairs the device's physical orientation with the screen's, compared by value.
 */
package unnamed

data class OrientationState(val deviceOrientation: Orientation, val screenOrientation: Orientation)
