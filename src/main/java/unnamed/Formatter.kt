package unnamed

import android.content.Context

/** Price texts and durations of the balance and order screens. */
object Formatter {

    /** A price text builder for [value] (minor units when the currency has decimals). */
    fun Builder(value: Int): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Builder(value: Long): NumberFormatter.Price = NumberFormatter.Price(value)

    fun Builder(value: Double): NumberFormatter.Price = NumberFormatter.Price(value)

    /** A coefficient or percent with at most two decimals and no trailing zeros: 1.5, 1.25, 2. */
    fun formatCoef(value: Number): String {
        val rounded = Math.round(value.toDouble() * 100.0) / 100.0
        return if (rounded == Math.floor(rounded)) rounded.toLong().toString()
        else java.math.BigDecimal(rounded).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    object TimeFormatter {
        @JvmStatic
        val instance: TimeFormatter
            get() = this

        fun formatShortDuration(context: Context, seconds: Int): String =
            NumberFormatter.TimeFormatter.formatShortDuration(context, seconds)

        /** All parts of a duration: "1 h 2 min 5 s". */
        fun formatDuration(context: Context, seconds: Int): String =
            NumberFormatter.TimeFormatter.formatDurationParts(context, seconds)
    }
}
