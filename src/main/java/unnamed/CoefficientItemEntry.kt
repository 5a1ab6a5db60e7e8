package unnamed

/**
 * A kind of value a coefficient hexagon carries (raised or lowered coefficient, fixed surcharge,
 * guaranteed minimum, order count, or several at once), as decoded by CoefficientItem.
 */
typealias CoefficientItemEntry = CoefficientItem.CoefficientItemEntry
