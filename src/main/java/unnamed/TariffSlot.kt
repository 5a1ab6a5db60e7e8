package unnamed

/**
 * The decoded coefficients of one car class: its hexagons and the ranges of their values, which
 * the decoder uses to weigh each hexagon. It is the per-class accumulator the coefficients layer
 * keeps (CarClassStats); the decoder names its maximum and minimum fixed surcharge
 * startDistance and endDistance, the fields below.
 */
typealias TariffSlot = CarClassStats

/** The largest fixed surcharge among the class's hexagons (CarClassStats.startTime). */
var CarClassStats.startDistance: Long
    get() = startTime
    set(value) {
        startTime = value
    }

/** The smallest fixed surcharge among the class's hexagons (CarClassStats.endTime). */
var CarClassStats.endDistance: Long
    get() = endTime
    set(value) {
        endTime = value
    }
