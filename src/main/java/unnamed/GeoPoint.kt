/*
 * A point built from latitude and longitude, which keeps the fields and parcel format of
 * GeoPoint2. It adds cloning, conversion to a Google Maps LatLng and a comma-joined string form.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

open class GeoPoint: GeoPoint2, Cloneable {
    constructor(latitude: Double, longitude: Double) : super(latitude, longitude)
    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    /**
     * Builds a new point from the coordinates instead of calling Object.clone, so a subclass
     * instance clones to a plain GeoPoint.
     */
    public override fun clone(): GeoPoint {
        return GeoPoint(latitude, longitude)
    }

    companion object CREATOR : Parcelable.Creator<GeoPoint> {
        override fun createFromParcel(parcel: Parcel): GeoPoint {
            return GeoPoint(parcel)
        }

        override fun newArray(size: Int): Array<GeoPoint?> {
            return arrayOfNulls(size)
        }
    }

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Example: latitude 55.7 and longitude 37.6 give "55.7,37.6".
     */
    override fun toString(): String {
        return latitude.toString() + "," + longitude
    }
}
