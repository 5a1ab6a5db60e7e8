/*
 * Pairs the OrdersCancelInfo payload with the status code handed to StatusResponse.
 */
package unnamed

class CancelOrEditResult(val data: OrdersCancelInfo, status: Int) : StatusResponse(status)
