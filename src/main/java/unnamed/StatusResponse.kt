/*
 * A response carrying only an integer status, open so subclasses can extend it.
 */
package unnamed

open class StatusResponse(
        val status: Int
)
