package unnamed

/**
 * A step the driver takes on the current order, each moving the driver to a new work status:
 * arrived at the pick-up point, client got in, order closed.
 */
enum class OrderAction(val targetStatus: DriverStatus) {
    ARRIVED(DriverStatus.ARRIVED),
    CLIENT_IN_CAR(DriverStatus.CLIENT_IN_CAR),
    CLOSE_ORDER(DriverStatus.SELECTION_ORDER)
}
