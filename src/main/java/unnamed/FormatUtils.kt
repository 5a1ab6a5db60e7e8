/*
 * Stateless helpers for screens and text fields. They include an InputFilter factory that allows
 * at most one decimal separator in price input, and parsers that split addresses, car numbers and
 * first-line entrance numbers into parts. An e-mail validator and lookups that turn zones, message
 * types and digits into resource strings or short codes round them out. Regex patterns are
 * compiled once as object fields and reused by the splitting and validation methods. The
 * resource-backed methods need a Context, and one of them defaults to the app context.
 */
package unnamed

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import java.text.DateFormatSymbols
import java.util.regex.Pattern
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp

object FormatUtils {
    /**
     * Two forms: one non-digit, three or four digits and two non-digits; or two non-digits and
     * three digits. The trailing two or three digits become the second part.
     */
    private val CAR_NUMBER_PATTERN = Pattern.compile("^(\\D\\d{3,4}\\D{2}|\\D{2}\\d{3})(\\d{2,3})$")
    /**
     * Tried after the first pattern; its trailing digit group is optional, so group 2 may be null.
     */
    private val TAXI_NUMBER_PATTERN = Pattern.compile("^(\\d{3}\\D{2,3}|\\D\\d{3}\\D{2,3})(\\d{2,3})?$")
    private val EMAIL_PATTERN = Pattern.compile("^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]+$")

