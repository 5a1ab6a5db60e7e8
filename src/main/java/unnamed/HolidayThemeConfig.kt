package unnamed

/** The holiday decor values the admin panel stores (DebugFlags.decorType holds an ordinal). */
object HolidayThemeConfig {
    object Decor {
        /** Same order as HolidayManager.HolidayThemeConfig.HolidayTheme. */
        enum class HolidayTheme {
            NEW_YEAR
        }
    }
}
