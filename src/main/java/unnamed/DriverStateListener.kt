package unnamed

/**
 * Told about the driver's state: a new work status (the shift opened, closed, ...) and requests to
 * recompute what depends on the driver's position.
 */
interface DriverStateListener {
    fun onShiftStatusChanged(status: DriverStatus)

    fun onRefreshRequested()
}
