package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/** The driver's shift, league, list hashes and position updates as the order pools use them. */
object DriverState {

    fun shiftStatus(): DriverStatus = DriverStatusHolder.getStatus()

    object ShiftState {
        /** True while a shift is open (any known status other than a closed shift). */
        fun isActive(): Boolean {
            val status = shiftStatus()
            return status != DriverStatus.SHIFT_CLOSED && status != DriverStatus.STATE_UNDEFINED &&
                    status != DriverStatus.DEFAULT
        }
    }

    object DriverLeague {
        fun group(): Int = DriverStatusHolder.DriverLeague.group()

        fun isLeagueEnabled(): Boolean = DriverStatusHolder.DriverLeague.isLeagueEnabled()
    }

    /** Changes of the order list hashes. */
    object HashEvents {
        enum class HashEvent {
            ILS_HASH,
            PRE_ORDERS_HASH,
            OPEN_ORDERS_HASH,
            AUCTION_HASH
        }

        interface HashListener {
            fun onEventReceived(what: HashEvent)
        }

        private val listeners = CopyOnWriteArrayList<HashListener>()

        init {
            DriverStatusHolder.Hashes.addListener { name ->
                val event = HashEvent.values().firstOrNull { it.name == name }
                if (event != null) listeners.forEach { it.onEventReceived(event) }
            }
        }

        fun subscribe(listener: HashListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun unsubscribe(listener: HashListener) {
            listeners.remove(listener)
        }
    }

    /** Shift status changes and position refreshes for the order pools. */
    object DriverLocationManager {
        fun addListener(listener: DriverStateListener) = DriverStatusHolder.addStateListener(listener)

        fun unsubscribe(listener: DriverStateListener) = DriverStatusHolder.removeStateListener(listener)
    }
}
