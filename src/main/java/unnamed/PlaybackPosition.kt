/*
 * Adds an index and a time in milliseconds to the SqlStatement contract.
 */
package unnamed

interface PlaybackPosition : SqlStatement {
    val index: Int
    val timeMillis: Long
}
