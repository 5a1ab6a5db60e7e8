/*
 * A chat message that can be passed through an Android Parcel, holding its id, time, content type,
 * sender role and send status. The parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

open class ChatMessage(var messageId: Long,
                       val date: Calendar,
                       val type: ContentType,
                       val owner: Role,
                       var state: Status2): Parcelable {

    enum class ContentType {
        TEXT,
        IMG,
        GEO;

        companion object {
            /**
             * Only 1 and 2 are mapped explicitly; any other code, including 0, becomes TEXT.
             */
            fun fromType(type: Int): ContentType {
                return when(type) {
                    1 -> IMG
                    2 -> GEO
                    else -> TEXT
                }
            }
        }
    }

    enum class Role { DRIVER, CLIENT }
    enum class Status2 { SENT, SENDING, ERROR }

    /**
     * Enums are restored by ordinal, so reordering their constants changes what stored parcels
     * mean. An out-of-range ordinal throws.
     */
    constructor(parcel: Parcel): this(
            parcel.readLong(),
            Calendar.getInstance().apply { timeInMillis = parcel.readLong() },
            ContentType.values()[parcel.readInt()],
            Role.values()[parcel.readInt()],
            Status2.values()[parcel.readInt()]
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(messageId)
            writeLong(date.timeInMillis)
            writeInt(type.ordinal)
            writeInt(owner.ordinal)
            writeInt(state.ordinal)
        }
    }

    companion object CREATOR : Parcelable.Creator<ChatMessage> {
        override fun createFromParcel(parcel: Parcel): ChatMessage = ChatMessage(parcel)
        override fun newArray(size: Int): Array<ChatMessage?> = arrayOfNulls(size)
    }
}
