/*
 * Turns distances, prices, coordinates and durations into display strings, and parses typed prices
 * back into integers. formatFixed, formatOneDecimal and formatCoordinate force a dot separator by
 * replacing commas after formatting. Prices are kept as integers in minor units whenever the
 * configured price precision is above zero: parsePrice and toRoundedInt scale up by ten to that
 * power, and Price.formatPrice divides back down before formatting. A Price reads the settings
 * once when it is built, while the companion helpers and default arguments read AppConfig on every
 * call. TimeFormatter splits minute or second counts into day, hour, minute and second parts and
 * renders them with short unit strings from resources.
 */
package unnamed

import android.content.Context
import android.text.InputFilter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp

object NumberFormatter {
    private const val DEFAULT_LIMIT = 180

    /**
     * Below 1000 m the meters are shown as an integer; from 1000 m on, kilometers are shown with
     * one decimal and a trailing zero dropped, so 1500 gives "1.5" and 2000 gives "2".
     */
    fun formatDistance(context: Context, distanceMeters: Int): String {
        return if (distanceMeters < 1000) {
            context.getString(R.string.distance_m, distanceMeters.toString())
        } else {
            context.getString(
                R.string.distance_km,
                formatOneDecimal(distanceMeters / 1000.0, true)
            )
        }
    }

    fun formatFixed(
        number: Double,
        digitsAfterPoint: Int,
        locale: Locale = Locale.getDefault()
    ): String {
        // The comma is replaced after formatting so that locales with a decimal comma still yield
        // a dot, e.g. 3.14159 with 2 digits in a German locale gives "3.14".
        return String.format(locale, "%.${digitsAfterPoint}f", number).replace(",", ".")
    }

    fun formatOneDecimal(number: Double, removeZeroAtTheEnd: Boolean = true): String {
        // With a single fraction digit, ".0" can only be the whole fraction, so removing it turns
        // "12.0" into "12" and leaves "12.5" as it is.
        var result = String.format(Locale.US, "%.01f", number).replace(",", ".")
        if (removeZeroAtTheEnd) {
            result = result.replace(".0", "")
        }
        return result
    }

    fun formatFloat(
        number: Float,
        digitsAfterPoint: Int,
        locale: Locale = Locale.getDefault()
    ): String {
        return formatFixed(number.toDouble(), digitsAfterPoint, locale)
    }

    fun formatNumber(number: Double): String {
        val longNumber = number.toLong()
        // A whole value prints without a fraction (3.0 gives "3"); anything else uses the double's
        // default text (3.25 gives "3.25").
        return if (number == longNumber.toDouble()) {
            String.format("%d", longNumber)
        } else {
            String.format("%s", number)
        }
    }

    /**
     * Keeps only digits and, when pricePrecision is above zero, the first '.' or ',' as a dot;
     * later separators are skipped. The result is scaled to minor units, so "1 234,5" at precision
     * 2 becomes "1234.5" and then 123450. Text with no parsable number gives 0.
     */
    fun parsePrice(text: String, pricePrecision: Int = AppConfig.getSettings()?.pricePrecision ?: 0): Int {
        val filtered = StringBuilder()
        var decimalPartStarted = false
        for (element in text) {
            val isDot = element == '.' || element == ','
            // appendable is computed before decimalPartStarted is set below, so the first
            // separator still passes and every later one fails.
            val appendable = Character.isDigit(element) || (pricePrecision > 0 && !decimalPartStarted && isDot)
            if (isDot) {
                decimalPartStarted = true
            }
            if (appendable) {
                filtered.append(if (isDot) '.' else element)
            }
        }
        return (filtered.toString().toDoubleOrNull() ?: 0.0).toRoundedInt(pricePrecision)
    }

    fun formatCoordinate(number: Double): String {
        // NaN prints as 0.000000; Locale.CANADA formats with a dot and six fixed decimals.
        val n = if (number.isNaN()) 0.0 else number
        return String.format(Locale.CANADA, "%.6f", n).replace(",", ".")
    }

    fun Double.truncate(pricePrecision: Int): Double {
        if (pricePrecision <= 0) {
            return this
        }
        val base = 10.0.pow(pricePrecision)
        // Cuts toward zero rather than rounding: 1.239 at precision 2 becomes 123.9, then 123,
        // then 1.23.
        return (this * base).toLong() / base
    }

    @Suppress("UNUSED")
    fun getDefaultLimit() = DEFAULT_LIMIT

    /**
     * With a positive precision the value is scaled to minor units and rounded to the nearest
     * integer, so 12.34 at precision 2 gives 1234.
     */
    fun Double.toRoundedInt(pricePrecision: Int = AppConfig.getSettings()?.pricePrecision ?: 0): Int {
        return if (pricePrecision > 0) {
            (this * 10.0.pow(pricePrecision)).roundToInt()
        } else {
            // Преобразуем в Int, отбросив дробную часть
            toInt()
        }
    }

