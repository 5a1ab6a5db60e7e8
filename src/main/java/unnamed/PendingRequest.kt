/*
 * Tracks a queued HttpCall with its transaction id, the number of resend attempts and the time of
 * the last attempt. equals and hashCode use all four fields, including the mutable counter and
 * timestamp, so both results change after each attempt.
 */
package unnamed

//запрос на сервер
class PendingRequest(
    val transId: Int,
    //помещённый в очередь запрос
    val request: HttpCall,
    //количество попыток повторной отправки
    var countAttemptToSend: Int = 0,
    //время последней попыки отправки
    var lastSendAttempt: Long = System.currentTimeMillis()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PendingRequest) return false

        if (transId != other.transId) return false
        if (request != other.request) return false
        if (countAttemptToSend != other.countAttemptToSend) return false
        if (lastSendAttempt != other.lastSendAttempt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = transId
        result = 31 * result + request.hashCode()
        result = 31 * result + countAttemptToSend
        result = 31 * result + lastSendAttempt.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints the method name, transaction id and attempt count over a fixed 3, for example
        // "<method> 12 1/3".
        return "${request.method.name} $transId $countAttemptToSend/3"
    }
}
