package unnamed

/**
 * The tag of another driver's marker on the drivers layer.
 */
class DriverTag(val driver: MapDriver)
