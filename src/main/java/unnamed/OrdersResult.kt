/*
 * Status response carrying a list of orders plus a second status value.
 */
package unnamed

class OrdersResult

(val orders: ArrayList<Order>, val statusBack: Int, status: Int) : StatusResponse(status)
