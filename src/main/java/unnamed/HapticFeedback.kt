package unnamed

/** Short feedback for events on the screen: a sound and, where the pattern says so, a vibration. */
object HapticFeedback {

    enum class VibroPattern {
        SHORT,
        LONG;

        internal fun toAnalytics(): Analytics.VibroPattern = Analytics.VibroPattern.valueOf(name)
    }

    fun play(effect: HapticType.EffectType) {
        when (effect) {
            HapticType.EffectType.NEW_CHAT_MESSAGE -> {
                Analytics.logEvent(AnalyticsEvents.EventType.NEW_CHAT_MESSAGE)
                Analytics.vibrate(Analytics.VibroPattern.SHORT)
            }
        }
    }
}
