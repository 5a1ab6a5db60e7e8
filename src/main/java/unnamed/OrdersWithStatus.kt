package unnamed

/**
 * Order list paired with the status passed on to OrderStatus2.
 */
class OrdersWithStatus(val orders: ArrayList<Order>, status: Int) : OrderStatus2(status)
