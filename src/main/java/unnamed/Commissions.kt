package unnamed

/**
 * The commission of an order in parts, each a change of the driver's commission in percent
 * (positive raises it, negative lowers it): the franchise's, for the driver's rating, for the
 * surge coefficient, for the area, for options, for the payment method, for experience, for the
 * autopilot rating and the service fee.
 *
 * JSON form (the "commissions" object of the order details): {"franch", "rate", "coeff", "geo",
 * "opts", "payment", "experience", "ap_rate", "service", "fix_ap_rate", "service_fix",
 * "pool_franch", "pool_franch_fix", "badge": {the order's dynamic percent, see Order.DynamicPercent}}.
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
    private val service: Double = 0.0,
    private val fixApRate: Int = 0,
    private val serviceFix: Int = 0,
    private val poolFranchProc: Double = 0.0,
    private val poolFranchFix: Int = 0,
    private val badge: Order.DynamicPercent? = null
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

    /** Fixed change of the commission for the autopilot rating (money). */
    fun getFixApRate(): Int = fixApRate

    /** Fixed part of the service fee (money). */
    fun getServiceComissionFix(): Int = serviceFix

    /** The franchise's percent on pool orders. */
    fun getOrdersPoolProcFranch(): Double = poolFranchProc

    /** The franchise's fixed fee on pool orders (money). */
    fun getOrdersPoolFixFranch(): Int = poolFranchFix

    /** The commission badge; an order without one gives an all-zero change (no badge rows). */
    fun getBadge(): Order.DynamicPercent = badge ?: Order.DynamicPercent(Order.DynamicPercent.Type.DELTA, 0.0, 0, null, null)

    override fun toString(): String =
        "Commissions(franch=$franch, rate=$rate, coeff=$coeff, geo=$geo, opts=$opts, payment=$payment, " +
            "experience=$experience, apRate=$apRate, service=$service)"
}
