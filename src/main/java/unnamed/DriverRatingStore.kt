package unnamed

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's ratings as the server last sent them with the driver data: the rating, the
 * autopilot ("speed") rating, the effective rating, the level, and the limits that depend on
 * them (minimum rating for pre-orders and hot orders, required league, pre-order groups).
 *
 * [update] takes the "rating" object of the driver data: {"value", "ap", "effective", "level",
 * "actual", "min", "ils_min", "required_league", "pre_order_groups": {"<group>": minRating}}.
 * It is kept with the login data (cleared on sign-out) so it is known right after a restart.
 */
object DriverRatingStore {

    private const val KEY = "DRIVER_RATING_JSON"

    enum class Level {
        DEFAULT,
        PRO,
        DEFAULT_BREND,
        PRO_BREND
    }

    interface Listener {
        fun onRatingChanged()
    }

    /** The league level the pre-orders require; negative when none. */
    class RequiredLeague internal constructor() {
        fun level(): Int = data().optInt("required_league", -1)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @Volatile
    private var cached: JSONObject? = null

    private fun data(): JSONObject {
        cached?.let { return it }
        val stored = runCatching { Preferences.profileData().getString(KEY, null) }.getOrNull()
        val json = stored?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
        cached = json
        return json
    }

    private val ratingValue = AppConfig.Value { data().optDouble("value", 0.0).toFloat() }
    private val minRatingValue = AppConfig.Value { data().optDouble("min", 0.0).toFloat() }
    private val ilsMinRatingValue = AppConfig.Value { data().optDouble("ils_min", 0.0).toFloat() }
    private val league = RequiredLeague()
    private val minRatingStored = Preferences.FloatPref("GEOZONE_MIN_RATING", -1f)

    /** The rating that is shown and compared with the limits. */
    fun getRating(): AppConfig.Value<Float> = ratingValue

    fun rating(): AppConfig.Value<Float> = ratingValue

    /** The current rating as the server computes it right now (for "rating is lower than ..."). */
    val actualData = AppConfig.Value { data().optDouble("actual", data().optDouble("value", 0.0)).toFloat() }

    /** The autopilot rating, 0..100. */
    val speedRating = AppConfig.Value { data().optInt("ap", 0) }

    val effectiveRating = AppConfig.Value { data().optDouble("effective", data().optDouble("value", 0.0)).toFloat() }

    val socialRating: Level
        get() = Level.values().firstOrNull { it.name == data().optString("level") } ?: Level.DEFAULT

    /** The rating needed for pre-orders. */
    fun minRating(): AppConfig.Value<Float> = minRatingValue

    /** The rating needed for hot (ILS) orders. */
    fun ilsMinRating(): AppConfig.Value<Float> = ilsMinRatingValue

    fun requiredLeague(): RequiredLeague = league

    /** Pre-order groups by the rating they need; null when the server sends none. */
    fun preOrderGroups(): Map<Int, Float>? {
        val groups = data().optJSONObject("pre_order_groups") ?: return null
        val map = HashMap<Int, Float>()
        groups.keys().forEach { key -> key.toIntOrNull()?.let { map[it] = groups.optDouble(key, 0.0).toFloat() } }
        return map
    }

    /** The rating at which the geozone surcharge is waived; negative when it is never waived. */
    fun minRatingPref(): Preferences.FloatPref = minRatingStored

    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** Applies the rating object of the driver data. */
    fun update(json: JSONObject) {
        cached = json
        Preferences.profileData().putString(KEY, json.toString())
        DriverStatusHolder.post { listeners.forEach { it.onRatingChanged() } }
    }

    /** Forgets the ratings (sign-out). */
    fun clear() {
        cached = JSONObject()
        runCatching { Preferences.profileData().remove(KEY) }
        DriverStatusHolder.post { listeners.forEach { it.onRatingChanged() } }
    }
}
