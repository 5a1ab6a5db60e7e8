/*
 * Chat entry that Android can pass in a Parcel: writeToParcel writes the five fields in a fixed
 * order, and CREATOR rebuilds an item through the Parcel constructor, which reads them back in
 * that same order, with both enums stored as ordinals.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class ChatItem(
    val id: Long,
    val data: String,
    val type: ChatMessage.ContentType,
    val chatType: Messenger.UserRole,
    val orderId: Long = 0L
) : BaseItem2() , Parcelable {

    /**
     * Reads must match writeToParcel's order. A null string becomes empty, and an ordinal outside
     * an enum's values throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString().orEmpty(),
        ChatMessage.ContentType.values()[parcel.readInt()],
        Messenger.UserRole.values()[parcel.readInt()],
        parcel.readLong()
    )



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(data)
        parcel.writeInt(type.ordinal)
        parcel.writeInt(chatType.ordinal)
        parcel.writeLong(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<ChatItem> {
        override fun createFromParcel(parcel: Parcel): ChatItem {
            return ChatItem(parcel)
        }

        override fun newArray(size: Int): Array<ChatItem?> = arrayOfNulls(size)
    }

}
