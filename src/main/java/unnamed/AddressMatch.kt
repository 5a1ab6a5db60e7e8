package unnamed

import org.json.JSONObject

/**
 * One answer of the address search (ADDRESS_SEARCH / ADDRESS_BY_POINT): the street and house it
 * matched (house empty for a street-level match) and the [place] to hand back.
 *
 * JSON form: {"title", "address", "street", "house", "lat", "lng"}.
 */
class AddressMatch(val street: String, val house: String, val place: Place) {

    /** A street-level match: the house is still to be chosen. */
    val isStreet: Boolean
        get() = house.isEmpty()

    companion object {
        /** The "addresses" list of an answer; empty when there is none. */
        @JvmStatic
        fun listFromJson(json: JSONObject): List<AddressMatch> {
            val array = json.optJSONArray("addresses") ?: return emptyList()
            return (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let { AddressMatch(it.optString("street"), it.optString("house"), Place.fromJson(it)) }
            }
        }
    }
}
