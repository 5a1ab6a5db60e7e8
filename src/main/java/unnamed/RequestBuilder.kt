/*
 * Turns an HttpCall into what goes on the wire. buildRequest wraps the call's URL, encryption type
 * and parameters into a form-encoded POST. buildRequestBody makes the text body wrapped in
 * asterisks. For coordinate requests, when TcpSdcCache is applicable, it sends a short
 * comma-separated form. Otherwise it resets that cache, puts a date-derived credential before the
 * parameters and can AES-encrypt the result.
 */
package unnamed

import java.text.ParseException
import java.util.Calendar
import java.util.Date

object RequestBuilder {

    fun buildRequest(request: HttpCall): HttpRequestData =
        HttpRequestData.Builder(request.url())
            .setEncryption(request.encryption())
            .post(request.params())
            .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8")
            .build()

    fun buildRequestBody(request: HttpCall): String {
        if (request.type() == RequestType.SEND_COORDINATES) {
            val cache = TcpSdcCache
            if (cache.isApplicable) {
                // Example: X=55.7, Y=37.6, spd=40 and cache version 3 give "*55.7,37.6,40,3*". A
                // missing parameter becomes an empty field between the commas.
                return with(StringBuilder().append('*')) {
                    append(request.params().param("X") ?: "")
                    append(',')
                    append(request.params().param("Y") ?: "")
                    append(',')
                    append(request.params().param("spd") ?: "")
                    append(',')
                    append(cache.version)
                    append('*')
                }.toString()
                    .also { Logger.log("Sender", "TCP [SDC] $it") }
            }
        }
        // Every request that does not use the short form clears the cache state.
        TcpSdcCache.reset()
        val cal = Calendar.getInstance()
        var currentDate = "hGi53"
        var dateStr: String
        var challengeStr: String
        // Uses server time for both the formatted date and the day of month (1 to 31). If a
        // ParseException is thrown, it falls back to the device calendar.
        try {
            val serverDate = Date(Session.Companion.serverTime())
            dateStr = Dates.DefaultDates.formatter().format(serverDate)
            var dayNumber = serverDate.date.toString()
            challengeStr = dayNumber
        } catch (ex: ParseException) {
            val defaultDates = Dates.DefaultDates.formatter()
            dateStr = defaultDates.format(cal.time)
            var dayNumber = cal[Calendar.DAY_OF_MONTH].toString()
            challengeStr = dayNumber
        }
        currentDate += challengeStr
        currentDate += ConfigStringReader.Hasher.instance.hash(dateStr)
        // Removes the character at index 10 of the prefix, day number and hash put together. This
        // needs at least 11 characters, or substring throws.
        val hash = "nameTCP=DRIVER_ANDROID&passTCP=" + currentDate.substring(
                0,
                10
            ) + currentDate.substring(11) + "&" + request.params()
        var newTextPart = hash
        // The body is replaced by cr_data and cr_key only when the call asks for AES, encryption
        // is enabled, the key is valid and encryptString returns non-null. Otherwise the plain
        // text is sent.
        if (request.encryption() == HttpRequestData.EncryptionType.AES) {
            val apiChallengeHolder = NotificationStore.instance
            if (apiChallengeHolder.isEncryptionEnabled()) {
                val key = apiChallengeHolder.encryptionKey()
                if (key.isValid()) {
                    val data = CipherUtils.encryptString(key.key, newTextPart)
                    if (data != null) {
                        newTextPart = "cr_data=${data}&cr_key=${key.keyId}"
                    }
                }
            }
        }
        return "*$newTextPart*"
    }
}
