package unnamed

/**
 * The order selection radius in meters: the values the settings offer (from the config's
 * "radius" block), the default and the driver's current choice.
 */
object DefaultRadius {

    /** The radius values offered, smallest first. */
    fun tabIds(): List<Int> = AppConfig.radiusValues

    fun defaultRadius(): Int = AppConfig.defaultRadiusValue

    fun maxRadius(): Int = AppConfig.radiusValues.maxOrNull() ?: AppConfig.defaultRadiusValue

    /** The largest radius allowed. */
    val radiusMeters: Int
        get() = maxRadius()

    /** The radius the driver chose, else the default. */
    fun radius(): Int = AppConfig.getPrefs().radiusStore.radius()
}
