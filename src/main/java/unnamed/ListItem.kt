package unnamed

import android.os.Parcelable
import java.util.Calendar

/**
 * An order as shown in the order pools and on the order card: what every pool order (a full
 * Order, a book-order TaxiOrder, ...) can tell about itself. Each kind implements the abstract
 * getters from its own data; the short accessors the card binder reads are derived from them.
 * Data a kind does not carry comes back as fixed "absent" values (see the open members).
 */
abstract class ListItem : Parcelable {

    abstract fun getOrderIdLong(): Long

    abstract fun getOrderType(): OrderCategory

    abstract fun getTypeAutoId(): Int

    abstract fun getAddresses(): List<Address>

    /**
     * The time the order is for.
     */
    abstract fun getDate(): Calendar

    /**
     * The fixed surcharge, or null when there is none.
     */
    abstract fun getProcHexoFix(): Int?

    /**
     * The zone coefficient, or null when it does not raise the price.
     */
    abstract fun getProcHexo(): Double?

    /**
     * The traffic-jam coefficient (0 when none).
     */
    abstract fun getProcJam(): Double

    /**
     * Distance to the pickup point in kilometres.
     */
    abstract fun getDistanceToAIn(): Float

    abstract fun getTaximeterType(): Tariff

    abstract fun isOrderForNow(): Boolean

    abstract fun getMinimalka(): Int

    /**
     * Ids of the order's options (child seat, ...).
     */
    abstract fun getExtraIds(): Set<Int>

    /**
     * How the first and the second part of the price are paid; UNKNOWN when not set.
     */
    abstract fun getStatusA(): PaymentMethod

    abstract fun getStatusB(): PaymentMethod

    abstract fun getComment(): String

    /**
     * Route length in kilometres, -1 when unknown.
     */
    abstract fun getRouteLength(): Int

    abstract fun getMinSeats(): Int

    abstract fun getMaxSeats(): Int

    abstract fun getExtraCount(): Int

    abstract fun isFromAirport(): Boolean

    // ---- accessors of the order card ----

    fun orderId(): Long = getOrderIdLong()

    fun category(): OrderCategory = getOrderType()

    /**
     * The car class (type auto id) the order asks for.
     */
    fun carClass(): Int = getTypeAutoId()

    fun addresses(): List<Address> = getAddresses()

    fun time(): Calendar = getDate()

    fun hexoCoef(): Double? = getProcHexo()

    fun fixCoef(): Int? = getProcHexoFix()

    fun jamCoef(): Double = getProcJam()

    fun distanceToA(): Float = getDistanceToAIn()

    fun tariff(): Tariff = getTaximeterType()

    fun minimalPrice(): Int = getMinimalka()

    fun options(): Set<Int> = getExtraIds()

    fun note(): String = getComment()

    fun paymentMethod1(): PaymentMethod = getStatusA()

    fun paymentMethod2(): PaymentMethod = getStatusB()

    /**
     * The first and the second part of the price; negative when the order has none.
     */
    open fun price1(): Int = -1

    open fun price2(): Int = -1

    /**
     * The price the order's cost is calculated from; 0 when not given.
     */
    open fun calculatingFrom(): Int = 0

    /**
     * Driving time to the pickup point in seconds; 0 when unknown.
     */
    open fun timeToA(): Int = 0

    /**
     * An urgent order that has to be taken at once.
     */
    open fun isRush(): Boolean = false

    /**
     * An order placed by the service's own logistics staff.
     */
    open fun isInternal(): Boolean = false

    /**
     * An order the driver is expected to take first (drawn with a red frame).
     */
    open fun isPriority(): Boolean = false
}
