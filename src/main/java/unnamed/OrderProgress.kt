/*
 * Maps integer order progress codes to entries. findByCode returns UNKNOWN for any code without an
 * entry, for example 4.
 */
package unnamed

enum class OrderProgress(val statusCode: Int) {
    UNKNOWN(-1),
    ACCEPTED(0),
    EXECUTING(1),
    COMPLETED(2),
    CANCELED(3);

    companion object {
        fun findByCode(status: Int): OrderProgress {
            return values().find { it.statusCode == status } ?: UNKNOWN
        }
    }
}
