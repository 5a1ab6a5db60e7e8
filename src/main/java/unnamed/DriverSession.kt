package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** The state of the working driver as the map and the message screens use it. */
object DriverSession {

    fun status(): DriverStatus = DriverStatusHolder.getStatus()

    /** The unread support messages. */
    object Counters {
        fun setUnreadCount(count: Long) {
            DriverStatusHolder.Counters.supportMessages.count = count
        }
    }

    /** Whether the driver is busy with an order (an order status: arrived, in transit, ...). */
    object OrderState {
        fun isOnOrder(): Boolean = status().status > DriverStatus.SELECTION_ORDER.status
    }

    /** Status changes of the driver. */
    object Performer {
        fun subscribe(listener: DriverStatusListener) = DriverStatusHolder.addStatusListener(listener)

        fun removeListener(listener: DriverStatusListener) = DriverStatusHolder.removeStatusListener(listener)
    }

    /** The drivers queue of the work zone (AppConfig.QueueSource). */
    object Queue {
        interface Listener {
            fun onQueueUpdated()
        }

        private val listeners = CopyOnWriteArrayList<Listener>()

        fun isEmpty(): Boolean = AppConfig.QueueSource.current()?.drivers.isNullOrEmpty()

        fun addListener(listener: Listener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        internal fun notifyUpdated() {
            DriverStatusHolder.post { listeners.forEach { it.onQueueUpdated() } }
        }
    }
}
