package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the driver's order-selection settings per car type: the choices (classes and options
 * ticked, the radius) are remembered for each auto type and can be put back onto settings loaded
 * later, e.g. after the driver switched cars. [encode] gives the form the server takes.
 */
object SettingsHelper {
    private const val KEY_PREFIX = "SELECTION_SETTINGS_FOR_AUTO_"

    /**
     * The choices as JSON text: {"radius": m, "classes": [ticked class ids], "options":
     * [ticked option names], "loader": 0/1, "help": 0/1, "loaders": n}.
     */
    fun encode(settings: CalculationSettings): String = toJson(settings).toString()

    /** Remembers the choices for the auto type (ignored for 0, no type). */
    fun remember(settings: CalculationSettings, autoId: Int) {
        if (autoId == 0) return
        Preferences.putString(KEY_PREFIX + autoId, encode(settings))
    }

    /**
     * Puts the choices remembered for the auto type onto [settings]: ticks exactly the
     * remembered classes and options among those the settings offer (editable ones only) and
     * takes the radius. Returns false when nothing is remembered for the type.
     */
    fun applyFor(settings: CalculationSettings, autoId: Int): Boolean {
        val stored = Preferences.getString(KEY_PREFIX + autoId, null) ?: return false
        val json = try {
            JSONObject(stored)
        } catch (e: Exception) {
            return false
        }
        val classes = json.optJSONArray("classes")?.let { array -> (0 until array.length()).map { array.optInt(it) }.toSet() }.orEmpty()
        val options = json.optJSONArray("options")?.let { array -> (0 until array.length()).map { array.optString(it) }.toSet() }.orEmpty()
        settings.classes.filter { it.editable }.forEach { it.checked = it.classId in classes }
        settings.options.filter { it.editable }.forEach { it.checked = it.uniqName in options }
        if (json.has("radius")) settings.radiusMeters = json.optInt("radius", settings.radiusMeters)
        settings.gruzDriverLoader = json.optInt("loader", if (settings.gruzDriverLoader) 1 else 0) == 1
        settings.gruzDriverHelp = json.optInt("help", if (settings.gruzDriverHelp) 1 else 0) == 1
        settings.gruzLoadersCount = json.optInt("loaders", settings.gruzLoadersCount)
        return true
    }

    internal fun toJson(settings: CalculationSettings): JSONObject = JSONObject().apply {
        put("radius", settings.radiusMeters)
        put("classes", JSONArray(settings.classes.filter { it.checked }.map { it.classId }))
        put("options", JSONArray(settings.options.filter { it.checked }.map { it.uniqName }))
        put("loader", if (settings.gruzDriverLoader) 1 else 0)
        put("help", if (settings.gruzDriverHelp) 1 else 0)
        put("loaders", settings.gruzLoadersCount)
    }
}
