/*
 * A status response that also carries an error catalog entry.
 */
package unnamed

open class ErrorResponse2(val error: ErrorCatalog.ErrorInfo, status: Int) : StatusResponse(status)
