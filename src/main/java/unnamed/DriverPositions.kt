package unnamed

/**
 * The driver's places in a queue: for each car class the driver takes orders for, how many
 * drivers of that class stand ahead (position 1 = first) and how many there are in all.
 */
object DriverPositions {

    /** Place in the queue of one car class. */
    class Position(val typeId: Int, val position: Int, val total: Int)

    /** The driver's places, one per class, in the order of the driver's classes. */
    class PositionsUpdate(val driverId: Long, val positions: List<Position>) {
        fun isEmpty(): Boolean = positions.isEmpty()

        /** The best place over all classes, or -1 when there is none. */
        fun bestPosition(): Int = positions.minOfOrNull { it.position } ?: -1
    }

    /**
     * Places of [driver] among [drivers] (the queue in order). Classes are the driver's classes,
     * or the driver's own car class when none are listed; a driver missing from the list gets no
     * places.
     */
    fun create(driver: DriverQueue, drivers: List<DriverQueue>?): PositionsUpdate {
        val queue = drivers.orEmpty()
        val index = queue.indexOfFirst { it.id == driver.id }
        if (index < 0) return PositionsUpdate(driver.id, emptyList())
        val classes = driver.classIds.ifEmpty { listOf(driver.autoTypeId) }
        val positions = classes.distinct().map { typeId ->
            val sameClass = queue.filter { it.servesType(typeId) }
            val ahead = queue.subList(0, index).count { it.servesType(typeId) }
            Position(typeId, ahead + 1, maxOf(sameClass.size, ahead + 1))
        }
        return PositionsUpdate(driver.id, positions)
    }
}
