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

    /** Short description for logs and the taximeter's details: "supply / per km / per min / minimum". */
    fun getTariffInfo(): String =
        "supply=$supply km=$priceKm min=$priceMin min_price=$minFinalPrice incl_km=$includeKm incl_min=$includeMin"
}
