/*
 * Holds one inbox message and carries it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR hands
 * that constructor to the framework. read is the only mutable field.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class NotificationItem(
        val id: Long,
        val type: MessageType,
        val title: String?,
        val data: String,
        val date: Calendar,
        var read: Boolean,
        val image1: String? = null,
        val image2: String? = null,
        val phone: String?,
        val lat: Double,
        val lng: Double,
        val arg1: String? = null,
        val arg2: String? = null
)  : BaseItem2(), Parcelable {
    fun hasRichContent(): Boolean = type != MessageType.SIMPLE && type != MessageType.HTML

    // The function forms the inbox screens read the fields under.

    fun id(): Long = id

    fun isRead(): Boolean = read

    /**
     * The var read already gives the JVM a setRead(boolean) setter, so this function needs another
     * JVM name to avoid a signature clash; Java callers see it as markRead.
     */
    @JvmName("markRead")
    fun setRead(value: Boolean) {
        read = value
    }

    /** Important messages are listed on their own page of the inbox. */
    fun isImportant(): Boolean = type == MessageType.IMPORTANT || type == MessageType.SOS_REQUIRED

    /**
     * Parcelable
     */

    constructor(parcel: Parcel) : this(
            id = parcel.readLong(),
            type = MessageType.fromCode(parcel.readInt()),
            title = parcel.readString(),
            data = parcel.readString() ?: "",
            date = DateUtils.toCalendar(parcel.readLong()),
            read = parcel.readByte() != 0.toByte(),
            image1 = parcel.readString(),
            image2 = parcel.readString(),
            phone = parcel.readString(),
            lat = parcel.readDouble(),
            lng = parcel.readDouble(),
            arg1 = parcel.readString(),
            arg2 = parcel.readString()
    )

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int  = 0

    /**
     * This order is the wire format: each write must match its read in the Parcel constructor one
     * for one, or every later field shifts. The type goes as its integer code, the date as epoch
     * milliseconds and read as a byte of 1 or 0; a null data comes back as an empty string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(type.code)
        dest.writeString(title)
        dest.writeString(data)
        dest.writeLong(date.timeInMillis)
        dest.writeByte(if(read) 1 else 0)
        dest.writeString(image1)
        dest.writeString(image2)
        dest.writeString(phone)
        dest.writeDouble(lat)
        dest.writeDouble(lng)
        dest.writeString(arg1)
        dest.writeString(arg2)
    }

    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Parcelable looks up by
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<NotificationItem> {
        override fun createFromParcel(parcel: Parcel): NotificationItem {
            return NotificationItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationItem?> {
            return arrayOfNulls(size)
        }
    }
}
