package unnamed

import java.util.Locale

/**
 * Request builders of the order helpers (road distances, client receipts) and the links to the
 * server's public pages.
 */
object ApiProvider {

    private fun coordinate(point: GeoPoint): String =
        String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude)

    /**
     * Road distance and time from [from] to each of [points]; the answer numbers them by
     * "loc_id", 1 for the first point.
     */
    @JvmStatic
    fun distancesRequest(from: GeoPoint, points: List<GeoPoint>): HttpCall =
        ApiEndpoints.call("api/distances", RequestType.DISTANCES) {
            addParam("from", coordinate(from))
            addParam("points", points.joinToString(";") { coordinate(it) })
        }

    object Setter {
        /**
         * Sends the receipt of the order to the client's phone and/or e-mail (a null one is left
         * out).
         */
        @JvmStatic
        fun buildSendTicketRequest(orderId: Long, phone: String?, email: String?): HttpCall =
            ApiEndpoints.call("api/send_ticket", RequestType.SEND_TICKET, HttpRequestData.EncryptionType.AES) {
                addParam("order_id", orderId)
                addParam("phone", phone)
                addParam("email", email)
            }
    }

    /**
     * Pages served by the API server.
     */
    enum class Link(private val path: String) {
        PRIVACY_POLICY("docs/privacy_policy");

        fun url(): String = ApiEndpoints.url(path)
    }
}
