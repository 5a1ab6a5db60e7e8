package unnamed

import java.text.NumberFormat
import java.util.Locale

/** Phone numbers as the ticket form sends them, and numbers written for a language. */
object PhoneNormalizer {

    /** The digits of the number: "+7 912 34" gives "791234" (the bare "+7" prefill gives "7"). */
    fun normalize(phone: String): String = PhoneFormatter.normalize(phone)

    /** Only the digits of [phone]. */
    fun format(phone: String): String = PhoneFormatter.normalize(phone)

    /** [number] written with the digit grouping of [language] (e.g. "1 234" for "ru"). */
    fun format(number: Int, language: String): String =
        NumberFormat.getIntegerInstance(Locale(language)).format(number.toLong())
}
