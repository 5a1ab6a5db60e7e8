package unnamed

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a price field to a plain amount: digits, and with a positive precision one decimal point
 * (a comma is accepted as one) followed by at most that many digits. An edit that would break
 * this is rejected as a whole.
 */
class PriceInputFilter(private val precision: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        return if (isValid(result)) null else ""
    }

    fun isValid(text: String): Boolean {
        if (text.isEmpty()) return true
        val separator = text.indexOfFirst { it == '.' || it == ',' }
        if (separator < 0) return text.all { it.isDigit() }
        if (precision <= 0) return false
        val whole = text.substring(0, separator)
        val fraction = text.substring(separator + 1)
        return whole.all { it.isDigit() } && fraction.all { it.isDigit() } && fraction.length <= precision
    }
}
