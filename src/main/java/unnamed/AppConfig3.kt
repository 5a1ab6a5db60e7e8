package unnamed

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import ru.citymobil.cargo.R

/**
 * The order-pool side of the remote config: price offers, car classes, schedules, support options
 * and the ride settings. The values live in AppConfig (see AppConfig.update for the keys).
 */
object AppConfig3 {

    @JvmStatic
    val instance: AppConfig3
        get() = this

    private val priceStepValue = AppConfig.Value { AppConfig.priceStepValue }
    private val minPriceFactorValue = AppConfig.Value { AppConfig.minPriceFactorValue }

    /** The step of price offers in auctions. */
    fun priceStep(): AppConfig.Value<Int> = priceStepValue

    /** The lowest offer relative to the order's base price. */
    fun minPriceFactor(): AppConfig.Value<Double> = minPriceFactorValue

    private val maxPriceFactorValue = AppConfig.Value { AppConfig.number("ride_max_price_factor", 2.0) }
    private val minPriceValue = AppConfig.Value { AppConfig.number("ride_min_price", 0.0) }

    /** The highest auction offer as a factor of the order's base price (ride_settings.max_price_factor, 2). */
    fun maxPriceFactor(): AppConfig.Value<Double> = maxPriceFactorValue

    /** The lowest auction offer in money (ride_settings.min_price, 0). */
    fun minPrice(): AppConfig.Value<Double> = minPriceValue

    val carClasses: List<AppConfig.CarClass>?
        get() = AppConfig.carClassList

    val typeIds: Set<Int>
        get() = AppConfig.typeIdSet

    /** The option items the server describes (set by the parser of the options list). */
    @Volatile
    var options: List<OptionItem>? = null

    fun currency(): AppConfig.Currency? = AppConfig.currentCurrency()

    fun disabledPaymentIds(): Set<Int> = AppConfig.disabledPayments

    fun cancelReasons(): List<String>? = AppConfig.cancelReasonList

    private val checklist = AppConfig.Toggle("checklist_enabled", false)
    private val typeFilter = AppConfig.Toggle("type_filter_enabled", false)
    private val coefficients = Coefficients()

    fun getChecklistSettings(): AppConfig.Toggle = checklist

    fun typeFilterConfig(): AppConfig.Toggle = typeFilter

    fun coefficientsConfig(): Coefficients = coefficients

    class Coefficients internal constructor() {
        /** Whether coefficients of several tariffs are shown as one value per tile. */
        fun isCombined(): Boolean = AppConfig.switch("coefficients_combined", false)
    }

    fun isScheduleEnabled(): Boolean = AppConfig.featureEnabled.isEnabled

    /** The name of the schedule (the tomorrow/reservation requests) as the service calls it. */
    fun getScheduleName(): String = AppConfig.text("schedule_name").orEmpty()

    object Settings {
        /** The schedule name shown in "turn on the schedule" messages. */
        fun featureEnabled(): String = getScheduleName()
    }

    object featureEnabled {
        fun scheduleTime(): String = getScheduleName()

        fun getCarClasses(): List<AppConfig.CarClass>? = AppConfig.carClassList

        /** The center of the configured city with this id, null when the config has none. */
        fun findLocation(cityId: Int): GeoPoint? =
            AppConfig.cityList?.firstOrNull { it.getId() == cityId }?.getCenter()

        /** The call-centre share (percent) included in a paid shift's commission; 0 when none. */
        fun callCenterCommission(): AppConfig.Value<Int> = callCenterCommissionValue

        private val callCenterCommissionValue = AppConfig.Value { AppConfig.number("call_center_commission", 0.0).toInt() }
    }

    /** The ways to contact support offered in the menu. */
    enum class Option(val nameRes: Int) {
        CHAT_OKK(R.string.support_option_chat_okk),
        CHAT_LOGIST(R.string.support_option_chat_logist),
        COMMON_QUESTIONS(R.string.support_option_common_questions)
    }

    fun getSupportOptions(): List<Option> =
        AppConfig.supportOptionNames.mapNotNull { name -> Option.values().firstOrNull { it.name == name } }

    object Routes {
        /** The time windows (from, to) offered for pre-orders. */
        fun routeLocations(): List<Pair<RoutePoint, RoutePoint>> =
            AppConfig.routeRanges.map { Pair(RoutePoint(it.first), RoutePoint(it.second)) }
    }

    object RideSettings {
        private val goHome = AppConfig.Value { AppConfig.number("ride_go_home_radius", 5000.0).toInt() }

        /** The radius of the "go home" area in meters. */
        fun goHomeRadius(): AppConfig.Value<Int> = goHome

        /** How much the price of this car class may be raised at most, relative to the difference. */
        fun maxAccelerationRatio(typeAutoId: Int): Double =
            AppConfig.accelerationRatios[typeAutoId] ?: AppConfig.defaultAccelerationRatio
    }

    object rideSettings {
        object settings {
            private val showDestinationValue = AppConfig.Value { AppConfig.switch("ride_show_destination", true) }

            /** Whether the destination of an offered order is shown. */
            fun showDestination(): AppConfig.Value<Boolean> = showDestinationValue
        }
    }

    /** Told when the connection came back or the position changed, so lists are refreshed. */
    interface ConnectivityListener {
        fun onRefreshRequested()
    }

    class connectivityListener private constructor() {
        private val listeners = CopyOnWriteArrayList<ConnectivityListener>()

        fun addListener(listener: ConnectivityListener) {
            DriverStatusHolder.watchLocation()
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: ConnectivityListener) {
            listeners.remove(listener)
        }

        fun notifyRefresh() {
            DriverStatusHolder.post { listeners.forEach { it.onRefreshRequested() } }
        }

        companion object {
            @JvmStatic
            val instance = connectivityListener()
        }
    }

    /** Goes back to the default config (sign-out). */
    fun reset(context: Context?) {
        options = null
        AppConfig.reset(context)
    }
}
