package unnamed

/**
 * Checks one kind of constraint for a set of work specs against a tracked state: it listens to
 * [tracker] while it has work to watch and keeps the latest value.
 */
abstract class ConstraintController<T>(private val tracker: ObservableState<T>) : ValueConsumer<T> {
    private val matchingIds = LinkedHashSet<String>()
    private var currentValue: T? = null
    private var hasValue = false

    /** True when [workSpec] has this kind of constraint. */
    abstract fun hasConstraint(workSpec: WorkSpec): Boolean

    /** True when the constraint is not met for the tracked [value]. */
    abstract fun isConstrained(value: T): Boolean

    /** Watches those of [workSpecs] that have this constraint (listening to the tracker while any). */
    fun replace(workSpecs: Iterable<WorkSpec>) {
        matchingIds.clear()
        workSpecs.filter { hasConstraint(it) }.mapTo(matchingIds) { it.id }
        if (matchingIds.isEmpty()) tracker.removeListener(this) else tracker.addListener(this)
    }

    /** Stops watching any work. */
    fun reset() {
        if (matchingIds.isNotEmpty()) {
            matchingIds.clear()
            tracker.removeListener(this)
        }
    }

    /** True when the work with [workSpecId] is watched here and its constraint is not met. */
    @Suppress("UNCHECKED_CAST")
    fun isWorkSpecConstrained(workSpecId: String): Boolean =
        hasValue && workSpecId in matchingIds && isConstrained(currentValue as T)

    override fun accept(newValue: T) {
        currentValue = newValue
        hasValue = true
    }
}
