package unnamed

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * One point of an order's route: the address line, the line under it (district, city or a place
 * name), optional details for the driver (entrance, comment) and the point on the map, when known.
 *
 * JSON form (as in order data): {"address": "...", "subtitle": "...", "details": "...",
 * "lat": 55.75, "lng": 37.61}; a point is read only when both lat and lng are present.
 */
class Address @JvmOverloads constructor(
    val address: String,
    val subtitleText: String?,
    val detailsText: String? = null,
    val location: GeoPoint? = null
) : Parcelable {

    /** The point on the map, null when the order does not give one. */
    val point: GeoPoint?
        get() = location

    /** The address line (the same as [title]()). */
    val title: String
        get() = address

    /** The line under the address (the same as [subtitle]()). */
    val subtitle: String?
        get() = subtitleText

    /** Details for the driver (entrance, comment), null when there are none. */
    val details: String?
        get() = detailsText

    fun title(): String = address

    fun subtitle(): String? = subtitleText

    fun details(): String? = detailsText

    fun get_address(): String = address

    fun point(): GeoPoint? = location

    fun geoPoint(): GeoPoint? = location

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(address)
        dest.writeString(subtitleText)
        dest.writeString(detailsText)
        dest.writeByte(if (location != null) 1 else 0)
        location?.let {
            dest.writeDouble(it.latitude)
            dest.writeDouble(it.longitude)
        }
    }

    fun toJson(): JSONObject = JSONObject().apply {
        put("address", address)
        subtitleText?.let { put("subtitle", it) }
        detailsText?.let { put("details", it) }
        location?.let {
            put("lat", it.latitude)
            put("lng", it.longitude)
        }
    }

    override fun toString(): String = if (subtitleText.isNullOrEmpty()) address else "$address, $subtitleText"

    companion object CREATOR : Parcelable.Creator<Address> {
        override fun createFromParcel(parcel: Parcel): Address {
            val address = parcel.readString() ?: ""
            val subtitle = parcel.readString()
            val details = parcel.readString()
            val location = if (parcel.readByte() == 1.toByte()) GeoPoint(parcel.readDouble(), parcel.readDouble()) else null
            return Address(address, subtitle, details, location)
        }

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)

        @JvmStatic
        fun fromJson(json: JSONObject): Address = Address(
            json.optString("address", ""),
            json.optString("subtitle", "").takeIf { it.isNotEmpty() },
            json.optString("details", "").takeIf { it.isNotEmpty() },
            if (json.has("lat") && json.has("lng")) GeoPoint(json.optDouble("lat"), json.optDouble("lng")) else null
        )
    }
}
