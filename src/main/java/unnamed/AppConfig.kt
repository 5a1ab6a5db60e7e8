package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The remote configuration of the console, kept in memory.
 *
 * Every value has a default that is used until the first config answer arrives; [update] takes the
 * parsed config object (ResponseParser.parseConfigResponse / AppConfigCache pass the JSON answer of
 * the config request) and replaces the values it carries. Keys that are missing keep their current
 * value. Known keys:
 *
 * - "session_length": seconds the driver has to confirm an offered order (30)
 * - "price_step", "quick_price_steps" [..], "min_price_factor", "max_acceleration_ratio"
 *   (number or {"<typeAutoId>": ratio, "default": ratio}) for price offers and acceleration
 * - "currency": {"icon", "code", "name", "price_precision"}
 * - "links": {"privacy_policy", "gf_ttn", "dev_app"} — pages opened in the browser
 * - "map_tile_url", "geozone_percent", "geozone_min_rating"
 * - "radius": {"default", "values": [..]} — order selection radius in meters
 * - "ride_settings": {"enabled", "auto_confirm_delay", "go_home_radius", "show_destination",
 *   "wheel_mode", "timer_step", "enable_hexo_options", "city_polygon_radius", "ignore_rating",
 *   "max_price_factor", "min_price"}
 * - "schedule": {"enabled", "name"}, "checklist_enabled", "type_filter_enabled",
 *   "coefficients_combined", "rating_enabled", "show_car_class", "show_km_min_price",
 *   "min_orders_enabled", "paid_shift_enabled", "required_options" [{"id", "name"}]
 * - "status_descriptions": {"<driver status code>": "text"}
 * - "cities": [{"id", "name", "lat", "lng", "url", "phone", "tariffs": [..]}], the tariffs: the
 *   city's taximeter tariff zones, see [TariffResolver.Zone.fromJson]
 * - "car_classes": [{"id", "name", "req_options", "ap_replacement"}] (also [VehicleClassStore]), "type_ids": [..], "disabled_payment_ids": [..],
 *   "cancel_reasons": [..], "support_options": ["CHAT_OKK", ...], "route_time_ranges": [[from, to]]
 * - "driver": {"default_map_layer", "open_orders", "hot_orders", "pre_orders", "drivers_map",
 *   "deloprofit_enabled", "deloprofit"}, "open_orders_access"
 * - "features": {"<FeatureFlag name>": true/false}, "roles": ["TESTER", ...]
 * - "state": the driver state block, see [DriverStatusHolder.update]
 */
object AppConfig {

    private const val TAG = "AppConfig"

    @JvmStatic
    val instance: AppConfig
        get() = this

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var loaded = false

    /** The last config object given to [update]; null before the first one. */
    @Volatile
    var raw: JSONObject? = null
        private set

    private val loadWaiters = CopyOnWriteArrayList<(Boolean) -> Unit>()

    // ------------------------------------------------------------------ values

    internal var sessionLengthSec = 30
    internal var priceStepValue = 10
    internal var quickSteps: List<Int> = emptyList()
    internal var minPriceFactorValue = 1.0
    internal var accelerationRatios: Map<Int, Double> = emptyMap()
    internal var defaultAccelerationRatio = 1.0
    internal var currencyValue = Currency("\u20BD", "RUB", "", 0)
    internal var links: Map<String, String> = emptyMap()
    internal var radiusValues: List<Int> = listOf(1000, 3000, 5000, 10000, 20000)
    internal var defaultRadiusValue = 3000
    internal var statusTexts: Map<DriverStatus, String> = emptyMap()
    internal var cityList: List<City>? = null
    internal var carClassList: List<CarClass>? = null
    internal var typeIdSet: Set<Int> = emptySet()
    internal var disabledPayments: Set<Int> = emptySet()
    internal var cancelReasonList: List<String>? = null
    internal var supportOptionNames: List<String> = listOf("CHAT_LOGIST", "COMMON_QUESTIONS")
    internal var routeRanges: List<Pair<Int, Int>> = emptyList()
    internal var requiredOptionList: List<RequiredOption>? = null
    internal val switches = HashMap<String, Boolean>()
    internal val numbers = HashMap<String, Double>()
    internal val texts = HashMap<String, String>()

