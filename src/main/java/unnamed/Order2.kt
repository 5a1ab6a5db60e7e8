/*
 * Holds one order's addresses, prices, type and payment codes, distance and lifetime timestamps,
 * and sends it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel is read back in sequence
 * with no field names. The CREATOR companion rebuilds instances through that constructor. The
 * ttlMillis, validToTimestamp and accepted fields can change after construction, and all three
 * travel through the parcel.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

import java.util.Date

class Order2(
    id: String,
    status: OrderStatus,
    addresses: List<AddressModel>,
    end_price: Int,
    base_price: Int,
    client_price: Int,
    driver_price: Int,
    type_auto_id: Int,
    payment_method: Int,
    distance_meters: Int,
    ttl_millis: Long,
    max_ttl_millis: Long,
    valid_to_timestamp: Long,
    date_add_local: Date,
    drivers_count: Int,
    accept_order_hash: String?) : Parcelable {

    val orderId: String = id
    val status: OrderStatus = status
    val addresses: List<AddressModel> = addresses
    val endPrice: Int = end_price
    val basePrice: Int = base_price
    val clientPrice: Int = client_price
    val driverPrice: Int = driver_price
    val typeAutoId: Int = type_auto_id
    val paymentMethod: Int = payment_method
    val distanceMeters: Int = distance_meters
    var ttlMillis: Long = ttl_millis
    val maxTtlMillis: Long = max_ttl_millis
    var validToTimestamp: Long = valid_to_timestamp
    val dateAddLocal: Date = date_add_local
    val driversCount: Int = drivers_count
    val acceptOrderHash: String? = accept_order_hash
    var accepted: Boolean = false

    /**
     * Reads the values in exactly the order writeToParcel writes them. A null order id becomes an
     * empty string, and the status is rebuilt from its int code with OrderStatus.fromCode.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        OrderStatus.fromCode(parcel.readInt()),
        parcel.readArrayList(AddressModel::class.java.classLoader) as ArrayList<AddressModel>,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        Date(parcel.readLong()),
        parcel.readInt(),
        parcel.readString()) {
        // accepted is not a constructor argument, so it is read last, after the primary
        // constructor has run. 1 means true and any other byte means false.
        accepted = parcel.readByte() == 1.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeInt(status.code)
        // The address list is written with writeList and read back with readArrayList, so each
        // AddressModel must be a type the Parcel can write.
        parcel.writeList(addresses)
        parcel.writeInt(endPrice)
        parcel.writeInt(basePrice)
        parcel.writeInt(clientPrice)
        parcel.writeInt(driverPrice)
        parcel.writeInt(typeAutoId)
        parcel.writeInt(paymentMethod)
        parcel.writeInt(distanceMeters)
        parcel.writeLong(ttlMillis)
        parcel.writeLong(maxTtlMillis)
        parcel.writeLong(validToTimestamp)
        // The Date is stored as its epoch milliseconds and rebuilt with Date(long) on read.
        parcel.writeLong(dateAddLocal.time)
        parcel.writeInt(driversCount)
        parcel.writeString(acceptOrderHash)
        parcel.writeByte(if (accepted) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR so that it appears as the static CREATOR field the Android
     * Parcelable mechanism looks for.
     */
    companion object CREATOR : Parcelable.Creator<Order2> {
        override fun createFromParcel(parcel: Parcel): Order2 = Order2(parcel)

        override fun newArray(size: Int): Array<Order2?> = arrayOfNulls(size)
    }

    override fun hashCode(): Int {
        return 0
    }

}
