package unnamed

/**
 * What the taximeter of the current order shows: nothing yet, or the ride in progress with its
 * price so far ([price] is negative while it is still being calculated), its duration in seconds
 * and the distance driven in km.
 */
sealed class TaximeterState {
    object Idle : TaximeterState()

    class InTransit(val price: Int, val duration: Long, val distance_km: Double) : TaximeterState()
}
