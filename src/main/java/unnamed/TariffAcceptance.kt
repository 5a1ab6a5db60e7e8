package unnamed

class TariffAcceptance(
        private val tariffsVersion: Long,
        private val acceptedPackId: String,
        status: Int
) : StatusResponse(status) {

    /**
     * The status goes to StatusResponse; this class adds the accepted pack id.
     */
    fun getAcceptedPackId () = acceptedPackId

}
