/*
 * Carries a trip's cost breakdown together with its order, and passes it between Android
 * components as a Parcelable. writeToParcel and the parcel constructor must keep exactly the same
 * field order and types, because a Parcel is read back by position. CREATOR is how the platform
 * rebuilds instances. toString prints the figures for logs but leaves out the order,
 * isMinimalkaUsed and tripLimitSum.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

class TripCostDetails(
    var order: Order,
    val totalCost: Int,
    val totalTime: Long,
    val totalWaitingSec: Long,
    val totalDistance: Double,
    val blockSec: Long,
    val priceWait: Int,
    val priceParking: Int,
    val priceMin: Int,
    val priceKm: Int,
    val priceOpt: Int,
    val supplyAutoPrice: Int,
    val operPay: Int,
    val minimalka: Int,
    val isMinimalkaUsed: Boolean,
    val promoDiscountPrice: Int,
    val tripLimitSum: Int,
    val accelerationPrice: Int
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "" +
                "total_cost=$totalCost " +
                "total_time=$totalTime " +
                "total_waiting_sec=$totalWaitingSec " +
                "total_distance=$totalDistance " +
                "block_sec=$blockSec " +
                "price_wait=$priceWait " +
                "price_parking=$priceParking " +
                "price_min=$priceMin " +
                "price_km=$priceKm " +
                "price_opt=$priceOpt " +
                "supply_auto_price=$supplyAutoPrice " +
                "oper_pay=$operPay " +
                "minimalka=$minimalka " +
                "promo=$promoDiscountPrice " +
                "acc_price=$accelerationPrice"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // The order is written first, and the parcel constructor reads it back with Order's
            // class loader.
            writeParcelable(order, flags)
            writeInt(totalCost)
            writeLong(totalTime)
            writeLong(totalWaitingSec)
            writeDouble(totalDistance)
            writeLong(blockSec)
            writeInt(priceWait)
            writeInt(priceParking)
            writeInt(priceMin)
            writeInt(priceKm)
            writeInt(priceOpt)
            writeInt(supplyAutoPrice)
            writeInt(operPay)
            writeInt(minimalka)
            // The flag is stored as a byte: 1 for true and 0 for false.
            writeByte(if (isMinimalkaUsed) 1 else 0)
            writeInt(promoDiscountPrice)
            writeInt(tripLimitSum)
            writeInt(accelerationPrice)
        }
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, so any change to one must be made in
     * the other too. The !! makes a missing order throw, and any flag byte other than 1 reads back
     * as false.
     */
    constructor(parcel: Parcel) : this(
            order = parcel.readParcelable<Order>(Order::class.java.classLoader)!!,
            totalCost = parcel.readInt(),
            totalTime = parcel.readLong(),
            totalWaitingSec = parcel.readLong(),
            totalDistance = parcel.readDouble(),
            blockSec = parcel.readLong(),
            priceWait = parcel.readInt(),
            priceParking = parcel.readInt(),
            priceMin = parcel.readInt(),
            priceKm = parcel.readInt(),
            priceOpt = parcel.readInt(),
            supplyAutoPrice = parcel.readInt(),
            operPay = parcel.readInt(),
            minimalka = parcel.readInt(),
            isMinimalkaUsed = parcel.readByte() == 1.toByte(),
            promoDiscountPrice = parcel.readInt(),
            tripLimitSum = parcel.readInt(),
            accelerationPrice = parcel.readInt()
    )

    companion object CREATOR : Parcelable.Creator<TripCostDetails> {
        override fun createFromParcel(parcel: Parcel): TripCostDetails {
            return TripCostDetails(parcel)
        }

        // Returns an array of nulls of the requested size for the platform to fill.
        override fun newArray(size: Int): Array<TripCostDetails?> {
            return arrayOfNulls(size)
        }
    }

}
