/*
 * Holds the order fields that describe a ride request, built either directly or from an Order, and
 * compares requests by value. equals and hashCode use the same ten fields, so equal requests hash
 * alike and can serve as keys in hash maps or sets. supplyPrice and onNow are not among those
 * fields.
 */
package unnamed

class RideRequest(
        val firstAddress: GeoPoint?,
        val id: Long,
        val city: Int,
        val time: Int,
        val dayOfWeek: Int,
        val typeAutoId: Int,
        val comeFrom: Int,
        val cardId: String?,
        val etto: Int,
        val optionsIds: Set<Int>,
        val supplyPrice: Double,
        val onNow: Boolean
) : Cloneable {

    /**
     * A missing first route point gives a null address, and missing pricing gives a supply price
     * of 0.0; the option IDs are copied into a new HashSet.
     */
    constructor(order: Order) : this(
            order.routePoints.firstOrNull()?.point,
            order.id,
            order.cityId,
            DateUtils.getHhmm(order.orderTime),
            DateUtils.getIsoWeekday(order.orderTime),
            order.typeAutoId,
            order.comeFrom,
            order.cardId,
            order.etto,
            HashSet(order.optionIds),
            order.pricing?.supplyPrice ?: 0.0,
            order.onNow
    )

    /**
     * The copy shares the same optionsIds set and address object with the original.
     */
    public override fun clone(): RideRequest {
        return RideRequest(
                this.firstAddress,
                this.id,
                this.city,
                this.time,
                this.dayOfWeek,
                this.typeAutoId,
                this.comeFrom,
                this.cardId,
                this.etto,
                this.optionsIds,
                this.supplyPrice,
                this.onNow
        )
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field, with null fields counting as 0; Int
        // overflow wraps around.
        var hashCode = this.firstAddress?.hashCode() ?: 0
        hashCode = hashCode * 31 + this.id.hashCode()
        hashCode = hashCode * 31 + this.city
        hashCode = hashCode * 31 + this.time
        hashCode = hashCode * 31 + this.dayOfWeek
        hashCode = hashCode * 31 + this.typeAutoId
        hashCode = hashCode * 31 + this.comeFrom
        hashCode = hashCode * 31 + (this.cardId?.hashCode() ?: 0)
        hashCode = hashCode * 31 + this.etto
        hashCode = hashCode * 31 + this.optionsIds.hashCode()
        return hashCode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RideRequest) return false
        return this.firstAddress == other.firstAddress &&
                this.id == other.id &&
                this.city == other.city &&
                this.time == other.time &&
                this.dayOfWeek == other.dayOfWeek &&
                this.typeAutoId == other.typeAutoId &&
                this.comeFrom == other.comeFrom &&
                this.cardId == other.cardId &&
                this.etto == other.etto &&
                this.optionsIds == other.optionsIds
    }

    /**
     * The address prints as "adr_null" when absent, and onNow is not included.
     */
    override fun toString(): String {
        return "${firstAddress?.toString() ?: "adr_null"} id=$id city=$city time=$time " +
                "dow=$dayOfWeek ta=$typeAutoId cfrm=$comeFrom cid=$cardId etto=$etto spl=$supplyPrice"
    }

}
