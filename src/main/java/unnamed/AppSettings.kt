package unnamed

/** Settings of order taking from the config's "ride_settings" block. */
object AppSettings {

    /** Whether pre-orders are offered without comparing the driver's rating. */
    fun ignoresRating(): Boolean = AppConfig.switch("ride_ignore_rating", false)

    object RideSettings {
        /** The order auto-confirmation settings. */
        class Values internal constructor(
            /** Seconds before an offered order is confirmed automatically; 0 = the default. */
            val delay: Int
        )

        fun get(): Values = Values(AppConfig.number("ride_auto_confirm_delay", 0.0).toInt())
    }
}
