package unnamed

import org.json.JSONObject

/**
 * Features the server switches on for this driver. The config's "features" object maps flag names
 * to true/false; until the first config arrives every flag is off.
 */
object FeatureFlags {

    enum class FeatureFlag {
        ALLOW_CANCEL_THE_ORDER,
        AP_PRIORITY,
        BALANCE_REFILL,
        BALANCE_WITHDRAW_EXPAY,
        BALANCE_WITHDRAW_MANUAL,
        BALANCE_WITHDRAW_SENIM,
        BALANCE_WITHDRAW_TINKOFF,
        BREAK_ALLOWED,
        CONFIRM_ORDER_HIDE_PAYMENT,
        DRIVERS_LEAGUE_ENABLE,
        DRIVERS_RATING,
        DRIVERS_RATING_AP,
        EDIT_EXECUTING_ORDER,
        EDIT_PAYMENT_CASH_CARD,
        FULL_ORDER_EDITING,
        GF_GO_HOME_GEOZONE,
        MAP_LAYERS,
        MAP_LAYER_COEFFICIENTS,
        MAP_LAYER_MINIMALKAS,
        MAP_LAYER_ORDERS_MAP,
        MAP_LAYER_VERVEX_GAX_STATIONS,
        MENU_AUCTION_ORDERS,
        MENU_BALANCE_TRANSFERS,
        MENU_FUEL_CARDS,
        MENU_ILS_ORDERS,
        MENU_PRE_ORDERS,
        ORDER_PARKINGS_AVAILABLE,
        ORDER_PAY_WITH_TERMINALS,
        RUSH_ORDER_SHOW_TIME,
        TAXIMETER_EDIT_PRICE_RANGE,
        PRICE_SORT;

        fun isEnabled(): Boolean = FeatureFlags.isEnabled(this)
    }

    /** Display switches of the order lists. */
    enum class Flag {
        ILS_HIDE_ORDER_TIME,
        RUSH_ORDER_SHOW_TIME
    }

    private val enabled = HashSet<String>()

    fun isEnabled(flag: FeatureFlag): Boolean = synchronized(enabled) { enabled.contains(flag.name) }

    fun featureEnabled(flag: FeatureFlag): Boolean = isEnabled(flag)

    fun isEnabled(flag: Flag): Boolean = synchronized(enabled) { enabled.contains(flag.name) }

    /** Whether the order pools may be sorted by price. */
    fun isPriceSortEnabled(): Boolean = isEnabled(FeatureFlag.PRICE_SORT)

    /** Applies the config's "features" object: each known name is switched on or off. */
    fun update(features: JSONObject) {
        synchronized(enabled) {
            features.keys().forEach { name ->
                if (features.optBoolean(name, false)) enabled.add(name) else enabled.remove(name)
            }
        }
    }

    /** Switches every feature off (sign-out). */
    fun clear() {
        synchronized(enabled) { enabled.clear() }
    }
}
