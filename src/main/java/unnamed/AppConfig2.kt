package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver-state side of the remote config: the work status, its observers, the list hashes and
 * the queue name. The values live in DriverStatusHolder and AppConfig.
 */
object AppConfig2 {

    @JvmStatic
    val instance: AppConfig2
        get() = this

    val driverStatus: DriverStatus
        get() = DriverStatusHolder.getStatus()

    fun driverStatus(): DriverStatus = DriverStatusHolder.getStatus()

    /** Forgets the driver state (sign-out). */
    fun reset() {
        DriverStatusHolder.reset()
        AppConfig.QueueSource.clear()
    }

    /** Lines of the order-offer log. */
    object Events {
        fun log(message: String) = AppConfig.logger.log(message)
    }

    /** Screens that follow the driver's status. */
    object Observers {
        object Default {
            fun register(listener: DriverStatusListener) = DriverStatusHolder.addStatusListener(listener)

            fun unregister(listener: DriverStatusListener) = DriverStatusHolder.removeStatusListener(listener)
        }
    }

    object featureEnabled {
        /** Whether the map camera comes back to the car quickly after the driver moved it. */
        fun featureEnabled(): Boolean = AppConfig.switch("driver_camera_quick_return", false)

        fun workStatus(): DriverStatus = DriverStatusHolder.getStatus()
    }

    object ShiftCheck {
        /** True when signing out may skip closing the shift on the server first. */
        fun isSkipped(): Boolean = AppConfig.switch("shift_check_skipped", false)
    }

    object QueueSource {
        fun queueName(): String = AppConfig.QueueSource.queueName()
    }

    /** Changes of the order list hashes. */
    class HashEvents private constructor() {
        enum class HashEvent {
            ILS_HASH,
            PRE_ORDERS_HASH,
            OPEN_ORDERS_HASH,
            AUCTION_HASH
        }

        interface HashListener {
            fun onHashChanged(what: HashEvent)
        }

        private val listeners = CopyOnWriteArrayList<HashListener>()

        init {
            DriverStatusHolder.Hashes.addListener { name ->
                val event = HashEvent.values().firstOrNull { it.name == name }
                if (event != null) listeners.forEach { it.onHashChanged(event) }
            }
        }

        fun addListener(listener: HashListener) {
            if (!listeners.contains(listener)) listeners.add(listener)
        }

        fun removeListener(listener: HashListener) {
            listeners.remove(listener)
        }

        /** Whether the server asks the driver to pass the photo inspection. */
        fun isPhotoInspectionRequired(): Boolean = DriverStatusHolder.state.photoInspectionRequired

        companion object {
            @JvmStatic
            val instance = HashEvents()
        }
    }
}
