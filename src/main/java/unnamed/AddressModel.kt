package unnamed

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * An address of an auction order (Order2): the title line, the smaller line under it and the
 * point, when known.
 *
 * JSON form: {"title": "...", "subtext": "...", "details": "...", "lat": 55.75, "lng": 37.61}.
 */
class AddressModel(
    val title: String,
    val subtext: String?,
    val point: GeoPoint? = null,
    /** Details for the driver (entrance, comment); null when there are none. */
    val details: String? = null
) : Parcelable {

    /** The line under the title (the same as [subtext]). */
    val subtitle: String?
        get() = subtext

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtext)
        dest.writeByte(if (point != null) 1 else 0)
        point?.let {
            dest.writeDouble(it.latitude)
            dest.writeDouble(it.longitude)
        }
        dest.writeString(details)
    }

    override fun toString(): String = if (subtext.isNullOrEmpty()) title else "$title, $subtext"

    companion object CREATOR : Parcelable.Creator<AddressModel> {
        override fun createFromParcel(parcel: Parcel): AddressModel {
            val title = parcel.readString() ?: ""
            val subtext = parcel.readString()
            val point = if (parcel.readByte() == 1.toByte()) GeoPoint(parcel.readDouble(), parcel.readDouble()) else null
            return AddressModel(title, subtext, point, parcel.readString())
        }

        override fun newArray(size: Int): Array<AddressModel?> = arrayOfNulls(size)

        @JvmStatic
        fun fromJson(json: JSONObject): AddressModel = AddressModel(
            json.optString("title", ""),
            json.optString("subtext", "").takeIf { it.isNotEmpty() },
            if (json.has("lat") && json.has("lng")) GeoPoint(json.optDouble("lat"), json.optDouble("lng")) else null,
            json.optString("details", "").takeIf { it.isNotEmpty() }
        )
    }
}
