package unnamed

import java.text.NumberFormat
import java.util.Locale

/** Phone numbers as the ticket form sends them, and numbers written for a language. */
object PhoneNormalizer {

    /** The number with its leading "+" (if typed) and digits only: "+7 912 34" gives "+791234". */
    fun normalize(phone: String): String {
        val digits = phone.filter { it.isDigit() }
        return if (phone.trimStart().startsWith("+")) "+$digits" else digits
    }

    /** Only the digits of [phone]. */
    fun format(phone: String): String = phone.filter { it.isDigit() }

    /** [number] written with the digit grouping of [language] (e.g. "1 234" for "ru"). */
    fun format(number: Int, language: String): String =
        NumberFormat.getIntegerInstance(Locale(language)).format(number.toLong())
}
