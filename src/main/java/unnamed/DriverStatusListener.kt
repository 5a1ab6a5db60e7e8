package unnamed

/** Told when the driver's work status changes (see DriverStatusHolder.setStatus). */
interface DriverStatusListener {
    fun onStatusChanged(status: DriverStatus)
}
