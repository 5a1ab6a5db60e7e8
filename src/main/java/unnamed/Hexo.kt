package unnamed

/**
 * One hexagon of the coefficients layer: its centre and six corners, the kinds of values it
 * carries ([types]) and the values themselves: the price coefficient, the fixed surcharge, the
 * guaranteed minimum price and the number of orders in it. Each kind also gets a weight (0.1 to
 * about 0.8), set by the decoder relative to the other hexagons, which becomes the opacity of its
 * fill.
 */
class Hexo(
    val types: List<HexoDataDecoder.CoefficientItemEntry>,
    val center: GeoPoint,
    val vertices: List<GeoPoint>,
    /** Limit in seconds the coefficient applies for. */
    val secondLimit: Int,
    val orders: Int,
    val coefficient: Double,
    val fixPrice: Int,
    val minimalPrice: Int
) {
    private val weights = HashMap<HexoDataDecoder.CoefficientItemEntry, Float>()

    val ordersCount: Int
        get() = orders

    val minPrice: Int
        get() = minimalPrice

    fun setWeight(type: HexoDataDecoder.CoefficientItemEntry, weight: Float) {
        weights[type] = weight
    }

    /** Opacity of the fill for one kind; kinds without a weight get the neutral 0.3. */
    fun getAlpha(type: HexoDataDecoder.CoefficientItemEntry): Float = weights[type] ?: DEFAULT_ALPHA

    /** Opacity of the fill when several kinds are shown at once: the strongest of them. */
    val mixAlpha: Float
        get() = weights.values.maxOrNull() ?: DEFAULT_ALPHA

    override fun toString(): String = "Hexo(center=$center, types=$types, k=$coefficient, fix=$fixPrice, min=$minimalPrice, orders=$orders)"

    private companion object {
        const val DEFAULT_ALPHA = 0.3f
    }
}
