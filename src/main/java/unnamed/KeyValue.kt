package unnamed

/** The key-value payload handed to a piece of background work. */
class KeyValue(private val values: Map<String, Any?>) {
    operator fun get(key: String): Any? = values[key]

    override fun toString(): String = "KeyValue$values"
}
