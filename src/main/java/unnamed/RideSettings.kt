package unnamed

/** Ride settings from the config's "ride_settings" block used by the map and the timer dialogs. */
class RideSettings private constructor() {

    private val wheelMode = AppConfig.Value { AppConfig.switch("ride_wheel_mode", false) }

    /** True when the paid waiting time is typed in fields instead of picked on wheels. */
    fun wheelModeSetting(): AppConfig.Value<Boolean> = wheelMode

    companion object {
        @JvmStatic
        val instance = RideSettings()

        private val hexoOptions = AppConfig.Value { AppConfig.switch("ride_enable_hexo_options", false) }
        private val cityRadius = AppConfig.Value { AppConfig.number("ride_city_polygon_radius", 30000.0) }

        /** Whether the coefficient map carries the order options of each tile. */
        fun enableHexoOptions(): AppConfig.Value<Boolean> = hexoOptions

        /** The radius around the city center the coefficient map covers, in meters. */
        fun cityPolygonRadius(): AppConfig.Value<Double> = cityRadius
    }
}
