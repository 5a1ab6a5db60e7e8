/*
 * Long bitmask helpers where bit n is 1L shl n; setBits applies setBit to each index in turn, so a
 * repeated index leaves the same result.
 */
package unnamed

internal object BitMask {
    fun setBits(source: Long, vararg bits: Int): Long {
        var n = source
        for (i in bits) {
            n = setBit(n, i)
        }
        return n
    }

    fun isBitSet(source: Long, n: Int) = source and (1L.shl(n)) != 0L

    fun setBit(source: Long, n: Int) = source or (1L.shl(n))
    fun clearBit(source: Long, n: Int) = source and (1L.shl(n)).inv()
    fun withBit(source: Long, n: Int, set: Boolean) = if (set) this.setBit(source, n) else this.clearBit(source, n)
}
