package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

/**
 * The pre-orders filter: orders from [date] on, within [timeRange] minutes after it, whether
 * orders leading outside the city are shown, and whether the map zooms to the orders on its own.
 */
class OrderFilter(
    val date: Calendar,
    var timeRange: Int,
    var ordersOutsideCity: Boolean,
    var autoZooming: Boolean
) : Parcelable {

    fun date(): Calendar = date

    fun rangeMinutes(): Int = timeRange

    /** Orders leading outside the city (express orders) are hidden unless they were asked for. */
    fun hidesExpress(): Boolean = !ordersOutsideCity

    /** An independent copy: editing the copy, its date included, leaves this filter unchanged. */
    fun copy(): OrderFilter = OrderFilter(date.clone() as Calendar, timeRange, ordersOutsideCity, autoZooming)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(date)
        dest.writeInt(timeRange)
        dest.writeByte(if (ordersOutsideCity) 1 else 0)
        dest.writeByte(if (autoZooming) 1 else 0)
    }

    override fun toString(): String =
        "OrderFilter(date=${date.timeInMillis}, range=$timeRange, outside=$ordersOutsideCity, zoom=$autoZooming)"

    companion object CREATOR : Parcelable.Creator<OrderFilter> {
        override fun createFromParcel(parcel: Parcel): OrderFilter = OrderFilter(
            parcel.readSerializable() as Calendar,
            parcel.readInt(),
            parcel.readByte() == 1.toByte(),
            parcel.readByte() == 1.toByte()
        )

        override fun newArray(size: Int): Array<OrderFilter?> = arrayOfNulls(size)
    }
}
