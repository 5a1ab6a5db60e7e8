/*
 * Keeps references in an atomic array that is swapped for a larger copy whenever a write lands
 * past its end. Reads past the current length give null instead of throwing. The array field is
 * volatile, so other threads see a replacement once it is assigned.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

internal class GrowableAtomicArray<T : Any>(
    initialLength: Int
) {

    @Volatile
    private var array = AtomicReferenceArray<T>(initialLength)

    fun size() = array.length()

    operator fun get(index: Int): T? = array.let {
        if (index < it.length()) {
            it.get(index)
        } else {
            null
        }
    }

    operator fun set(index: Int, value: T) {
        array.let {
            val oldLength = it.length()
            if (index < oldLength) {
                it.set(index, value)
            } else {
                // grow to at least twice the old length and copy the old entries
                val newLength = (index + 1).coerceAtLeast(oldLength * 2)
                // Example: with length 4, set(10) gives max(11, 8) = 11 slots and set(5) gives 8.
                // With an initial length of 0, the doubling gives 0, so index + 1 decides the
                // size.
                val newArray = AtomicReferenceArray<T>(newLength)
                for (i in 0 until oldLength) {
                    newArray.set(i, it.get(i))
                }
                newArray.set(index, value)
                array = newArray
            }
        }
    }
}
