package unnamed

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import org.json.JSONArray
import ru.citymobil.cargo.R
import java.util.Calendar

/**
 * Seasonal decoration of the screens, the roles the server gives the account (tester, ...), the
 * work-status changes offered in the status menu and the news channels of the cities.
 *
 * Roles come only from the server: the config's "roles" array (see [Roles.update]). They are kept
 * with the login data and dropped on sign-out.
 */
object HolidayManager {

    // ------------------------------------------------------------------ roles

    enum class Role {
        TESTER
    }

    fun hasRole(role: Role): Boolean = Roles.has(role.name)

    /** The roles of the signed-in account. */
    object Roles {
        enum class Role {
            TESTER
        }

        private const val KEY = "ACCOUNT_ROLES"

        @Volatile
        private var cached: Set<String>? = null

        private fun current(): Set<String> {
            cached?.let { return it }
            val stored = runCatching { Preferences.sessionData().getString(KEY, null) }.getOrNull()
            val set = stored?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet() ?: emptySet()
            cached = set
            return set
        }

        internal fun has(name: String): Boolean = current().contains(name)

        fun hasRole(role: Role): Boolean = has(role.name)

        fun isInRole(role: Role): Boolean = has(role.name)

        /** Takes the role names the server sent (e.g. ["TESTER"]) and keeps them with the login. */
        fun update(roles: JSONArray) {
            val set = (0 until roles.length()).map { roles.optString(it).trim().uppercase() }.filter { it.isNotEmpty() }.toSet()
            cached = set
            Preferences.sessionData().putString(KEY, set.joinToString(","))
        }

        /** Forgets the roles (sign-out). */
        fun clear() {
            cached = emptySet()
            Preferences.sessionData().remove(KEY)
        }
    }

    object Access {
        enum class Role {
            TESTER
        }

        fun hasRole(role: Role): Boolean = Roles.has(role.name)
    }

    object Flags {
        enum class Role {
            TESTER
        }

        fun check(role: Role): Boolean = Roles.has(role.name)
    }

    // ------------------------------------------------------------------ holiday decor

    private val manualDecor = Preferences.BooleanPref("HOLIDAY_DECOR_ENABLED", false)

    @Volatile
    private var themeIndex: Int = -2

    /**
     * The holiday theme now: a tester's choice in the admin panel first, then the New Year season
     * (December 15 to January 14) or the decor switched on by hand.
     */
    internal fun currentThemeIndex(): Int {
        if (themeIndex == -2) themeIndex = computeTheme()
        return themeIndex
    }

    private fun computeTheme(): Int {
        val debug = runCatching { DebugFlags.decorType }.getOrDefault(-1)
        if (debug >= 0) return debug
        if (runCatching { manualDecor.get() }.getOrDefault(false)) return NEW_YEAR_INDEX
        val now = Calendar.getInstance()
        val month = now.get(Calendar.MONTH)
        val day = now.get(Calendar.DAY_OF_MONTH)
        val season = (month == Calendar.DECEMBER && day >= 15) || (month == Calendar.JANUARY && day <= 14)
        return if (season) NEW_YEAR_INDEX else -1
    }

    private const val NEW_YEAR_INDEX = 0

    /** Recomputes the theme (after the date or the settings changed). */
    internal fun refreshTheme() {
        themeIndex = computeTheme()
    }

    object HolidayThemeConfig {
        enum class HolidayTheme {
            NEW_YEAR
        }

        /** The look of the profile header. */
        enum class Theme {
            DEFAULT,
            HOLIDAY
        }

        fun currentTheme(): HolidayTheme? = HolidayTheme.values().getOrNull(currentThemeIndex())

        fun getCurrentTheme(): HolidayTheme? = currentTheme()

        fun theme(): Theme = if (currentTheme() != null) Theme.HOLIDAY else Theme.DEFAULT

        fun refresh() = refreshTheme()
    }

    object Season {
        enum class HolidayTheme {
            NEW_YEAR
        }

        fun currentTheme(): HolidayTheme? = HolidayTheme.values().getOrNull(currentThemeIndex())
    }

    /** Switches the holiday decor on or off by hand; it shows from the next screen on. */
    fun setEnabled(context: Context, enabled: Boolean) {
        manualDecor.put(enabled)
        refreshTheme()
        Logger.log("Holiday", "decor ${if (enabled) "on" else "off"} from ${context.javaClass.simpleName}")
    }

