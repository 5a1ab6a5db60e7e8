package unnamed

/**
 * An error answer: carries the catalogue error (as ErrorResponse2) and passes status to StatusResponse.
 */
open class ErrorResponse(error: ErrorCatalog.ErrorInfo, status: Int) : ErrorResponse2(error, status)
