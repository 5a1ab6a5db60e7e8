package unnamed

/**
 * A balance operation that is not about an order, with the note explaining it.
 */
typealias BalanceOperationItem = BalanceOperation2
