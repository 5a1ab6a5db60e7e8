/*
 * A final StatusResponse subclass that only passes its status code up.
 */
package unnamed

class StatusFailureAlt(statusCode: Int) : StatusResponse(statusCode)