    /**
     * A price typed as a decimal number in minor units (see [toRoundedInt]); -1 for a negative
     * or non-finite number.
     */
    fun toPrice(value: Double): Int =
        if (value.isNaN() || value.isInfinite() || value < 0) -1 else value.toRoundedInt()

    /** Rounds to the nearest multiple of [step] (no rounding for a step of 0 or less). */
    fun roundToStep(value: Int, step: Int): Int = if (step <= 0) value else value.roundToMultiple(step)

    /** Rounds a price to whole tens, e.g. 1234 gives 1230. */
    fun roundPrice(value: Int): Int = value.roundToMultiple(10)

    /**
     * Divides by the step as a Float, rounds to nearest and multiplies back: 1234 becomes 123.4,
     * 123, 1230, and 1235 becomes 123.5, 124, 1240. roundToStep never passes a step of 0 or less
     * here.
     */
    fun Int.roundToMultiple(precision: Int = 10): Int {
        val untilFactor = if (precision <= 0) 1f else 1f * precision
        return (this / untilFactor).roundToInt() * precision
    }

    /**
     * Holds one price value and renders it with an optional prefix, suffix, tariff marker and
     * currency icon; the setters return this so they can be chained before toDisplayText.
     */
    class Price {
        var prefix: String? = null

        var suffix: String? = null

        private var priceType: Tariff = Tariff.NONE

        private var explodeWithSpace: Boolean = true
        /**
         * Captured when the Price is built; toDisplayText and formatValue take precision and icon
         * from this reference.
         */
        private val settings = AppConfig.getSettings()

        constructor(value: Double) {
            this.value = value
        }

        constructor(value: Int) {
            this.value = value.toDouble()
        }

        constructor(value: Long) {
            this.value = value.toDouble()
        }

        /**
         * With a positive price precision the value is in minor units, since formatPrice divides
         * it by ten to that power.
         */
        val value: Double

        fun setPriceType(type: Tariff): Price {
            this.priceType = type
            return this
        }

        fun setExplodeWithSpace(flag: Boolean): Price {
            this.explodeWithSpace = flag
            return this
        }

        fun formatPrice(value: Double, precision: Int, separator: Boolean): String {
            // A fractional value at precision 0 still gets two decimals; otherwise the pattern
            // gets exactly precision zeros after the point, e.g. ".00" for 2.
            val prec = (if (value - value.toLong() != 0.0 && precision == 0) 2 else precision)
                .let { if (it > 0) ".${"0".repeat(it)}" else "" }
            val nf: NumberFormat = if (separator) {
                val symbols = DecimalFormatSymbols(Locale.getDefault()).apply {
                    // Thousands are grouped with a non-breaking space, e.g. 1234567 at precision 0
                    // gives "1 234 567".
                    groupingSeparator = '\u00A0'
                }
                DecimalFormat("#,###,###,##0$prec", symbols)
            } else {
                DecimalFormat("##0$prec")
            }

            val formatted = if (precision > 0) {
                // 12345 at precision 2 becomes 123.45, printed with the default locale's decimal
                // separator.
                nf.format(value / 10.0.pow(precision))
            } else {
                nf.format(value)
            }
            // B2_BY_A wraps the number in the price_from string, falling back to a "≈" prefix when
            // there is no app context; every other tariff except NONE gets the "≈" prefix.
            return if (priceType == Tariff.B2_BY_A) {
                val context = PultApp.context
                context?.getString(R.string.price_from, formatted) ?: "≈$formatted"
            } else if (priceType != Tariff.NONE) {
                "≈$formatted"
            } else {
                formatted
            }
        }

        fun toDisplayText(): String {
            val pricePrecision = settings?.pricePrecision ?: 0
            val text = StringBuilder().apply {
                // The builder starts empty, so the formatted price always comes first; the prefix
                // is then inserted in front and the suffix appended, giving prefix, price,
                // non-breaking space, icon, suffix.
                if (isEmpty()) {
                    append(formatPrice(value, pricePrecision, explodeWithSpace))
                }

                // Without settings the icon is empty, but the non-breaking space is still
                // appended.
                append("\u00A0").append(settings?.icon.orEmpty())
                prefix?.takeIf { it.isNotEmpty() }?.let {
                    insert(0, it)
                }
                suffix?.takeIf { it.isNotEmpty() }?.let {
                    append(it)
                }
            }.toString()
            return text
        }

        /** The same text as [toDisplayText]. */
        fun get(): String = toDisplayText()

        @Suppress("unused")
        fun formatValue(): String {
            val pricePrecision = settings?.pricePrecision ?: 0
            return formatPrice(value, pricePrecision, false)
        }

