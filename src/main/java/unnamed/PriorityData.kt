package unnamed

/**
 * The driver's priority points (answer to GET_PRIORITY_DATA): how many are left and how many were
 * used.
 */
class PriorityData(val remainingPoints: Int, val usedPoints: Int) : StatusResponse(1) {

    /** Points in all, left and used. */
    val total: Int
        get() = remainingPoints + usedPoints

    override fun toString(): String = "PriorityData(remaining=$remainingPoints, used=$usedPoints)"
}