    /**
     * Returns the replacement for the inserted text: every source character, minus separators that
     * are not allowed; the dest scan detects a separator already present. Example: precision 2,
     * dest "12.5", source "3.4" gives "34"; precision 0, source "1,5" gives "15".
     */
    private fun filterPriceInput(
        pricePrecision: Int, source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence {
        var hasSeparator = false
        for (i in dest.indices) {
            val c = dest[i]
            if (c == ',' || c == '.') {
                hasSeparator = true
                break
            }
        }
        val sb = StringBuilder()
        for (i in 0 until source.length) {
            val c = source[i]
            val isSeparator = c == ',' || c == '.'
            // A separator is accepted only when decimals are allowed and none is entered yet
            if (!isSeparator || pricePrecision > 0 && !hasSeparator) {
                sb.append(c)
                if (isSeparator) {
                    hasSeparator = true
                }
            }
        }

        return sb
    }

    /**
     * Example: "Main st [Old st] 5" with city "Town" gives ("Main st 5", "Old st, Town"). The text
     * before "[" is trimmed and the untrimmed tail after "]" is appended to it. Without both
     * brackets, or for an empty string, the input comes back whole with the city or "".
     */
    fun splitAddress(str: String, city: String?): Pair<String, String> {
        if (str.isNotEmpty()) {
            val firstIndex = str.indexOf('[')
            val lastIndex = str.indexOf(']')
            if (firstIndex != -1 && lastIndex != -1) {
                val builder: MutableList<CharSequence> = ArrayList()
                val bracketedStreet = str.substring(firstIndex + 1, lastIndex).trim()
                val street = str.substring(0, firstIndex).trim()
                val lastIndex2 = str.substring(lastIndex + 1, str.length)
                val address = street + lastIndex2
                if (bracketedStreet.isNotEmpty()) {
                    builder.add(bracketedStreet)
                }
                if (city != null && city.isNotEmpty()) {
                    builder.add(city)
                }
                return Pair(address, builder.joinToString(", "))
            }
        }
        return Pair(str, city ?: "")
    }

    /**
     * Takes the digits of the first word of the first line, or else the digits after its last
     * space. Example: "3 floor" gives "3" and "Entrance 12" gives "12". A first line with no
     * space, or with no digits in either place, gives null.
     */
    fun parseFirstLineNumber(mess: String): String? {
        var fullEntrance: String? = null
        try {
            val firstLine = mess.split("\n").getOrNull(0)

            if (firstLine == null) {
                return null
            }

            val space = firstLine.indexOf(' ')
            if (space != -1) {
                val entranceNumber = firstLine.substring(0, space).filter { c -> c.isDigit() }
                if (!entranceNumber.isEmpty()) {
                    fullEntrance = entranceNumber
                }
            }
            if (fullEntrance == null) {
                val lastSpace = firstLine.lastIndexOf(' ')
                if (lastSpace != -1) {
                    val entranceNumber = firstLine.substring(lastSpace).filter { c -> c.isDigit() }
                    if (!entranceNumber.isEmpty()) {
                        fullEntrance = entranceNumber
                    }
                }
            }
        } catch (ignored: Throwable) {
        }
        return fullEntrance
    }

    fun getEntranceLabel(workZone: Int, context: Context? = PultApp.getAppContext()): String {
        var res: String? = null
        // Work zones 0 and 1 use a separate label string; without a context the result is "".
        if (workZone == 0 || workZone == 1) {
            if (context != null) {
                res = context.getString(R.string.entrance_spb)
            }
        } else {
            if (context != null) {
                res = context.getString(R.string.entrance)
            }
        }
        return res ?: ""
    }

    fun createPriceFilters(pricePrecision: Int): Array<InputFilter?> {
        // The lambda captures pricePrecision, so each call builds a filter fixed to that
        // precision.
        return arrayOf(InputFilter { source, start, end, dest, dstart, dend -> filterPriceInput(pricePrecision, source, start, end, dest, dstart, dend) })
    }



    fun getAlphabetChar(context: Context, alphabetIndex: Int): Char {
        val alphabet = context.getString(R.string.alphabet)
        // Indexes past the end wrap modulo the alphabet length: with 26 letters, index 27 gives
        // the second letter.
        return if (alphabetIndex > alphabet.length - 1) alphabet[alphabetIndex % alphabet.length]
        else alphabet[alphabetIndex]
    }

    fun getMessageTitle(context: Context, message: NotificationItem): String {
        val s = message.title
        // A non-empty title always wins; otherwise the message type picks a resource, and unlisted
        // types get the default title.
        if (s != null && s.length > 0) {
            return message.title!!
        } else {
            if (message.type == MessageType.SOS_REQUIRED) {
                return context.getString(R.string.message_title_sos_required)
            } else if (message.type == MessageType.SOS_CANCELED) {
                return context.getString(R.string.message_title_sos_canceled)
            } else if (message.type == MessageType.FEEDBACK) {
                return context.getString(R.string.message_title_feedback)
            } else if (message.type == MessageType.REQUEST_MONEY) {
                return context.getString(R.string.message_title_request_money)
            } else if (message.type == MessageType.ORDER_CANCELED) {
                return context.getString(R.string.message_title_order_canceled)
            } else if (message.type == MessageType.IMPORTANT) {
                return context.getString(R.string.message_title_important)
            } else if (message.type == MessageType.CLIENT_MESSAGE) {
                return context.getString(R.string.message_title_from_client)
            } else if (message.type == MessageType.CLIENT_LOCATION) {
                return context.getString(R.string.message_title_client_location)
            } else if (message.type == MessageType.ORDER_RESERVATION_CANCELED) {
                return context.getString(R.string.message_title_book_canceled)
            } else if (message.type == MessageType.REMOVED_FROM_LINE) {
                return context.getString(R.string.message_title_removed_from_line)
            } else if (message.type == MessageType.AUTO_INSPECTION) {
                return context.getString(R.string.label_photo_validator)
            } else {
                return if (message.type == MessageType.PAYMENT_VERIFIED) {
                    context.getString(R.string.message_title_payment_verified)
                } else context.getString(R.string.message_title_default)
            }
        }
    }

    fun keepDigits(text: String): String {
        // Character.isDigit also keeps non-ASCII Unicode digits.
        val digitsOnly: CharArray = text.toCharArray().filter { c -> Character.isDigit(c) }.toCharArray()
        return String(digitsOnly)
    }

    /**
     * Example: "A123BC77" splits into ("A123BC", "77"). "123AB" fails the first pattern but
     * matches the second with no tail, giving ("123AB", ""). Anything else comes back whole with
     * "".
     */
    fun splitCarNumber(number: String): Pair<String, String> {
        var matcher = CAR_NUMBER_PATTERN.matcher(number)
        return if (matcher.matches()) {
            Pair(matcher.group(1), matcher.group(2))
        } else {
            matcher = TAXI_NUMBER_PATTERN.matcher(number)
            if (matcher.matches()) {
                Pair(matcher.group(1), matcher.group(2) ?: "")
            } else {
                Pair(number, "")
            }
        }
    }

    fun isValidEmail(email: String): Boolean {
        if (email.isEmpty()) {
            return false
        }
        val matcher = EMAIL_PATTERN.matcher(email)
        return matcher.matches()
    }

    fun getShortWeekdays2(): MutableList<String> {
        val dfs = DateFormatSymbols(LocaleHelper.getLocale())
        val weekDays = dfs.shortWeekdays
        // shortWeekdays has an empty slot 0 and Sunday at slot 1, so copying from slot 2 and then
        // appending slot 1 gives seven names running Monday to Sunday.
        val copyOfRange = weekDays.copyOfRange(2, weekDays.size)
        val result = copyOfRange.toMutableList()
        result.add(weekDays[1])
        return result
    }

    fun getCardBrand(firstDigit: Char): String {
        // Digits 2 to 6 each map to a fixed brand code; any other character gives "CARD".
        return when (firstDigit) {
            '2' -> {
                "MIR"
            }
            '3' -> {
                "AE"
            }
            '4' -> {
                "VISA"
            }
            '5' -> {
                "MC"
            }
            '6' -> {
                "Discover"
            }
            else -> {
                "CARD"
            }
        }
    }
}
