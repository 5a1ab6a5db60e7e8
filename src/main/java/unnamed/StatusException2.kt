package unnamed

/**
 * Adds nothing beyond passing the status code to OrderStatus2.
 */
class StatusException2  constructor(
    status: Int
) : OrderStatus2(status)
