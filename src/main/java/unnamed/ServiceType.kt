package unnamed

/**
 * A service a new driver can register for, as offered on the registration screen: the vehicle
 * types of the app plus motorcycle and tuk-tuk (offered only in some countries).
 */
enum class ServiceType {
    TAXI,
    GRUZ,
    TOW_TRUCK,
    BUS,
    MOKIK,
    TUK_TUK;

    /**
     * The vehicle type a driver of this service registers with; null for motorcycle and tuk-tuk,
     * which have no registration form of their own.
     */
    fun orderType(): OrderType? = when (this) {
        TAXI -> VehicleType.TAXI
        GRUZ -> VehicleType.GRUZ
        TOW_TRUCK -> VehicleType.TOW_TRUCK
        BUS -> VehicleType.BUS
        MOKIK, TUK_TUK -> null
    }
}
