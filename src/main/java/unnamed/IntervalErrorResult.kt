/*
 * Status response that also carries an interval-error flag and an interval value.
 */
package unnamed

class IntervalErrorResult
    (val isIntervalError: Boolean, val intervalOrPriod: Int, status: Int) : StatusResponse(status)
