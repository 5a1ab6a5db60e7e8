/*
 * Concrete StatusResponse that just passes its integer status to the parent.
 */
package unnamed

class StatusHolder(status: Int) : StatusResponse(status)
