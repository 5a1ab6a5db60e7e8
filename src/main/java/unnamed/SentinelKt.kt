package unnamed

val CONDITION_FALSE: Any = ci3("CONDITION_FALSE")
@PublishedApi
internal fun Any?.asNode(): xp1 {
    return (this as? u13)?.a ?: this as xp1
}
