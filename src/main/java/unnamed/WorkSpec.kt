package unnamed

/** One piece of background work: its id and the conditions it needs before it may run. */
class WorkSpec(
    @JvmField val id: String,
    @JvmField val constraints: Constraints = Constraints()
) {
    /** The conditions of a piece of work. */
    class Constraints(
        @JvmField val requiredNetworkType: NetworkConstraint = NetworkConstraint.NOT_REQUIRED,
        /** Whether the work needs the condition a not-low tracker watches (battery, storage). */
        @JvmField val isRequired: Boolean = false
    )

    /** A work's id with the name of its state and its output values, as a query on work specs returns it. */
    class WorkInfoPojo(
        @JvmField val id: String,
        @JvmField val state: String,
        @JvmField val output: Map<String, Any?>
    )

    override fun toString(): String = "{WorkSpec: $id}"
}
