package unnamed

/** The kinds of feedback HapticFeedback plays. */
object HapticType {
    enum class EffectType {
        NEW_CHAT_MESSAGE
    }
}
