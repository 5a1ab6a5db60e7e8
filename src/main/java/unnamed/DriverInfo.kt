package unnamed

import org.json.JSONObject

/**
 * The driver's profile as the server sends it (answer to DRIVER_INFO): name and nickname, phones,
 * the partner (car fleet) the driver works for with its rating, commission and fixed fee, the
 * driver's interests and the car.
 *
 * JSON form (the "driver" object): {"name", "phone", "add_phones": [..], "nick", "driver_permit",
 * "partner_name", "rating" (absent when the driver has none), "level_name", "commission"
 * (percent), "franchise_fix", "interests", "brand", "model", "auto_number"}.
 */
class DriverInfo(
    val name: String,
    val phone: String,
    val additionalPhones: List<String>,
    val uniqueNick: String,
    val driverPermit: String,
    val partnerName: String,
    val hasRating: Boolean,
    val rating: Float,
    private val levelName: String,
    val commission: Double,
    val franchiseFix: Int,
    val interests: String,
    val brand: String,
    val model: String,
    val autoNumber: String
) : StatusResponse(1) {

    /** The nickname the driver chose (may be empty). */
    val nickname: String
        get() = uniqueNick

    /** The car's registration number. */
    val carNumber: String
        get() = autoNumber

    fun hasRating(): Boolean = hasRating

    fun ratingValue(): Float = rating

    /** Name of the driver's level in the partner's rating. */
    fun levelName(): String = levelName

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): DriverInfo {
            val phones = ArrayList<String>()
            json.optJSONArray("add_phones")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optString(i).takeIf { it.isNotEmpty() }?.let { phones += it }
                }
            }
            return DriverInfo(
                name = json.optString("name"),
                phone = json.optString("phone"),
                additionalPhones = phones,
                uniqueNick = json.optString("nick"),
                driverPermit = json.optString("driver_permit"),
                partnerName = json.optString("partner_name"),
                hasRating = json.has("rating") && !json.isNull("rating"),
                rating = json.optDouble("rating", 0.0).toFloat(),
                levelName = json.optString("level_name"),
                commission = json.optDouble("commission", 0.0),
                franchiseFix = json.optInt("franchise_fix", 0),
                interests = json.optString("interests"),
                brand = json.optString("brand"),
                model = json.optString("model"),
                autoNumber = json.optString("auto_number")
            )
        }
    }
}
