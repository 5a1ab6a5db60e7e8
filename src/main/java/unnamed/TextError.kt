package unnamed

/**
 * An error the server described in words ("custom_msg"), e.g. why the driver is blocked. [text]
 * is that description; [error] is the catalogue error carrying it.
 */
class TextError(val text: String?, error: ErrorCatalog.ErrorInfo, status: Int) : ErrorResponse(error, status)
