package unnamed

import org.json.JSONObject

/**
 * The order-selection settings as they are sent to the server: the driver's choices in the JSON
 * form of SettingsHelper.encode; [toString] gives that text.
 */
class SelectionSettingsBody private constructor(private val json: JSONObject) {

    override fun toString(): String = json.toString()

    companion object {
        @JvmStatic
        fun fromSettings(settings: CalculationSettings): SelectionSettingsBody =
            SelectionSettingsBody(SettingsHelper.toJson(settings))
    }
}
