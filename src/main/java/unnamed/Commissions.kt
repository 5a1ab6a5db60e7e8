package unnamed

/**
 * The commission of an order in parts, each a change of the driver's commission in percent
 * (positive raises it, negative lowers it): the franchise's, for the driver's rating, for the
 * surge coefficient, for the area, for options, for the payment method, for experience, for the
 * autopilot rating and the service fee.
 *
 * JSON form (the "commissions" object of the order details): {"franch", "rate", "coeff", "geo",
 * "opts", "payment", "experience", "ap_rate", "service", "fix_ap_rate", "service_fix",
 * "pool_franch", "pool_franch_fix", "badge": {see [Badge]}}.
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
    private val badge: Badge? = null
) {
    /**
     * The commission badge of the order (as the pool card shows it): the commission percent and
     * fixed part, for the service and for the franchise; with [isDelta] they are changes against
     * the driver's usual commission. JSON form: {"type": 0 base / 1 delta, "base_proc",
     * "base_fix", "franch_proc", "franch_fix"}.
     */
    class Badge(
        private val delta: Boolean,
        private val baseProc: Double,
        private val baseFix: Int,
        private val franchProc: Double,
        private val franchFix: Int
    ) {
        fun isDelta(): Boolean = delta
        fun getBaseProcRate(): Double = baseProc
        fun getBaseFixRate(): Int = baseFix
        fun getFranchProcRate(): Double = franchProc
        fun getFranchFixRate(): Int = franchFix
    }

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
    fun getBadge(): Badge = badge ?: Badge(true, 0.0, 0, 0.0, 0)

    override fun toString(): String =
        "Commissions(franch=$franch, rate=$rate, coeff=$coeff, geo=$geo, opts=$opts, payment=$payment, " +
            "experience=$experience, apRate=$apRate, service=$service)"
}
