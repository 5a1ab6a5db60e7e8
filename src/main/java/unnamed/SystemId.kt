package unnamed

/** The id the system scheduler knows a generation of a work spec by. */
data class SystemId(val generation: Int, val workSpecId: String, val systemId: Int)
