/*
 * Keeps, per order type, whether the orders alert dialog may show, using two preference entries:
 * an enabled flag and a disabled-until time in epoch milliseconds. enable, snooze and toggle write
 * these entries, and getState combines them with the current clock.
 */
package unnamed

object AlertOrdersSettings {
    enum class OrderType {
        ILS_ORDERS,
        AUCTION_ORDERS
    }

    enum class AlertState {
        ENABLED,
        DISABLED,
        DISABLED_BEFORE_TIME
    }

    /**
     * Snooze choices in minutes; the -1 entry goes through snooze's min <= 0 branch and turns the
     * alert off with no end time.
     */
    private val SNOOZE_MINUTES = arrayOf(30, 60, 120, 240, 480, 1440, -1)

    fun getSnoozeOptions(): Array<Int> = SNOOZE_MINUTES


    fun enable(type: OrderType) {
        PreferenceStore.putLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, -1)
        PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)
    }

    fun snooze(type: OrderType, min: Int) {
        if (min <= 0) {
            PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, false)
            PreferenceStore.putLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, -1)
        } else {
            PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)
            // For example, min = 30 stores now + 1,800,000 ms; the flag stays true, so the alert
            // returns by itself once that time passes.
            PreferenceStore.putLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, System.currentTimeMillis() + min * 60 * 1000)
        }
    }

    fun getState(type: OrderType): AlertState {
        val enabled = PreferenceStore.getBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)
        val disabledUntil = PreferenceStore.getLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, -1)
        // Missing entries read as enabled with time -1, so an untouched type is ENABLED.
        return if(enabled && System.currentTimeMillis() >= disabledUntil) AlertState.ENABLED
        else if(System.currentTimeMillis() < disabledUntil) AlertState.DISABLED_BEFORE_TIME
        else AlertState.DISABLED
    }


    fun toggle(type: OrderType) {
        // During a snooze, toggling re-enables at once; otherwise it flips only the flag and
        // leaves the stored time as it is.
        if (getState(type) == AlertState.DISABLED_BEFORE_TIME) {
            PreferenceStore.putLong("ALERT_ORDERS_DIALOG_DISABLED_TO_TIMESHTAMP_" + type.name, -1)
            PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)
        } else {
            val enabled = PreferenceStore.getBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, true)
            PreferenceStore.putBoolean("ALERT_ORDERS_DIALOG_FOR_TYPE_ENABLED_" + type.name, !enabled)
        }
    }
}
