package unnamed

/**
 * The commission of an order in parts, each a change of the driver's commission in percent
 * (positive raises it, negative lowers it): the franchise's, for the driver's rating, for the
 * surge coefficient, for the area, for options, for the payment method, for experience, for the
 * autopilot rating and the service fee.
 *
 * JSON form (the "commissions" object of the order details): {"franch", "rate", "coeff", "geo",
 * "opts", "payment", "experience", "ap_rate", "service"}.
 */
class Commissions(
    private val franch: Double,
    private val rate: Double,
    private val coeff: Double,
    private val geo: Double,
    private val opts: Double = 0.0,
    private val payment: Double = 0.0,
    private val experience: Double = 0.0,
    private val apRate: Double = 0.0,
    private val service: Double = 0.0
) {
    fun getFranchComission(): Double = franch

    fun getRateComission(): Double = rate

    fun getCoeffComission(): Double = coeff

    fun getGeoComission(): Double = geo

    fun getOptsComission(): Double = opts

    fun getPaymentComission(): Double = payment

    fun getExperienceComission(): Double = experience

    fun getApRateComission(): Double = apRate

    fun getServiceComission(): Double = service

    override fun toString(): String =
        "Commissions(franch=$franch, rate=$rate, coeff=$coeff, geo=$geo, opts=$opts, payment=$payment, " +
            "experience=$experience, apRate=$apRate, service=$service)"
}
