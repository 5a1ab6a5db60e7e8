/*
 * Holds a mutable latitude/longitude pair that can be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor must use the same order, latitude then longitude.
 * GeoPointCreator, published as CREATOR, rebuilds instances through that constructor.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

open class GeoPoint2(
    @JvmField var latitude: Double,
    @JvmField var longitude: Double,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Compares with Double.compareTo, so NaN equals NaN while 0.0 and -0.0 differ; this agrees
     * with the Double.hashCode values combined below.
     */
    override fun equals(other: Any?): Boolean {
        return other is GeoPoint2 &&
            latitude.compareTo(other.latitude) == 0 &&
            longitude.compareTo(other.longitude) == 0
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    fun getLatitude(): Double {
        return latitude
    }

    fun getLongitude(): Double {
        return longitude
    }

    fun setLatitude(value: Double) {
        latitude = value
    }

    fun setLongitude(value: Double) {
        longitude = value
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeDouble(latitude)
        writeDouble(longitude)
    }

    class GeoPointCreator : Parcelable.Creator<GeoPoint2> {
        override fun createFromParcel(parcel: Parcel): GeoPoint2 = GeoPoint2(parcel)
        override fun newArray(size: Int): Array<GeoPoint2?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = GeoPointCreator()
    }
}
