package unnamed

/**
 * Shared pieces the list and dialog screens take: the date/time formats, config switches of the
 * order pools and the count of orders waiting for confirmation.
 */
object AppComponents {

    @JvmStatic
    val instance: AppComponents
        get() = this

    // ------------------------------------------------------------------ formats

    /** The app's date formats. */
    val formatters: Formatters
        get() = Formatters.instance

    fun formatters(): Formatters = Formatters.instance

    /** "05.01.2025" */
    @get:JvmName("dateFormatterValue")
    val dateFormatter: Formatters.Pattern
        get() = Formatters.dateFormatter()

    fun dateFormatter(): Formatters.Pattern = Formatters.dateFormatter()

    fun getDateFormatter(): Formatters.Pattern = Formatters.dateFormatter()

    fun timeFormatter(): Formatters.Pattern = Formatters.timeFormatter()

    fun getTimeFormatter(): Formatters.Pattern = Formatters.timeFormatter()

    fun dateTimeFormatter(): Formatters.Pattern = Formatters.dateTimeFormat()

    fun getDateTimeFormatter(): Formatters.Pattern = Formatters.dateTimeFormat()

    /** A day of a list header: "5 January". */
    fun dayFormatter(): Formatters.Pattern = dayFormat

    fun timeFormat(): Formatters.Pattern = Formatters.timeFormat()

    fun dateFormat(): Formatters.Pattern = Formatters.dateFormat()

    private val dayFormat = Formatters.Pattern("d MMMM")

    // ------------------------------------------------------------------ config switches

    private val minOrders = AppConfig.Value { AppConfig.switch("min_orders_enabled", false) }
    private val paidShift = AppConfig.Value { AppConfig.switch("paid_shift_enabled", false) }
    private val carClass = AppConfig.Value { AppConfig.switch("show_car_class", false) }
    private val rating = AppConfig.Toggle("rating_enabled", false)

    /** Whether the open pool takes part in the minimum-orders programme. */
    fun minOrdersPref(): AppConfig.Value<Boolean> = minOrders

    fun getMinOrdersFlag(): AppConfig.Value<Boolean> = minOrders

    /** Whether the open pool orders count for paid shifts. */
    fun paidShiftPref(): AppConfig.Value<Boolean> = paidShift

    fun getPaidShiftFlag(): AppConfig.Value<Boolean> = paidShift

    /** Whether order cards show the car class. */
    fun showCarClass(): AppConfig.Value<Boolean> = carClass

    /** Whether closed orders can be rated. */
    fun ratingSettings(): AppConfig.Toggle = rating

    /** Whether the pre-order check list is offered. */
    fun checklistFeature(): AppConfig.Toggle = AppConfig3.getChecklistSettings()

    /** The options an order card names when the order requires them. */
    fun requiredOptions(): List<RequiredOption>? = AppConfig.requiredOptionList

    class MapPrefs internal constructor() {
        /** A custom map tile address, null for the provider's own tiles. */
        fun tileUrl(): String? = AppConfig.mapTileUrlPref().get()
    }

    private val mapPrefs = MapPrefs()

    fun prefs(): MapPrefs = mapPrefs

    object Prefs {
        private val kmMinPrice = AppConfig.Value { AppConfig.switch("show_km_min_price", false) }

        /** Whether order cards show the minimum price per kilometer. */
        fun showKmMinPrice(): AppConfig.Value<Boolean> = kmMinPrice
    }

    object featureEnabled {
        private val timerStep = AppConfig.Value { AppConfig.number("ride_timer_step", 5.0).toInt() }

        /** The step in minutes of the extra time the driver can add. */
        fun timerStepSetting(): AppConfig.Value<Int> = timerStep
    }

    object Orders {
        /** Orders waiting for the driver's confirmation. */
        fun unconfirmedCount(): Int = DriverStatusHolder.Counters.unconfirmedOrders.count.toInt()
    }
}
