/*
 * Holds one order offered to the driver for confirmation, built from the server JSON by fromJson
 * and carried between Android components as a Parcelable. The snake_case constructor properties
 * keep the raw values, and the camelCase properties in the body expose them under other names
 * without extra state. writeToParcel and the Parcel constructor move the same fields in the same
 * order, so both must change together.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import org.json.JSONObject

data class OrderToConfirmModel(
    val id: Long, val date: Calendar, val in_address: Address, val out_address: Address?,
    val dop_addresses_count: Int, val total_order_distance: Double, val in_lat: Double, val in_lng: Double,
    val on_tomorrow: Boolean, val dynamic_percent: Order.DynamicPercent?, val acceleration_price: Int,
    val proc_a_in: Double, val proc_hexo: Double, val proc_hexo_fix: Int,
    val proc_jam: Double, val update_version: Int, val accept_order_hash: String?, val taximeter_type: Tariff,
    val minimalka: Int, val c_auto: Int, val c_auto_b: Int, val c_auto_for_driver: Int, val paymentTypeFirst: PaymentMethod,
    val paymentTypeSecond: PaymentMethod, val distance_to_a_in: String, val gruz_porters_count: Int,
    val gruz_passengers_count: Int, val g_note: String?, val s_id: String, val s_tm: Long
) : Parcelable {

    // The names the offer screen and its card (OrderDetailsBinder) read these values under.
    val orderId: Long get() = id
    val dopAddressesCount: Int get() = dop_addresses_count
    val acceptOrderHash: String? get() = accept_order_hash
    val inAddress: Address get() = in_address
    /**
     * Unlike its neighbours this is a stored copy taken at construction, not a getter; since
     * out_address is a val, both always agree.
     */
    val outAddress: Address? = out_address
    val isOnTomorrow: Boolean get() = on_tomorrow
    /**
     * Same value as isOnTomorrow under a second name.
     */
    val onTomorrow: Boolean get() = on_tomorrow
    val distanceToAIn: String get() = distance_to_a_in
    val totalOrderDistance: Double get() = total_order_distance
    val gruzPortersCount: Int get() = gruz_porters_count
    val gruzPassengersCount: Int get() = gruz_passengers_count
    val gruzNote: String? get() = g_note
    val cAuto: Int get() = c_auto
    val cAutoB: Int get() = c_auto_b
    val cAutoForDriver: Int get() = c_auto_for_driver
    val taximeterType: Tariff get() = taximeter_type
    val procJam: Double get() = proc_jam
    val accelerationPrice: Int get() = acceleration_price
    val dynamicPercent: Order.DynamicPercent? get() = dynamic_percent
    /** The guaranteed minimum the order pays (0: none). */
    val paymentAmount: Int get() = minimalka

    // Only a multiplier above 1 is meaningful
    val procHexoOrNull: Double?
        get() = proc_hexo.takeIf { it > 1 }

    // Only a positive fixed value is meaningful
    val procHexoFixOrNull: Int?
        get() = proc_hexo_fix.takeIf { it > 0 }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A missing pickup falls back to
     * Address("", ""), missing payment types to PaymentMethod.UNKNOWN and missing distance or s_id
     * strings to "", while nullable fields stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readSerializable() as Calendar,
        parcel.readParcelable(Address::class.java.classLoader) ?: Address("", ""),
        parcel.readParcelable(Address::class.java.classLoader),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readByte() == 1.toByte(),
        parcel.readParcelable(Order.DynamicPercent::class.java.classLoader),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString(),
        Tariff.values()[parcel.readInt()],
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(PaymentMethod::class.java.classLoader) ?: PaymentMethod.UNKNOWN,
        parcel.readParcelable(PaymentMethod::class.java.classLoader) ?: PaymentMethod.UNKNOWN,
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // The Calendar travels as a Serializable, read back with readSerializable and a cast.
        parcel.writeSerializable(date)
        parcel.writeParcelable(in_address, flags)
        parcel.writeParcelable(out_address, flags)
        parcel.writeInt(dop_addresses_count)
        parcel.writeDouble(total_order_distance)
        parcel.writeDouble(in_lat)
        parcel.writeDouble(in_lng)
        // Booleans go as a byte, 1 for true and 0 for false; reading compares with 1.
        parcel.writeByte(if (on_tomorrow) 1 else 0)
        parcel.writeParcelable(dynamic_percent, flags)
        parcel.writeInt(acceleration_price)
        parcel.writeDouble(proc_a_in)
        parcel.writeDouble(proc_hexo)
        parcel.writeInt(proc_hexo_fix)
        parcel.writeDouble(proc_jam)
        parcel.writeInt(update_version)
        parcel.writeString(accept_order_hash)
        // The tariff is stored by ordinal and restored via Tariff.values(), so reordering the
        // Tariff constants changes what an existing parcel decodes to.
        parcel.writeInt(taximeter_type.ordinal)
        parcel.writeInt(minimalka)
        parcel.writeInt(c_auto)
        parcel.writeInt(c_auto_b)
        parcel.writeInt(c_auto_for_driver)
        parcel.writeParcelable(paymentTypeFirst, flags)
        parcel.writeParcelable(paymentTypeSecond, flags)
        parcel.writeString(distance_to_a_in)
        parcel.writeInt(gruz_porters_count)
        parcel.writeInt(gruz_passengers_count)
        parcel.writeString(g_note)
        parcel.writeString(s_id)
        parcel.writeLong(s_tm)
    }

    /**
     * Returns 0: the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the Parcelable creator through the static CREATOR field, which naming the
     * companion object CREATOR provides.
     */
    companion object CREATOR : Parcelable.Creator<OrderToConfirmModel> {
        /**
         * The offered order from its JSON object (the order fields of Order.fromJson, plus
         * "on_tomorrow", "accept_order_hash", "gruz_porters_count", "gruz_passengers_count", "s_id"
         * (offer session id) and "s_tm" (offer session start, epoch ms)). The first address is the
         * pickup, the last one the destination, the ones between are the extra stops.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): OrderToConfirmModel {
            // Order.fromJson parses the shared order fields; the offer-only keys are read from
            // json directly with defaults of 0, false or empty.
            val order = Order.fromJson(json)
            val addresses = order.addresses
            // With no addresses the pickup is a blank Address, and its coordinates, like those of
            // any pickup without a point, become 0.0.
            val first = addresses.firstOrNull() ?: Address("", "")
            // With four addresses the destination is the fourth and the stop count is 4 - 2 = 2;
            // with one address the destination is null and maxOf turns 1 - 2 into 0 stops.
            val last = if (addresses.size > 1) addresses.last() else null
            // on_tomorrow counts as set when it is 1 or true; an empty accept_order_hash or order
            // comment becomes null, and distance_to_a_in is the order distance formatted by
            // NumberFormatter.formatOneDecimal.
            return OrderToConfirmModel(
                order.id, order.time, first, last, maxOf(addresses.size - 2, 0), order.distanceKm(),
                first.point?.latitude ?: 0.0, first.point?.longitude ?: 0.0,
                json.optInt("on_tomorrow", 0) == 1 || json.optBoolean("on_tomorrow", false),
                order.dynamicPercent(), order.clientAcceleration(), json.optDouble("proc_a_in", 0.0),
                json.optDouble("proc_hexo", 0.0), json.optInt("proc_hexo_fix", 0), order.procJam,
                order.updateVersion, json.optString("accept_order_hash", "").takeIf { it.isNotEmpty() },
                order.tariff, order.minimalka, order.price1(), order.price2(), order.driverPrice(),
                order.getStatusA(), order.getStatusB(), NumberFormatter.formatOneDecimal(order.distance.toDouble()),
                json.optInt("gruz_porters_count", 0), json.optInt("gruz_passengers_count", 0),
                order.comment.takeIf { it.isNotEmpty() }, json.optString("s_id", ""), json.optLong("s_tm", 0L)
            )
        }

        override fun createFromParcel(parcel: Parcel): OrderToConfirmModel {
            // Delegates to the Parcel constructor, so the reading order is defined in one place.
            return OrderToConfirmModel(parcel)
        }

        override fun newArray(size: Int): Array<OrderToConfirmModel?> {
            // Arrays start filled with null, as Parcelable.Creator expects.
            return arrayOfNulls(size)
        }
    }
}
