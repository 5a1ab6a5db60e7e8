/*
 * Extends `StatusResponse` with a read-only `Long` timestamp and passes the status code to the
 * parent constructor.
 */
package unnamed

class TimestampedStatus(val timestamp: Long, status: Int) : StatusResponse(status)
