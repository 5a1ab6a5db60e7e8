package unnamed

import ru.citymobil.cargo.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The settings the app settings screen offers (SettingsList.defaultSettings): look, text size, and
 * the map and order-list switches that other screens read from Preferences ([CONFIG]).
 *
 * It also holds the driver's order-selection settings as the map tab shows them ([Selection]: the
 * radius banner and the disabled-payment button). Those come from the server's selection settings
 * (GET_SELECTION_SETTINGS, whoever asked for them: the settings screens or [update]); a saved change
 * (SET_SELECTION_SETTINGS) makes this ask again. They are kept in the preferences, so the map shows
 * the last known state after a restart.
 */
object Settings {

    @JvmField
    val CONFIG: List<SettingsEntry> = listOf(
            SettingsEntry("SETTINGS_THEME_MODE", R.string.settings_theme, listOf(
                    SettingsEntry.Option(ThemeManager.Mode.DAY.name, R.string.settings_theme_day),
                    SettingsEntry.Option(ThemeManager.Mode.NIGHT.name, R.string.settings_theme_night),
                    SettingsEntry.Option(ThemeManager.Mode.AUTO.name, R.string.settings_theme_auto)
            ), ThemeManager.Mode.DAY.name),
            SettingsEntry("SETTINGS_TEXT_SCALE", R.string.settings_text_size, listOf(
                    SettingsEntry.Option(ThemeManager.TextScaleSize.SMALL.name, R.string.settings_text_small),
                    SettingsEntry.Option(ThemeManager.TextScaleSize.DEFAULT.name, R.string.settings_text_default),
                    SettingsEntry.Option(ThemeManager.TextScaleSize.LARGE.name, R.string.settings_text_large),
                    SettingsEntry.Option(ThemeManager.TextScaleSize.HUGE.name, R.string.settings_text_huge)
            ), ThemeManager.TextScaleSize.DEFAULT.name),
            SettingsEntry("SETTINGS_SHOW_TRAFFIC", R.string.settings_show_traffic, null, "false"),
            SettingsEntry("SETTINGS_ALLOW_SHOW_DECREASE_COEFFICIENT", R.string.settings_show_decrease_coefficient, null, "false"),
            SettingsEntry("SETTINGS_PRE_ORDERS_AUTOZOOM", R.string.settings_pre_orders_autozoom, null, "true"),
            SettingsEntry("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED", R.string.settings_floating_shortcut, null, "true")
    )

    private val bus = object : EventBus.EventListener {
        override fun onResponse(type: RequestType, response: StatusResponse) {
            when {
                type == RequestType.GET_SELECTION_SETTINGS && response is SettingsResult ->
                    Selection.apply(response.settings)
                type == RequestType.SET_SELECTION_SETTINGS && response.status == 1 -> update()
            }
        }
    }

    init {
        EventBus.subscribe(bus, RequestType.GET_SELECTION_SETTINGS, RequestType.SET_SELECTION_SETTINGS)
    }

    /** Asks the server for the selection settings; the answer reaches [Selection] and its listeners. */
    fun update() {
        RequestExecutor.execute(ApiEndpoints.selectionSettings.request.load())
    }

    object Selection {

        /** Told each time the selection settings change (on the main thread). */
        interface Listener {
            /** The radius of order selection: shown when [enabled] and [radius] (metres) is above 0. */
            fun setSelectionRadius(enabled: Boolean, radius: Int)

            /** Orders paid in cash / cashless are switched off ("dis_nal" / "dis_beznal"). */
            fun setPaymentDisabled(cashDisabled: Boolean, cashlessDisabled: Boolean)
        }

        private const val KEY_SWITCH = "SELECTION_RADIUS_ENABLED"
        private const val KEY_RADIUS = "SELECTION_RADIUS_METERS"
        private const val KEY_CASH = "SELECTION_CASH_DISABLED"
        private const val KEY_CASHLESS = "SELECTION_CASHLESS_DISABLED"

        private val listeners = CopyOnWriteArrayList<Listener>()

        init {
            // Makes sure the settings answers are listened to once anyone reads the selection.
            Settings.bus
        }

        val isSwitchEnabled: Boolean
            get() = Preferences.getBoolean(KEY_SWITCH, false)

        val radius: Int
            get() = Preferences.getInt(KEY_RADIUS, 0)

        val isCashDisabled: Boolean
            get() = Preferences.getBoolean(KEY_CASH, false)

        val isCashlessDisabled: Boolean
            get() = Preferences.getBoolean(KEY_CASHLESS, false)

        fun addListener(listener: Listener) {
            listeners.addIfAbsent(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        internal fun apply(settings: CalculationSettings) {
            val cash = settings.options.any { it.uniqName == "dis_nal" && it.checked }
            val cashless = settings.options.any { it.uniqName == "dis_beznal" && it.checked }
            Preferences.putBoolean(KEY_SWITCH, settings.radiusSelectionEnabled)
            Preferences.putInt(KEY_RADIUS, settings.radiusMeters)
            Preferences.putBoolean(KEY_CASH, cash)
            Preferences.putBoolean(KEY_CASHLESS, cashless)
            listeners.forEach {
                it.setSelectionRadius(settings.radiusSelectionEnabled, settings.radiusMeters)
                it.setPaymentDisabled(cash, cashless)
            }
        }
    }
}
