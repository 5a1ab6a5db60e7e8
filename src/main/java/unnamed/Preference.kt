package unnamed

/** A stored key with a long value, as in the Preference table. */
data class Preference(val key: String, val value: Long?)
