package unnamed

/**
 * A refill or write-off of the balance with its note.
 */
typealias BalanceTransaction = BalanceOperation2
