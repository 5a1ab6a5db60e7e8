package unnamed

/**
 * Управление временным принудительным режимом геозон.
 */
object GeozoneForceSettings {

    /**
     * Включены ли геозоны принудительно (с учётом срока окончания режима).
     */
    val isForceTurnOnGeozones: Boolean
        get() {
            val forceTurnOn =
                Preferences.getBoolean("TEMP_FORCE_TURN_ON_GEOZONES", false)
            if (forceTurnOn) {
                val toTimestamp =
                    Preferences.getLong("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP", -1L)
                // A stored end time of zero or below means no expiry. That includes the -1 read
                // when none was saved. Forcing then stays on until switched off.
                if (toTimestamp > 0 && Session.now().timeInMillis > toTimestamp) {
                    return false
                }
            }
            // The getter reports an expired mode as off but leaves preferences as they are. Only
            // clearExpiredForceTurnOn resets them.
            return forceTurnOn
        }

    /**
     * Установить принудительное включение геозон.
     * @param state true — включить, false — выключить
     * @param forceTurnOnGeozonesToTimestamp время окончания принудительного включения (epoch ms)
     */
    fun setForceTurnOnGeozones(state: Boolean, forceTurnOnGeozonesToTimestamp: Long) {
        Preferences.putBoolean("TEMP_FORCE_TURN_ON_GEOZONES", state)
        if (state) {
            Preferences.putLong(
                key = "TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP",
                value = forceTurnOnGeozonesToTimestamp
            )
        } else {
            // The end time is kept only while forcing is on.
            Preferences.remove("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP")
        }
    }

    /**
     * Проверить и при необходимости очистить истёкший принудительный режим.
     */
    fun clearExpiredForceTurnOn() {
        if (Preferences.getBoolean("TEMP_FORCE_TURN_ON_GEOZONES", false)) {
            val toTimestamp =
                Preferences.getLong("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP", -1L)
            if (toTimestamp > 0 && Session.now().timeInMillis > toTimestamp) {
                Preferences.putBoolean("TEMP_FORCE_TURN_ON_GEOZONES", false)
                Preferences.remove("TEMP_FORCE_TURN_ON_GEOZONES_TO_TIMESTAMP")
                // Expiry also resets the geozone mode to NONE and announces a settings update.
                GeozoneManager.setMode(GeozoneManager.GeozoneMode.NONE)
                // Уведомляем об изменении настроек
                EventBus.post(RequestType.SERVICE_ON_SETTINGS_UPDATED, StatusResponse(0))
            }
        }
    }
}
