package unnamed

/** Work [workSpecId] may only run after work [prerequisiteId] finished. */
data class WorkDependency(val workSpecId: String, val prerequisiteId: String)
