package unnamed

/** A right-angle orientation of the device, the screen or a camera sensor. */
sealed class Orientation(private val angle: Int) {

    /** The clockwise rotation in degrees: 0, 90, 180 or 270. */
    fun degrees(): Int = angle

    sealed class Portrait(angle: Int) : Orientation(angle) {
        object Upright : Portrait(0)
        object Reverse : Portrait(180)
    }

    sealed class Landscape(angle: Int) : Orientation(angle) {
        object Left : Landscape(90)
        object Right : Landscape(270)
    }

    override fun toString(): String = "Orientation(${javaClass.simpleName}, $angle)"
}
