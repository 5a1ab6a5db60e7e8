/*
 * Holds a pricing policy: free minutes, optional overrides for short trips and airports, and a
 * per-minute price. It travels between components as a Parcelable. The two-argument constructor
 * marks both overrides with -1, which getFreeMinutesFor treats as absent. Parcel reads and writes
 * use the same field order, so both must change together.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

open class FreeMinutesPolicy(
    val freeMinutes: Int,

    val freeMinutesLess5km: Int,

    val freeMinutesAirport: Int,

    val minutePrice: Double
) : Parcelable, Cloneable {

    /**
     * Example: FreeMinutesPolicy(10, 2.5) stores -1 for both overrides, so
     * getFreeMinutesFor(A_IN_AIRPORT) returns 10.
     */
    constructor(freeMinutes: Int, minutePrice: Double) : this(freeMinutes, NO_PARAMETER, NO_PARAMETER, minutePrice)

    /**
     * Reads fields in the order writeToParcel writes them; reordering either side mixes up the
     * values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble()
    )

    // A negative per-case value falls back to freeMinutes
    fun getFreeMinutesFor(type: FreeMinutesType): Int {
        // Zero counts as a set override, so freeMinutesLess5km = 0 yields 0, not freeMinutes.
        return when (type) {
            FreeMinutesType.DISTANCE_LESS_5KM -> if (freeMinutesLess5km >= 0) freeMinutesLess5km else freeMinutes
            FreeMinutesType.A_IN_AIRPORT -> if (freeMinutesAirport >= 0) freeMinutesAirport else freeMinutes
            FreeMinutesType.DEFAULT -> freeMinutes
        }
    }

    override fun equals(other: Any?): Boolean {
        // Accepts subclasses too, since the class is open and the check is an is-test.
        if (other == null || other !is FreeMinutesPolicy) return false
        return other.freeMinutes == freeMinutes &&
                other.freeMinutesLess5km == freeMinutesLess5km &&
                other.freeMinutesAirport == freeMinutesAirport &&
                other.minutePrice == minutePrice
    }

    override fun hashCode(): Int {
        var result = freeMinutes
        result = 31 * result + freeMinutesLess5km
        result = 31 * result + freeMinutesAirport
        // 0.0 and -0.0 compare equal in equals, so both hash the same
        result = 31 * result + (if (minutePrice == 0.0) 0.0 else minutePrice).hashCode()
        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(freeMinutes)
        parcel.writeInt(freeMinutesLess5km)
        parcel.writeInt(freeMinutesAirport)
        parcel.writeDouble(minutePrice)
    }

    public override fun clone(): FreeMinutesPolicy {
        return FreeMinutesPolicy(freeMinutes, freeMinutesLess5km, freeMinutesAirport, minutePrice)
    }

    enum class FreeMinutesType {
        DISTANCE_LESS_5KM,
        A_IN_AIRPORT,
        DEFAULT
    }

    companion object CREATOR : Parcelable.Creator<FreeMinutesPolicy> {
        private val NO_PARAMETER = -1

        override fun createFromParcel(parcel: Parcel): FreeMinutesPolicy {
            return FreeMinutesPolicy(parcel)
        }

        override fun newArray(size: Int): Array<FreeMinutesPolicy?> {
            return arrayOfNulls(size)
        }
    }
}
