/*
 * Maps a work-flag value and an address count to a tariff.
 */
package unnamed

enum class Tariff {
    NONE,
    B2,
    B2_BY_A,
    SPEC_TARIFF;

    companion object {
        /**
         * If bit 0 is unset, the result is NONE; if it is set, bit 1 wins as SPEC_TARIFF, then bit
         * 2 or a single address gives B2_BY_A, and otherwise B2.
         */
        fun choose(
            tWork: Long,
            cntAddresses: Int,
        ): Tariff {
            val mask = BitMask
            if (mask.isBitSet(tWork, 0)) {
                if (mask.isBitSet(tWork, 1)) {
                    return Tariff.SPEC_TARIFF
                }
                if (mask.isBitSet(tWork, 2) || cntAddresses == 1) {
                    return Tariff.B2_BY_A
                }
                return Tariff.B2
            }
            return Tariff.NONE
        }
    }
}