    internal fun switch(key: String, def: Boolean): Boolean = synchronized(switches) { switches[key] ?: def }
    internal fun number(key: String, def: Double): Double = synchronized(numbers) { numbers[key] ?: def }
    internal fun text(key: String): String? = synchronized(texts) { texts[key] }

    // ------------------------------------------------------------------ loading

    /** Keeps the application context for the refreshes started from screens that go away. */
    fun attach(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun isLoaded(): Boolean = loaded

    /**
     * Calls [callback] on the main thread with true once a config has been received, or with false
     * when none arrived within [timeoutMs]. With a config already loaded it is called at once.
     */
    fun waitForLoad(timeoutMs: Long, callback: (Boolean) -> Unit) {
        if (loaded) {
            mainHandler.post { callback(true) }
            return
        }
        var done = false
        val waiter: (Boolean) -> Unit = { ok ->
            if (!done) {
                done = true
                callback(ok)
            }
        }
        loadWaiters.add(waiter)
        if (loaded) {
            loadWaiters.remove(waiter)
            mainHandler.post { waiter(true) }
            return
        }
        mainHandler.postDelayed({
            if (loadWaiters.remove(waiter)) waiter(false)
        }, timeoutMs)
    }

    /** Asks the server for the config again; [onDone] runs once the new config is applied. */
    fun refreshSettings(onDone: () -> Unit) {
        var called = false
        val waiter: (Boolean) -> Unit = { ok ->
            if (ok && !called) {
                called = true
                onDone()
            }
        }
        loadWaiters.add(waiter)
        AppConfigCache.refresh(true)
    }

    /**
     * Applies a parsed config answer. Called by the response parser for every config answer; the
     * keys it knows are listed in the class comment.
     */
    @Synchronized
    fun update(json: JSONObject) {
        raw = json
        json.optInt("session_length", 0).takeIf { it > 0 }?.let { sessionLengthSec = it }
        json.optInt("price_step", 0).takeIf { it > 0 }?.let { priceStepValue = it }
        json.optJSONArray("quick_price_steps")?.let { quickSteps = it.ints() }
        if (json.has("min_price_factor")) minPriceFactorValue = json.optDouble("min_price_factor", minPriceFactorValue)
        json.opt("max_acceleration_ratio")?.let { value ->
            when (value) {
                is Number -> {
                    defaultAccelerationRatio = value.toDouble()
                    accelerationRatios = emptyMap()
                }
                is JSONObject -> {
                    val map = HashMap<Int, Double>()
                    value.keys().forEach { key ->
                        if (key == "default") defaultAccelerationRatio = value.optDouble(key, defaultAccelerationRatio)
                        else key.toIntOrNull()?.let { map[it] = value.optDouble(key, defaultAccelerationRatio) }
                    }
                    accelerationRatios = map
                }
            }
        }
        json.optJSONObject("currency")?.let { c ->
            currencyValue = Currency(
                c.optString("icon", currencyValue.icon),
                c.optString("code", currencyValue.code),
                c.optString("name", currencyValue.name),
                c.optInt("price_precision", currencyValue.pricePrecision)
            )
        }
        json.optJSONObject("links")?.let { l -> links = l.strings() }
        if (json.has("map_tile_url")) mapTilePref.put(json.optString("map_tile_url").takeIf { it.isNotEmpty() })
        if (json.has("geozone_percent")) geozonePercent.put(json.optInt("geozone_percent", 0))
        if (json.has("geozone_min_rating")) DriverRatingStore.minRatingPref().put(json.optDouble("geozone_min_rating", -1.0).toFloat())
        json.optJSONObject("radius")?.let { r ->
            r.optJSONArray("values")?.ints()?.filter { it > 0 }?.takeIf { it.isNotEmpty() }?.let { radiusValues = it.sorted() }
            r.optInt("default", 0).takeIf { it > 0 }?.let { defaultRadiusValue = it }
        }
        json.optJSONObject("ride_settings")?.let { r -> putAll(r, "ride_") }
        json.optJSONObject("schedule")?.let { s ->
            if (s.has("enabled")) synchronized(switches) { switches["schedule_enabled"] = s.optBoolean("enabled") }
            if (s.has("name")) synchronized(texts) { texts["schedule_name"] = s.optString("name") }
        }
        for (key in listOf("checklist_enabled", "type_filter_enabled", "coefficients_combined", "rating_enabled",
                "show_car_class", "show_km_min_price", "min_orders_enabled", "paid_shift_enabled", "open_orders_access",
                "shift_check_skipped", "price_sort_enabled")) {
            if (json.has(key)) synchronized(switches) { switches[key] = json.optBoolean(key) }
        }
        json.optJSONArray("required_options")?.let { arr ->
            requiredOptionList = (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { RequiredOption.fromJson(it) } }
        }
        json.optJSONObject("status_descriptions")?.let { d ->
            val map = HashMap<DriverStatus, String>()
            d.keys().forEach { key ->
                val code = key.toIntOrNull() ?: return@forEach
                val status = DriverStatus.findByCode(code)
                if (status != DriverStatus.DEFAULT || code == DriverStatus.DEFAULT.status) map[status] = d.optString(key)
            }
            statusTexts = map
        }
        json.optJSONArray("cities")?.let { arr ->
            cityList = (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let { City.fromJson(it) } }
            for (c in (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }) {
                val tariffs = c.optJSONArray("tariffs") ?: continue
                TariffResolver.setCityZones(c.optInt("id", -1),
                    (0 until tariffs.length()).map { TariffResolver.Zone.fromJson(tariffs.getJSONObject(it)) })
            }
        }
        json.optJSONArray("car_classes")?.let { arr ->
            carClassList = (0 until arr.length()).mapNotNull { i ->
                arr.optJSONObject(i)?.let { CarClass(it.optInt("id", -1), it.optString("name")) }
            }
            VehicleClassStore.update(arr)
        }
        json.optJSONArray("type_ids")?.let { typeIdSet = it.ints().toSet() }
        json.optJSONArray("disabled_payment_ids")?.let { disabledPayments = it.ints().toSet() }
        json.optJSONArray("cancel_reasons")?.let { arr -> cancelReasonList = (0 until arr.length()).map { arr.optString(it) } }
        json.optJSONArray("support_options")?.let { arr -> supportOptionNames = (0 until arr.length()).map { arr.optString(it) } }
        json.optJSONArray("route_time_ranges")?.let { arr ->
            routeRanges = (0 until arr.length()).mapNotNull { i ->
                val pair = arr.optJSONArray(i) ?: return@mapNotNull null
                if (pair.length() < 2) null else Pair(pair.optInt(0), pair.optInt(1))
            }
        }
        json.optJSONObject("driver")?.let { d -> putAll(d, "driver_") }
        json.optJSONObject("features")?.let { FeatureFlags.update(it) }
        json.optJSONArray("roles")?.let { HolidayManager.Roles.update(it) }
        json.optJSONObject("state")?.let { DriverStatusHolder.update(it) }
        loaded = true
        Logger.log(TAG, "config applied keys=${json.length()}")
        val waiters = ArrayList(loadWaiters)
        loadWaiters.clear()
        mainHandler.post { waiters.forEach { it(true) } }
    }

    /** Copies the plain values of [obj] into the switch/number/text tables under [prefix]. */
    private fun putAll(obj: JSONObject, prefix: String) {
        obj.keys().forEach { key ->
            when (val v = obj.opt(key)) {
                is Boolean -> synchronized(switches) { switches[prefix + key] = v }
                is Number -> synchronized(numbers) { numbers[prefix + key] = v.toDouble() }
                is String -> synchronized(texts) { texts[prefix + key] = v }
            }
        }
    }

    private fun JSONArray.ints(): List<Int> = (0 until length()).mapNotNull { i ->
        when (val v = opt(i)) {
            is Number -> v.toInt()
            is String -> v.toIntOrNull()
            else -> null
        }
    }

    private fun JSONObject.strings(): Map<String, String> {
        val map = HashMap<String, String>()
        keys().forEach { key -> optString(key).takeIf { it.isNotEmpty() }?.let { map[key] = it } }
        return map
    }

    /** Drops the values of the signed-out driver and goes back to the defaults. */
    @Synchronized
    internal fun resetValues() {
        loaded = false
        raw = null
        sessionLengthSec = 30
        priceStepValue = 10
        quickSteps = emptyList()
        minPriceFactorValue = 1.0
        accelerationRatios = emptyMap()
        defaultAccelerationRatio = 1.0
        currencyValue = Currency("\u20BD", "RUB", "", 0)
        links = emptyMap()
        radiusValues = listOf(1000, 3000, 5000, 10000, 20000)
        defaultRadiusValue = 3000
        statusTexts = emptyMap()
        cityList = null
        carClassList = null
        typeIdSet = emptySet()
        disabledPayments = emptySet()
        cancelReasonList = null
        supportOptionNames = listOf("CHAT_LOGIST", "COMMON_QUESTIONS")
        routeRanges = emptyList()
        requiredOptionList = null
        synchronized(switches) { switches.clear() }
        synchronized(numbers) { numbers.clear() }
        synchronized(texts) { texts.clear() }
    }

    // ------------------------------------------------------------------ types

    /** One config value, read each time it is asked for. */
    class Value<T> internal constructor(private val read: () -> T) {
        val value: T
            get() = read()

        fun value(): T = read()

        fun get(): T = read()
    }

    /** An on/off setting of the config. */
    class Toggle internal constructor(private val key: String, private val def: Boolean) {
        fun isEnabled(): Boolean = switch(key, def)
    }

    /** The currency prices are shown in; [pricePrecision] is the number of minor-unit digits. */
    class Currency(val icon: String, val code: String, val name: String, val pricePrecision: Int)

    /**
     * Price settings: currency, the step of price offers and the quick steps offered as buttons.
     */
    class Settings private constructor() {
        val pricePrecision: Int
            get() = currencyValue.pricePrecision

        val icon: String
            get() = currencyValue.icon

        /** The text shown on coefficient tiles when the server sets one, else null. */
        fun getText(): String? = text("coefficient_text")

        /** The first [count] quick price steps (configured ones, or multiples of the step). */
        fun quickPriceSteps(count: Int): List<Int> {
            val steps = quickSteps.ifEmpty { (1..count).map { it * priceStepValue } }
            return steps.take(count)
        }

        companion object {
            @JvmStatic
            val instance = Settings()

            @JvmStatic
            fun priceStep(): Int = priceStepValue
        }
    }

    fun getSettings(): Settings = Settings.instance

    fun currentCurrency(): Currency? = currencyValue

    /** Pages of the service opened in the browser. */
    enum class Link(private val key: String) {
        PRIVACY_POLICY("privacy_policy"),
        GF_TTN("gf_ttn"),
        /** Download page of the test (debug) build, installed directly rather than from the store. */
        DEV_APP("dev_app");

        val url: String
            get() = links[key].orEmpty()

        /** Opens the page; returns false when the config has no address for it. */
        fun open(context: Context): Boolean = openUrl(context, url)
    }

    enum class Page(private val link: Link) {
        PRIVACY_POLICY(Link.PRIVACY_POLICY);

        val url: String
            get() = link.url

        fun open(context: Context): Boolean = link.open(context)
    }

    internal fun openUrl(context: Context, url: String): Boolean {
        if (url.isEmpty()) {
            Logger.log(TAG, "no url to open")
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return runCatching { context.startActivity(intent) }.isSuccess
    }

    /** Folders the app keeps its files in. */
    enum class StorageDirs(private val inCache: Boolean, private val dirName: String) {
        LOGS(true, "logs"),
        ORDER_DOCS(false, "order_docs"),
        PHOTO_VALIDATOR(false, "photo_validator"),
        /** The registration form's document photos. */
        REGISTRATION(false, "registration");

        fun getPath(context: Context): String {
            val base = if (inCache) context.cacheDir else context.filesDir
            return File(base, dirName).absolutePath
        }

        fun path(context: Context): String = getPath(context)

        fun getDir(context: Context): String = getPath(context)
    }

    private val mapTilePref = Preferences.StringPref("CONFIG_MAP_TILE_URL")
    private val geozonePercent = Preferences.IntPref("CONFIG_GEOZONE_PERCENT", 0)

    /** A custom map tile address (kept between starts); null for the provider's own tiles. */
    fun mapTileUrlPref(): Preferences.StringPref = mapTilePref

    /** The extra percent charged in a geozone, 0 when none. */
    fun geozonePercentPref(): Preferences.IntPref = geozonePercent

    /** The Calendar.DAY_OF_WEEK values in the order the week is shown, first day of the locale first. */
    fun weekdayIds(): List<Int> {
        val first = Calendar.getInstance(LocaleHelper.getLocale()).firstDayOfWeek
        return (0 until 7).map { (first - 1 + it) % 7 + 1 }
    }

    // ------------------------------------------------------------------ driver state

    fun currentStatus(): DriverStatus = DriverStatusHolder.getStatus()

    fun getDriverStatus(): DriverStatus = DriverStatusHolder.getStatus()

    fun statusDescriptions(): Map<DriverStatus, String> = statusTexts

    val vehicleType: VehicleType
        get() = AccountManager.appType

    /** The queue state shown under the work status: the place in the queue or a status text. */
    object MiniData {
        fun isNeedAlert(): Boolean = DriverStatusHolder.state.needAlert

        /** The place in the queue; -1 = show the status text instead, 0 = no place. */
        fun stateNumber(): Int = DriverStatusHolder.state.queuePosition

        fun isNormalTypeState(): Boolean = DriverStatusHolder.state.stateType == 0

        fun getStatusText(context: Context): String =
            DriverStatusHolder.state.stateText?.takeIf { it.isNotEmpty() }
                ?: context.getString(currentStatus().statusTextRes)
    }

    object AutoInspection {
        fun isRequired(): Boolean = DriverStatusHolder.state.inspectionRequired ||
                currentStatus() == DriverStatus.NEED_AUTO_INSPECTION
    }

    object Shift {
        fun isCraneMode(): Boolean = DriverStatusHolder.state.craneMode
        fun isWaitOtlov(): Boolean = DriverStatusHolder.state.waitOtlov
    }

    /** The "Delo profit" value of the driver, shown in the profile header when enabled. */
    object DeloProfit {
        fun isEnabled(): Boolean = switch("driver_deloprofit_enabled", false)
        fun getValue(): Int = number("driver_deloprofit", 0.0).toInt()
    }

    /** Whether the tomorrow/reservation schedule can be used. */
    object featureEnabled {
        val isEnabled: Boolean
            get() = switch("schedule_enabled", false)
    }

    object RideSettings {
        /** The quick ride settings block of the profile. */
        object rideSettings {
            fun isEnabled(): Boolean = switch("ride_enabled", false)
        }
    }

    /** Which parts of the map and order pools this driver may use. */
    class Access internal constructor(private val key: String, private val def: Boolean) {
        fun isAllowed(): Boolean = switch(key, def)
    }

    object Driver {
        private val openOrdersAccess = Access("driver_open_orders", true)
        private val hotOrdersAccess = Access("driver_hot_orders", true)
        private val preOrdersAccess = Access("driver_pre_orders", true)
        private val driversMapAccess = Access("driver_drivers_map", false)

        fun defaultMapLayer(): MapLayer {
            val name = text("driver_default_map_layer") ?: return MapLayer.NONE
            return MapLayer.values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: MapLayer.NONE
        }

        fun openOrders(): Access = openOrdersAccess
        fun hotOrders(): Access = hotOrdersAccess
        fun preOrders(): Access = preOrdersAccess
        fun driversMap(): Access = driversMapAccess
    }

    private val openOrdersPool = Access("open_orders_access", true)

    fun openOrdersAccess(): Access = openOrdersPool

    // ------------------------------------------------------------------ radius

    /** The order selection radius chosen by the driver. */
    class RadiusStore internal constructor() {
        private val pref = Preferences.IntPref("SELECTION_RADIUS_METERS", -1)

        fun radius(): Int = pref.get().takeIf { it > 0 } ?: defaultRadiusValue

        fun saveRadius(meters: Int) {
            if (meters > 0) pref.put(meters)
        }
    }

    class Prefs internal constructor() {
        val radiusStore = RadiusStore()
    }

    private val prefs = Prefs()

    fun getPrefs(): Prefs = prefs

    /** The selection service state: the radius it works with. */
    class Service internal constructor() {
        fun radius(): Int = prefs.radiusStore.radius()

        fun updateRadius(meters: Int) {
            prefs.radiusStore.saveRadius(meters)
            Logger.log(TAG, "radius $meters")
        }
    }

    val service = Service()

    // ------------------------------------------------------------------ admin and cities

    class AdminSettings internal constructor() {
        private val pref = Preferences.IntPref("ADMIN_EDIT_MODE", 0)

        /** 0 - full editing, 1 - partial, 2 - disabled. */
        var editMode: Int
            get() = pref.get()
            set(value) = pref.put(value)
    }

    private val admin = AdminSettings()

    fun adminSettings(): AdminSettings = admin

    class City(private val id: Int, private val name: String, private val center: GeoPoint?,
               val url: String?, val phone: String?) {
        fun getId(): Int = id
        fun getName(): String = name
        fun getCenter(): GeoPoint? = center

        companion object {
            internal fun fromJson(obj: JSONObject): City {
                val center = if (obj.has("lat") && obj.has("lng"))
                    GeoPoint(obj.optDouble("lat"), obj.optDouble("lng")) else null
                return City(obj.optInt("id", -1), obj.optString("name"), center,
                        obj.optString("url").takeIf { it.isNotEmpty() },
                        obj.optString("phone").takeIf { it.isNotEmpty() })
            }
        }
    }

    fun getCities(): List<City>? = cityList

    class CarClass(val classId: Int, val className: String)

    // ------------------------------------------------------------------ order offer

    private var offerStartedAt = -1L

    /** The time the driver has to answer an offered order, in seconds. */
    fun sessionLength(): Int = sessionLengthSec

    /** Starts the countdown of the offered order. */
    fun start() {
        offerStartedAt = SystemClock.elapsedRealtime()
    }

    /** Time since [start] in [unit]; 0 before the countdown started. */
    fun elapsed(unit: TimeUnit): Long {
        if (offerStartedAt < 0) return 0
        return unit.convert(SystemClock.elapsedRealtime() - offerStartedAt, TimeUnit.MILLISECONDS)
    }

    /** Log of one order offer: every line carries the offer's tag (its pickup address). */
    class OfferLog internal constructor() {
        private var tag: String = ""
        private val lines = ArrayList<String>()

        fun setTag(tag: String) {
            this.tag = tag
        }

        fun log(message: String) {
            val line = if (tag.isEmpty()) message else "[$tag] $message"
            synchronized(lines) { lines.add(line) }
            Logger.log("ConfirmOrder", line)
        }

        /**
         * Ends the offer: the lines are written once more as one summary and the log is emptied, and the countdown
         * is reset, so the next offer counts from its own [start].
         */
        fun close() {
            val all = synchronized(lines) { ArrayList(lines).also { lines.clear() } }
            if (all.isNotEmpty()) Logger.log("ConfirmOrder", "offer closed: " + all.joinToString(" | "))
            tag = ""
            offerStartedAt = -1L
        }
    }

    val logger = OfferLog()

    /** The drivers queue of the current work zone. */
    object QueueSource {
        interface QueueListener {
            fun onQueueReload()
            fun onQueueChanged()
            fun onQueueClear()
        }

        /** One queue: its name and the drivers in it, in queue order. */
        class Queue(val name: String, val drivers: List<DriverQueue>?)

        private val listeners = CopyOnWriteArrayList<QueueListener>()

        @Volatile
        private var queue: Queue? = null

        val isReady: Boolean
            get() = queue != null

        fun current(): Queue? = queue

        fun queueName(): String = queue?.name.orEmpty()

        fun addListener(listener: QueueListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: QueueListener) {
            listeners.remove(listener)
        }

        /** Replaces the queue with a newly received one; [reload] marks a full reload. */
        fun update(newQueue: Queue?, reload: Boolean = false) {
            queue = newQueue
            when {
                newQueue == null -> listeners.forEach { it.onQueueClear() }
                reload -> listeners.forEach { it.onQueueReload() }
                else -> listeners.forEach { it.onQueueChanged() }
            }
            DriverSession.Queue.notifyUpdated()
        }

        fun clear() = update(null)
    }

    internal fun reset(context: Context?) {
        resetValues()
        FeatureFlags.clear()
        VehicleClassStore.clear()
        HolidayManager.Roles.clear()
        QueueSource.clear()
        context?.let { attach(it) }
    }

    internal fun locale(): Locale = LocaleHelper.getLocale()
}
