package unnamed

/**
 * The answer to taking an auction order at the client's price: [statusCode] 1 (taken) and 8 (the
 * driver already has it) are successes, any other code means "try later".
 */
class AuctionOrderResult(val statusCode: Int) : StatusResponse(statusCode)
