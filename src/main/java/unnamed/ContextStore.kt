/*
 * Abstract typed lookup by Key, with a mutable values map; EmptyContextStore's shared EMPTY
 * instance answers null for every key.
 */
package unnamed

abstract class ContextStore {
    interface Key<T>

    val values = mutableMapOf<Key<*>, Any>()

    class EmptyContextStore : ContextStore() {
        override fun <T> get(key: Key<T>): T? = null

        companion object {
            @JvmField
            val EMPTY = EmptyContextStore()
        }
    }

    abstract operator fun <T> get(key: Key<T>): T?
}
