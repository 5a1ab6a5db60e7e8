package unnamed

/**
 * One entry of the balance history as the finance screen shows it: a balance operation, possibly
 * one of its kinds (order, order status, refill or write-off with a note, group of an order's
 * operations).
 */
typealias BalanceItem = BalanceOperation
