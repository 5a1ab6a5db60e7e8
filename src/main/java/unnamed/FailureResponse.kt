/*
 * A status response that carries only its status code.
 */
package unnamed

class FailureResponse(status: Int) : StatusResponse(status)
