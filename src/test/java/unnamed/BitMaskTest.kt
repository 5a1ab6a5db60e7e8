/*
 * Tests BitMask's set, read, clear and conditional-set helpers on Long masks, including a bit
 * above 31.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** BitMask reads and sets the flag bits of the server's bit masks (e.g. the config's "bl"). */
class BitMaskTest {

    @Test
    fun bitsAreSetReadAndCleared() {
        assertEquals(8L, BitMask.setBit(0L, 3))
        // Bits 0, 1 and 3 give 1 + 2 + 8 = 11, the 0b1011 that the following asserts start from.
        assertEquals(0b1011L, BitMask.setBits(0L, 0, 1, 3))
        assertTrue(BitMask.isBitSet(0b1011L, 3))
        assertFalse(BitMask.isBitSet(0b1011L, 2))
        assertEquals(0b0011L, BitMask.clearBit(0b1011L, 3))
        assertEquals(0b1111L, BitMask.withBit(0b1011L, 2, true))
        assertEquals(0b1001L, BitMask.withBit(0b1011L, 1, false))
    }

    @Test
    fun highBitsOfALongWork() {
        // Bit 40 lies past an Int's 32 bits, so only a Long mask can hold it; bit 8 must stay
        // clear.
        val mask = BitMask.setBit(0L, 40)
        assertTrue(BitMask.isBitSet(mask, 40))
        assertFalse(BitMask.isBitSet(mask, 8))
    }
}
