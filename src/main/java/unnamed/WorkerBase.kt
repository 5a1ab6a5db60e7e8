package unnamed

/**
 * Common base of the data attached to map markers (an order id, an address with its location).
 */
abstract class WorkerBase
