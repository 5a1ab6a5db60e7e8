/*
 * Carries one order's data as a list item and lets Android pass it between components as a
 * Parcelable. The secondary constructor reads the values in exactly the order writeToParcel writes
 * them, so adding or moving a field needs the same change in both places. The category goes
 * through its numeric id and the tariff through its enum ordinal. Several interface getters return
 * constants instead of stored data, and two getters turn out-of-range values into null.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class TaxiOrder(private val id: Long,
                private val type: OrderCategory,
                private val typeAutoId: Int,
                private val addresses: List<Address>,
                private val date: Calendar,
                private val procAIn: Double,
                private val procHexo: Double,
                private val procHexoFix: Int,
                private val procJam: Double,
                private val distanceToAIn: Float,
                private val minimalka: Int,
                private val versionChange: Int,
                private val ttc: Int,
                private val orderForNow: Boolean,
                private val upV: Int,
                private val acceptOrderHash: String?,
                private val taximeterType: Tariff) : ListItem() {
    /**
     * The reads mirror writeToParcel one to one. The address list is cast without a check, and
     * orderForNow is true only when the byte is 1.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), OrderCategory.fromId(parcel.readInt()), parcel.readInt(),
            parcel.readArrayList(Address::class.java.classLoader) as ArrayList<Address>,
            parcel.readSerializable() as Calendar, parcel.readDouble(), parcel.readDouble(), parcel.readInt(),
            parcel.readDouble(), parcel.readFloat(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
            parcel.readByte() == 1.toByte(), parcel.readInt(), parcel.readString(), Tariff.values()[parcel.readInt()])

    /**
     * Seventeen values are written; their order is the wire format that the parcel constructor
     * expects.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // The category is stored as an int id and rebuilt with OrderCategory.fromId.
        dest.writeInt(type.toId())
        dest.writeInt(typeAutoId)
        dest.writeList(addresses)
        dest.writeSerializable(date)
        dest.writeDouble(procAIn)
        dest.writeDouble(procHexo)
        dest.writeInt(procHexoFix)
        dest.writeDouble(procJam)
        dest.writeFloat(distanceToAIn)
        dest.writeInt(minimalka)
        dest.writeInt(versionChange)
        dest.writeInt(ttc)
        // The Boolean goes out as byte 1 or 0, because it is written with writeByte.
        dest.writeByte((if (orderForNow) 1 else 0).toByte())
        dest.writeInt(upV)
        // Parcel string writes accept null, so a missing hash reads back as null.
        dest.writeString(acceptOrderHash)
        // The ordinal is read back as an index into Tariff.values(), so the constant order must
        // match on both sides.
        dest.writeInt(taximeterType.ordinal)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * getOrderIdLong and getOrderId both return the same id.
     */
    override fun getOrderIdLong(): Long = id
    fun getOrderId(): Long = id
    override fun getOrderType(): OrderCategory {
        return type
    }

    override fun getTypeAutoId(): Int {
        return typeAutoId
    }

    override fun getAddresses(): List<Address> = addresses

    override fun getDate(): Calendar = date

    //null, если значение не больше 0
    override fun getProcHexoFix() = if (procHexoFix > 0) procHexoFix else null

    //null, если значение не больше 1
    override fun getProcHexo() = if (procHexo > 1.0) procHexo else null

    override fun getProcJam(): Double = procJam

    override fun getDistanceToAIn(): Float = distanceToAIn

    override fun getTaximeterType(): Tariff {
        return taximeterType
    }

    override fun isOrderForNow(): Boolean {
        return orderForNow
    }

    fun getVersionChange(): Int {
        return versionChange
    }

    fun getTtc(): Int {
        return ttc
    }

    fun getUpVersion(): Int {
        return upV
    }

    fun getAcceptOrderHash(): String? {
        return acceptOrderHash
    }

    override fun getMinimalka(): Int {
        return minimalka
    }

    /**
     * Returns an empty set; the order stores no extra ids.
     */
    override fun getExtraIds(): Set<Int> {
        return emptySet()
    }

    /**
     * Both statuses, the comment and the route length are constants here, and -1 marks a missing
     * route length.
     */
    override fun getStatusA(): PaymentMethod = PaymentMethod.UNKNOWN
    override fun getStatusB(): PaymentMethod = PaymentMethod.UNKNOWN
    override fun getComment(): String = ""
    override fun getRouteLength(): Int = -1

    /**
     * Both seat limits are -1, and neither is stored.
     */
    override fun getMinSeats(): Int = -1
    override fun getMaxSeats(): Int = -1

    override fun getExtraCount(): Int = 0
    override fun isFromAirport(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaxiOrder> = object : Parcelable.Creator<TaxiOrder> {
            override fun createFromParcel(`in`: Parcel): TaxiOrder {
                return TaxiOrder(`in`)
            }

            // Returns an array of nulls that Parcelable code fills.
            override fun newArray(size: Int): Array<TaxiOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
