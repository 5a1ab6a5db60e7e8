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
    TUK_TUK
}
