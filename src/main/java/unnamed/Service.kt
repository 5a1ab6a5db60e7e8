package unnamed

/**
 * A registration service, as RegistrationForm names it: one app profile (taxi, cargo or tow truck
 * in one country under one brand). Every value but UNDEFINED has a registration form.
 */
typealias Service = AppType

/** The kind of vehicle the service is for, as the order screens name it. */
val Service.orderType: OrderType
    get() = vehicleType
