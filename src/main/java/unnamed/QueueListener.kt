package unnamed

/**
 * Hears each answer of the drivers-queue request (DriversQueueLoader), whether or not the queue
 * changed: screens that show the queue's age or timer refresh themselves on it.
 */
interface QueueListener {
    fun onUpdate()
}
