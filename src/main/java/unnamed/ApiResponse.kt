package unnamed

/**
 * A parsed server answer (see [ServerResponse]).
 */
typealias ApiResponse = StatusResponse