        companion object PriceFormatting {
            fun createCurrencyFilter(): InputFilter {
                // When getSettings returns null, the filter is built with precision 0.
                val pricePrecision = AppConfig.getSettings()?.pricePrecision ?: 0
                return PriceInputFilter(pricePrecision)
            }

            /** A coefficient as the order card shows it: one decimal, no trailing zero (1.5, 2). */
            fun formatDouble(value: Double): String = formatOneDecimal(value)

            /** The hint of an empty price field: zero in the current price precision. */
            fun placeholder(): String = formatZero(false)

            @Suppress("UNUSED")
            fun formatZero(includeCurrency: Boolean = false): String {
                val settings = AppConfig.getSettings()
                val precision = settings?.pricePrecision ?: 0
                return buildString {
                    if (precision > 0) {
                        append("0.").append("0".repeat(precision))
                    } else {
                        append("0")
                    }
                    if (includeCurrency) {
                        append("\u00A0").append(AppConfig.getSettings()?.icon.orEmpty())
                    }
                }
            }
        }
    }

    object TimeFormatter {

        /**
         * Days are the minutes divided by 24 and then by 60, i.e. by 1440, so 1500 minutes gives 1
         * day, 1 hour, 0 minutes. When every part is zero or below, minutes become 1, so 0 gives
         * (0, 0, 1).
         */
        fun splitToDhm(_min: Int): Triple<Int, Int, Int> {
            var days = _min

            days /= 24
            days /= 60
            var hours = _min / 60 % 24
            var minutes = _min % 60
            if (days <= 0 && hours <= 0 && minutes <= 0) {
                minutes = 1
            }
            return Triple(days, hours, minutes)
        }

        fun splitToHm(_min: Int): Pair<Int, Int> {
            val hours = _min / 60
            val minutes = _min % 60
            return Pair(hours, minutes)
        }

        fun splitToHms(_sec: Int): IntArray {

            val hours = _sec / 3600
            // 3725 seconds gives 1 hour, 2 minutes and 5 seconds.
            val minutes = _sec % 3600 / 60
            val seconds = _sec % 60

            return intArrayOf(hours, minutes, seconds)
        }


        /**
         * Shows only the largest unit. Seconds are cut to whole minutes, and because splitToDhm
         * lifts an all-zero split to one minute, anything under 60 seconds shows as 1 minute.
         */
        fun formatShortDuration(ctx: Context, sec: Int): String {
            val (d, h, m) = splitToDhm(sec / 60)
            val resources = ctx.resources
            return when {
                d > 0 -> "$d ${resources.getString(R.string.short_day)}"
                // Hours are rounded to half hours by the minutes: under 20 rounds down, over 40
                // rounds up to h + 1, exactly 30 gives h.5, and the rest gives ~h.5, so 2 h 35 m
                // shows "~2.5".
                h > 0 -> {
                    if (m < 20)
                        "$h ${resources.getString(R.string.short_hour)}"
                    else if (m > 40)
                        "${h + 1} ${resources.getString(R.string.short_hour)}"
                    else if (m == 30)
                        "$h.5 ${resources.getString(R.string.short_hour)}"
                    else
                        "~$h.5 ${resources.getString(R.string.short_hour)}"
                }
                m > 0 -> "$m ${resources.getString(R.string.short_min)}"
                else -> "$sec ${resources.getString(R.string.short_sec)}"
            }
        }

        /**
         * Zero gives "0" with the seconds unit; otherwise only the non-zero hour, minute and
         * second parts are joined with spaces, so 3660 shows just the hour and minute parts.
         */
        fun formatDurationParts(context: Context, sec: Int): String {
            if (sec == 0) {
                return "0 ${context.getString(R.string.short_sec)}"
            }
            val parts = ArrayList<String>()

            val (hours, minutes, seconds) = splitToHms(sec)

            if (hours > 0) {
                parts.add("$hours ${context.resources.getString(R.string.short_hour)}")
            }

            if (minutes > 0) {
                parts.add("$minutes ${context.resources.getString(R.string.short_min)}")
            }

            if (seconds > 0) {
                parts.add("$seconds ${context.resources.getString(R.string.short_sec)}")
            }
            return parts.joinToString(" ")
        }

        /**
         * Treats the receiver as seconds and rounds up to whole minutes: 61.0 gives 2, and 120.0
         * also gives 2.
         */
        fun Double.roundUpMinutes(): Int {
            val minutes = this / 60.0f
            return ceil(minutes).toInt()
        }

        /**
         * The sign of sec is dropped. Hours appear only when above zero and are not padded;
         * minutes and seconds always have two digits, so 3725 gives "1:02:05" and 65 gives
         * "01:05".
         */
        fun formatClock(sec: Long): String {

            val shour: String
            val sminutes: String
            val sseconds: String
            val (hours, minutes, seconds) = splitToHms(sec.toInt().absoluteValue)
            shour = if (hours > 0) {
                "$hours:"
            } else {
                ""
            }
            sminutes = if (minutes < 10) {
                "0$minutes"
            } else {
                minutes.toString()
            }
            sseconds = if (seconds < 10) {
                "0$seconds"
            } else {
                seconds.toString()
            }
            return "$shour$sminutes:$sseconds"
        }
    }
}
