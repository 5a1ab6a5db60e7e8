package unnamed

/**
 * The kind of service an order (and the driver's app) belongs to: taxi, cargo (GRUZ), tow truck or
 * bus. Callers compare it with AccountManager.appType and pass it to the app-type checks, which
 * take a VehicleType, so it is the same type under the name the order screens use.
 */
typealias OrderType = VehicleType
