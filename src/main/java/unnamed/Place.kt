package unnamed

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A place the driver picked (found by address search or on the map): a title to show, the
 * address line when the place has one (null or empty for a bare map point) and its location.
 * Screens hand it back in the result extra "EXTRA_OBJECT".
 *
 * JSON form: {"title": "...", "address": "...", "lat": 55.75, "lng": 37.61}.
 */
class Place(
    @get:JvmName("title") val title: String,
    val address: String?,
    val location: GeoPoint
) : Parcelable {

    fun getTitle(): String = title

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(address)
        dest.writeDouble(location.latitude)
        dest.writeDouble(location.longitude)
    }

    override fun toString(): String = "$title ($location)"

    companion object CREATOR : Parcelable.Creator<Place> {
        override fun createFromParcel(parcel: Parcel): Place =
            Place(parcel.readString() ?: "", parcel.readString(), GeoPoint(parcel.readDouble(), parcel.readDouble()))

        override fun newArray(size: Int): Array<Place?> = arrayOfNulls(size)

        @JvmStatic
        fun fromJson(json: JSONObject): Place = Place(
            json.optString("title", json.optString("address", "")),
            json.optString("address", "").takeIf { it.isNotEmpty() },
            GeoPoint(json.optDouble("lat", 0.0), json.optDouble("lng", 0.0))
        )
    }
}
