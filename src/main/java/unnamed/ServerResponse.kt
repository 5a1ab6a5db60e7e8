package unnamed

/**
 * A parsed server answer as listeners receive it: every result type of [ResponseParser] is an
 * [StatusResponse] subclass, so callers tell them apart with `is`.
 */
typealias ServerResponse = StatusResponse
