package unnamed

/**
 * Geographic arithmetic without an instance: the same object as [GeoCalc].
 */
typealias GeoCalculator = GeoCalc
