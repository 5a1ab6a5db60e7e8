package unnamed

/**
 * A run of the coefficient (surge) calculation: [runKey] identifies the run, [runId] carries its
 * encoded hexagon data (decoded by HexoDataDecoder.decode), [typeId] the car class it was made for,
 * [coefficient] the base coefficient, [timestamp] when it was made (ms) and [selectedTruckId] the
 * truck the data is for (0 when none).
 */
class CoefficientsResponse(
    val runKey: String?,
    val runId: String?,
    val typeId: Int,
    val coefficient: Double,
    val timestamp: Long,
    val selectedTruckId: Int,
    status: Int
) : StatusResponse(status)
