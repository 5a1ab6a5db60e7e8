package unnamed

import android.media.RingtoneManager

/** The events and sound effects the app records and plays (see Analytics). */
object AnalyticsEvents {

    /** Effects, each played with a system sound of its kind. */
    enum class EffectType(val ringtoneType: Int) {
        NOTIFICATION(RingtoneManager.TYPE_NOTIFICATION),
        ALERT(RingtoneManager.TYPE_NOTIFICATION),
        ALARM(RingtoneManager.TYPE_ALARM),
        ERROR(RingtoneManager.TYPE_NOTIFICATION),
        LOST_GPS(RingtoneManager.TYPE_ALARM),
        ATTENTION_LOW_BRIDGE(RingtoneManager.TYPE_ALARM),
        ATTENTION_PAID_WAITING_IN_PROGRESS(RingtoneManager.TYPE_NOTIFICATION),
        ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS(RingtoneManager.TYPE_NOTIFICATION)
    }

    /** Events of an offered order; the reminders sound like an alert. */
    enum class Event(val key: String, val effect: EffectType) {
        CONFIRM_ORDER("confirm_order", EffectType.ALERT),
        CONFIRM_ORDER_WITH_MIN_COST("confirm_order_with_min_cost", EffectType.ALERT),
        CONFIRM_ORDER_ON_TOMORROW("confirm_order_on_tomorrow", EffectType.ALERT),
        URGENTLY_CONFIRM_ORDER("urgently_confirm_order", EffectType.ALARM)
    }

    /** Other app events. */
    enum class EventType(val key: String, val effect: EffectType) {
        NEW_CHAT_MESSAGE("new_chat_message", EffectType.NOTIFICATION)
    }
}
