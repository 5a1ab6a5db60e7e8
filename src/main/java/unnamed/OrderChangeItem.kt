package unnamed

/**
 * A balance operation for an order (taxi), with how the payment for the order was made up.
 */
typealias OrderChangeItem = OrderBalanceItem
