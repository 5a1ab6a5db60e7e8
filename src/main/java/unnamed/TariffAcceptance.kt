package unnamed

class TariffAcceptance(
        private val tariffsVersion: Long,
        private val acceptedPackId: String,
        status: Int
) : OrderStatus2(status) {

    /**
     * The status goes to OrderStatus2; this class adds the accepted pack id.
     */
    fun getAcceptedPackId () = acceptedPackId

}
