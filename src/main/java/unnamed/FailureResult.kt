/*
 * Wraps an ErrorCatalog.ErrorInfo as a StatusResponse whose status is always 0.
 */
package unnamed

class FailureResult(val error: ErrorCatalog.ErrorInfo) : StatusResponse(0)
