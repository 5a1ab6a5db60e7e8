package unnamed

/**
 * The prices of a taximeter tariff: the minimal price of a ride, the price of the car's supply,
 * the price per km and per minute, what waiting costs (free minutes and the minute price), and
 * the km and minutes the supply price already includes.
 */
open class BaseTariff(
    val minFinalPrice: Int,
    val supply: Double,
    val priceKm: Double,
    val priceMin: Double,
    val waitingTariff: FreeMinutesPolicy?,
    val includeKm: Double,
    val includeMin: Double
) {

    /**
     * Price of a ride of [km] and [minutes] by this tariff: the supply, plus the km and minutes
     * beyond those the supply includes, never below the minimal price.
     */
    fun priceFor(km: Double, minutes: Double): Double {
        val extraKm = maxOf(0.0, km - includeKm)
        val extraMin = maxOf(0.0, minutes - includeMin)
        return maxOf(minFinalPrice.toDouble(), supply + extraKm * priceKm + extraMin * priceMin)
    }

    /** Short description for logs and the taximeter's details: "supply / per km / per min / minimum". */
    fun getTariffInfo(): String =
        "supply=$supply km=$priceKm min=$priceMin min_price=$minFinalPrice incl_km=$includeKm incl_min=$includeMin"
}
