package unnamed

/** Vibration patterns by name, for code that speaks of Vibro.Pattern. */
object Vibro {
    enum class Pattern {
        SHORT,
        LONG;

        fun toAnalytics(): Analytics.VibroPattern = Analytics.VibroPattern.valueOf(name)
    }

    fun vibrate(pattern: Pattern) = Analytics.vibrate(pattern.toAnalytics())
}
