package unnamed

/**
 * The operations of one order grouped under its title in the balance history.
 */
typealias OrderItem = OperationGroup
