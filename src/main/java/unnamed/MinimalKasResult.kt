package unnamed

/**
 * Only status goes to StatusResponse; the other fields stay on this class.
 */
class MinimalKasResult(val current_type_auto: Int,
                       val minimalkas: List<Minimalkas>,
                       val in_black_list: Boolean,
                       status: Int): StatusResponse(status)
