/*
 * Holds a payment record as an id, an aAddress string and an integer payment, all read-only.
 */
package unnamed

class Payment(val id: Int, val aAddress: String, val payment: Int)
