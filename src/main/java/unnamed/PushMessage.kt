/*
 * Lets a received push travel in a Parcel. The fields are written in a fixed order: title, body,
 * image URL, the data map's size, then each key and value. The Parcel constructor reads them back
 * in exactly that order.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * A push notification as the messaging service received it: the notification's title, text and
 * image, and the data fields sent with it.
 */
class PushMessage(
    val title: String?,
    val body: String?,
    val imageUrl: String?,
    val data: Map<String, String>
) : Parcelable {

    /**
     * A null key or value read back becomes an empty string; a count of 0 gives an empty map.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        HashMap<String, String>().also { map ->
            repeat(parcel.readInt()) { map[parcel.readString().orEmpty()] = parcel.readString().orEmpty() }
        }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(body)
        dest.writeString(imageUrl)
        // The size goes before the pairs because the reading constructor repeats exactly that many
        // times.
        dest.writeInt(data.size)
        data.forEach { (key, value) ->
            dest.writeString(key)
            dest.writeString(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(parcel: Parcel): PushMessage = PushMessage(parcel)

        override fun newArray(size: Int): Array<PushMessage?> = arrayOfNulls(size)
    }
}
