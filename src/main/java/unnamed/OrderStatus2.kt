package unnamed

/**
 * Holds a single numeric status code, not interpreted in this class.
 */
open class OrderStatus2(
        val status: Int
)
