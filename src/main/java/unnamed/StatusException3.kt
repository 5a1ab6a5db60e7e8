package unnamed

/**
 * Carries only the status code; all behaviour comes from OrderStatus2.
 */
class StatusException3(status: Int) : OrderStatus2(status)
