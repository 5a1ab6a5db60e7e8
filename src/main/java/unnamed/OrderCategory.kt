package unnamed

/**
 * Which pool or list an order comes from. The id is the category number the server uses (in order
 * data and when asking for orders by category); [sortOrder] is the order of the category
 * headers in a pool list that groups orders by category.
 */
enum class OrderCategory(private val id: Int, private val sortOrder: Int) {
    /** The open pool: orders any driver nearby may take. */
    OPENED_POOL(0, 4),
    /** ILS ("hot") orders offered to the driver. */
    ILS(1, 1),
    /** Pre-orders the driver has booked. */
    BOOK(2, 0),
    /** Pre-orders open for booking. */
    PRE_ORDERS(3, 2),
    /** Pre-orders that are booked through the checklist. */
    PRE_ORDERS_CHECKLIST(4, 3),
    /** The driver's own orders being executed. */
    EXECUTING(5, 5);

    fun toId(): Int = id

    fun sortOrder(): Int = sortOrder

    companion object {
        /** An unknown id gives OPENED_POOL, the plain pool. */
        fun fromId(id: Int): OrderCategory = values().firstOrNull { it.id == id } ?: OPENED_POOL
    }
}
