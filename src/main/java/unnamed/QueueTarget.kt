package unnamed

/**
 * Where the queue the driver stands in leads: the name of the work zone (e.g. an airport).
 * [Holder.current] is the queue of the current work zone.
 */
class QueueTarget(private val name: String) {

    fun title(): String = name

    override fun toString(): String = name

    object Holder {
        val current: QueueTarget
            get() = QueueTarget(AppConfig.QueueSource.queueName())
    }
}
