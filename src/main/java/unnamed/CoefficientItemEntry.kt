package unnamed

/**
 * A kind of value a coefficient hexagon carries (raised or lowered coefficient, fixed surcharge,
 * guaranteed minimum, order count, or several at once), as decoded by HexoDataDecoder.
 */
typealias CoefficientItemEntry = HexoDataDecoder.CoefficientItemEntry