    /**
     * Puts the season's window background on [activity] (a drawable named "decor_<theme>_window"
     * when the app has one) after the theme was recomputed for the current date.
     */
    fun applyDecor(activity: Activity) {
        refreshTheme()
        val theme = HolidayThemeConfig.currentTheme() ?: return
        val name = "decor_" + when (theme) {
            HolidayThemeConfig.HolidayTheme.NEW_YEAR -> "ny"
        } + "_window"
        val id = Logger.getDrawableResId(activity, name)
        if (id != 0) activity.window?.setBackgroundDrawableResource(id)
    }

    // ------------------------------------------------------------------ status menu

    /**
     * The status changes offered in the status menu. Closing the order is offered there only while
     * no paid waiting is running; otherwise the menu explains why (see [warningText]).
     */
    fun availableStatuses(): List<OrderStatus> =
        StatusTransitions.nextStatuses(!DriverStatusHolder.state.paidWaitingActive)

    /** Why closing the order is not offered. */
    @StringRes
    fun warningText(): Int = R.string.to_close_order_need_stop_paid_waiting

    /** The warning is only needed while paid waiting keeps the order from being closed. */
    fun isWarningSuppressed(): Boolean = !DriverStatusHolder.state.paidWaitingActive

    /**
     * Asks the server for the status change (api/driver_status, "status" = the change's code).
     * [callback] gets true when the server accepted it (the new status is applied at once, or the
     * state block the server sent back) or false with the error to show.
     */
    fun changeStatus(context: Context, status: OrderStatus, callback: (Boolean, ErrorCatalog.ErrorInfo?) -> Unit) {
        Logger.log("Status", "change to $status from ${context.javaClass.simpleName}")
        val call = ApiEndpoints.call("api/driver_status", RequestType.DRIVER_INFO) {
            addParam("status", status.code)
        }
        RequestExecutor.execute(call, { json ->
            if (json.optInt("status") == 1) {
                val state = json.optJSONObject("state")
                if (state != null) DriverStatusHolder.update(state)
                else status.targetStatus?.let { DriverStatusHolder.setStatus(it) }
                // A cargo order's work starts with this step, and its timer with it (it stops when the order ends: BaseService).
                if (status == OrderStatus.CLIENT_IN_CAR && AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) {
                    TimerListener.startTimer(object : TimerListener.StartSource { override val isManual = false })
                }
                if (status == OrderStatus.CLIENT_IN_CAR) stopPaidWaiting()
                // Closing, whichever way it was asked for, goes on to the close screen for the final price.
                if (status == OrderStatus.CLOSE_ORDER) DriverStatusManager.openCloseOrder(context)
                callback(true, null)
            } else {
                val message = json.optString("message")
                callback(false, ErrorCatalog.withCustomMessage(ErrorCatalog.GENERIC_ERROR, message))
            }
        }, { _, _ ->
            callback(false, ErrorCatalog.ERROR_CODE_103)
        })
    }

    /**
     * The client got in, whichever way the step was set: a paid waiting running for his order ends,
     * and the server records its minutes and their price (api/order_waiting) and sends the order back.
     */
    private fun stopPaidWaiting() {
        val order = OrderHolder.findOrder(PaidWaitingTracker.paidWaitingOrderId()) ?: return
        val minutes = PaidWaitingTracker.paidWaitingMinutes()
        PaidWaitingTracker.resetPaidWaiting()
        PaidWaitingTracker.record(order, order.waitingFreeTime, minutes) {}
    }

    // ------------------------------------------------------------------ channels

    object Channels {
        /**
         * The news channel of the driver's city and driver type from the config's "channels" list
         * ([{"city", "driver_type", "url"}], city -1 / type -1 match any); null when there is none.
         */
        fun getChannelUrl(cityId: Int, driverType: Int): String? {
            val list = AppConfig.raw?.optJSONArray("channels") ?: return null
            for (i in 0 until list.length()) {
                val item = list.optJSONObject(i) ?: continue
                val city = item.optInt("city", -1)
                val type = item.optInt("driver_type", -1)
                if ((city == -1 || city == cityId) && (type == -1 || type == driverType)) {
                    return item.optString("url").takeIf { it.isNotEmpty() }
                }
            }
            return null
        }
    }
}
