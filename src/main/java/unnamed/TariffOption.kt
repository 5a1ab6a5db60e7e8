package unnamed

/**
 * One decoded hexagon of a car class's coefficients; the decoder builds it under this name.
 */
typealias TariffOption = Hexo
