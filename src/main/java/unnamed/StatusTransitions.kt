package unnamed

/**
 * Which work-status changes the driver can ask for from the current work status: the next steps
 * of an order (arrived, client in the car, unloading, closing the order), ending a break, taking
 * a break or closing the shift while free. A closed shift offers none (the shift is opened from
 * its own action).
 */
object StatusTransitions {

    @JvmStatic
    val featureEnabled: StatusTransitions
        get() = this

    /**
     * The changes available now, in the order they are offered. Closing the order is left out
     * unless [withOrderClosing] is true, since it is normally done on the close-order screen.
     */
    fun nextStatuses(withOrderClosing: Boolean): List<OrderStatus> =
        nextStatuses(AppConfig.currentStatus(), withOrderClosing)

    fun nextStatuses(status: DriverStatus, withOrderClosing: Boolean): List<OrderStatus> {
        val cargo = AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
        val list = ArrayList<OrderStatus>()
        when (status) {
            DriverStatus.NOT_ARRIVED -> list += OrderStatus.ARRIVED
            DriverStatus.ARRIVED -> {
                if (!cargo) list += OrderStatus.CLIENT_NOTIFIED
                list += OrderStatus.CLIENT_IN_CAR
            }
            DriverStatus.CLIENT_NOTIFIED -> list += OrderStatus.CLIENT_IN_CAR
            DriverStatus.CLIENT_IN_CAR -> {
                if (cargo) list += OrderStatus.BY_ROUTE
                if (withOrderClosing) list += OrderStatus.CLOSE_ORDER
            }
            DriverStatus.BY_ROUTE -> {
                list += OrderStatus.AT_UNLOADING
                if (withOrderClosing) list += OrderStatus.CLOSE_ORDER
            }
            DriverStatus.AT_UNLOADING -> if (withOrderClosing) list += OrderStatus.CLOSE_ORDER
            DriverStatus.BREAK -> list += OrderStatus.CLOSE_BREAK
            DriverStatus.SELECTION_ORDER,
            DriverStatus.SELECTION_ORDER_MAYBE_IN_CITY_ZONE,
            DriverStatus.CONDITIONALLY_FREE,
            DriverStatus.ONLY_CASH,
            DriverStatus.ONLY_NON_CASH -> {
                list += OrderStatus.START_BREAK
                list += OrderStatus.CLOSE_SHIFT
            }
            else -> {}
        }
        return list
    }
}
