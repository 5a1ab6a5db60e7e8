/*
 * A WorkerBase subclass that only carries an order id fixed at construction.
 */
package unnamed

class OrderIdHolder(orderId: Long) : WorkerBase() {
    val orderId: Long = orderId
}
