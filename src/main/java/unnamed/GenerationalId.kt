package unnamed

/** The id of a work spec together with the generation of its current run. */
data class GenerationalId(val workSpecId: String, val generation: Int) {
    /** The work spec id. */
    val id: String
        get() = workSpecId
}
