package unnamed

/** A unique name given to a work spec. */
data class WorkName(val name: String, val workSpecId: String)
