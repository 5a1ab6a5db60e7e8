/*
 * Adds a route, a promo discount and a price multiplier to a status response, and exposes each
 * through a plain getter.
 */
package unnamed

class DiscountedRoute(way: List<GeoUtils.TimedLatLng>,
        private val promo_discount: Int,
        private val price_discount_muptiple: Double, status: Int
) : StatusResponse(status) {
    private val way: List<GeoUtils.TimedLatLng> = way

    fun getPriceDiscountMultiple(): Double {
        return price_discount_muptiple
    }

    fun getPromoDiscount(): Int {
        return promo_discount
    }

    fun getWay(): List<GeoUtils.TimedLatLng> {
        return way
    }
}
