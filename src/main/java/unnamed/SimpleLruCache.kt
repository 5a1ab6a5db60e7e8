package unnamed

/**
 * A small cache that keeps the [maxSize] most recently used values. A missing value is made with
 * [create] (which by default calls [createFragment]) and kept; null results are not kept.
 */
open class SimpleLruCache<K, V>(private val maxSize: Int) {

    private val map = LinkedHashMap<K, V>(16, 0.75f, true)

    /** Makes the value of a key that is not cached; null when there is none. */
    open fun create(key: K): V? = createFragment(key)

    /** The page-building form of [create] used by pager caches. */
    open fun createFragment(key: K): V? = null

    operator fun get(key: K): V? {
        synchronized(map) { map[key]?.let { return it } }
        val created = create(key) ?: return null
        synchronized(map) {
            map[key]?.let { return it }
            put(key, created)
        }
        return created
    }

    fun put(key: K, value: V): V? = synchronized(map) {
        val previous = map.put(key, value)
        while (map.size > maxSize && maxSize > 0) {
            val eldest = map.keys.iterator().next()
            map.remove(eldest)
        }
        previous
    }

    fun remove(key: K): V? = synchronized(map) { map.remove(key) }

    fun evictAll() = synchronized(map) { map.clear() }

    fun size(): Int = synchronized(map) { map.size }
}
