package unnamed

/**
 * Order list paired with the status passed on to StatusResponse.
 */
class OrdersWithStatus(val orders: ArrayList<Order>, status: Int) : StatusResponse(status)
