package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * How an order is paid. Each method has the numeric id the server uses in order and balance data
 * (fields such as "type_money"); [fromId] maps an id back. UNKNOWN (-1) stands for "no method",
 * e.g. an absent second payment, and NON_CASH is every other cashless way.
 *
 * It travels in parcels as its id.
 */
enum class PaymentMethod(private val id: Int) : Parcelable {
    UNKNOWN(-1),
    CASH(0),
    NON_CASH(1),
    CARD_IN_CAR(2),
    BUSINESS_CARD(3),
    QR_CODE(4),
    KASPI(5),
    ZALOG(6),
    NO_NDS_ZALOG(7),
    ACCOUNT(8);

    fun getId(): Int = id

    fun isAnyOf(vararg methods: PaymentMethod): Boolean = methods.contains(this)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
    }

    companion object {
        /** Null for an id no method has. */
        fun fromId(id: Int): PaymentMethod? = values().firstOrNull { it.id == id }

        /** Like [fromId], but an unknown id gives UNKNOWN. */
        fun byId(id: Int): PaymentMethod = fromId(id) ?: UNKNOWN

        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethod> = object : Parcelable.Creator<PaymentMethod> {
            override fun createFromParcel(parcel: Parcel): PaymentMethod = byId(parcel.readInt())

            override fun newArray(size: Int): Array<PaymentMethod?> = arrayOfNulls(size)
        }
    }
}
