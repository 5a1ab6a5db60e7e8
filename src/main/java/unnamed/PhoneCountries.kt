/*
 * Loads phone templates once from the phone_templates.txt asset into the shared countries list. It
 * answers lookups by template id, by number prefix and by the network's country ISO code, and
 * checks numbers against length bounds. Each lookup calls load first; load marks itself done only
 * after reaching the cards step, so earlier failures allow a retry. Numbers are normalized by
 * PhoneFormatter before every prefix or length comparison, and country detection runs at most
 * once, caching its result.
 */
package unnamed

import android.content.Context
import android.telephony.TelephonyManager
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject
import ru.seltetia.android.pult.application.PultApp

object PhoneCountries {

    /**
     * A country's phone template: its calling code, mask and the length bounds of a normalized
     * number (digits with the calling code).
     */
    class Country(
        val id: Int,
        val name: String,
        val name_loc: String,
        val name_rus: String,
        val code: String,
        val mask: String,
        val iso_name: String,
        val max_lenght: Int,
        val min_length: Int,
        val prefixes: List<String>
    ) {
        val minLength: Int
            get() = min_length

        val maxLength: Int
            get() = max_lenght

        /**
         * Forwards to the enclosing object so callers can reach these through the Country type.
         */
        companion object {
            fun getDefaultCountry(): Country = PhoneCountries.getDefaultCountry()

            fun detectCountry(context: Context): Country? = PhoneCountries.detectCountry(context)

            fun findByPhone(number: String): Country? = PhoneCountries.findByNumber(number)
        }

        /**
         * The hash covers name, code, iso_name, both lengths and prefixes, but not id, name_loc,
         * name_rus or mask.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + code.hashCode()
            result = 31 * result + iso_name.hashCode()
            result = 31 * result + max_lenght
            result = 31 * result + min_length
            result = 31 * result + prefixes.hashCode()
            return result
        }

        /**
         * Compares only hashCode values, so fields left out of the hash do not affect equality.
         */
        override fun equals(other: Any?): Boolean {
            return other != null && other is Country && other.hashCode() == this.hashCode()
        }
    }

    val RUSSIA = Country(0, "Россия", "Россия", "Россия", "7", "7(###) ###-##-##", "ru", 11, 11, listOf("73", "74", "75", "78", "79", "7000"))
    val THAILAND = Country(0xa7, "Thailand", "Thailand", "Таиланд", "66", "66 # ### ####^", "th", 11, 10, listOf("66"))

    /**
     * load appends to this list; the lookups call load before reading it.
     */
    var countries = ArrayList<Country>()
    var loaded = false

    /**
     * The JUSGO build variant defaults to Thailand, and every other variant to Russia.
     */
    fun getDefaultCountry(): Country =
        if (BuildVariantChecker.instance.variant == BuildVariantChecker.Variant.JUSGO) THAILAND else RUSSIA

    fun findByCountryId(country: unnamed.Country): Country? {
        load()
        val id = country.phone_template_id
        // A negative phone_template_id gives null without searching.
        if (id >= 0) {
            return countries.find { it.id == id }
        }
        return null
    }


    fun findByNumber(number: String): Country? {
        load()
        val normalizedNumber = PhoneFormatter.instance.normalize(number)
        var result: Country? = null
        // Every prefix of every country is tested and later matches overwrite earlier ones. The
        // result is the last matching country in asset order, whatever the prefix length, or null
        // when nothing matches or the list is empty.
        countries.forEach {
            val prefixes = it.prefixes
            prefixes.forEach { prefix ->
                if (normalizedNumber.startsWith(prefix)) {
                    result = it
                }
            }
        }
        return result
    }

    fun getCountries(): List<Country> {
        load()
        // Returns a copy, so callers cannot change the shared list.
        return countries.toList()
    }

    var detectAttempted = false
    var detectedCountry: Country? = null

    fun detectCountry(context: Context): Country? {
        if (detectAttempted) return detectedCountry

        // Set before detection, so a failed or empty detection is not retried and null stays
        // cached.
        detectAttempted = true

        try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val iso = telephonyManager.networkCountryIso

            if (iso != null && iso.isNotEmpty()) {
                val country = getCountries().find { it.iso_name == iso }
                detectedCountry = country
            }
        }
        catch (ex: Exception) {
            // ничего не делаем
        }

        return detectedCountry
    }


    fun load() {
        if (loaded) return

        val context = PultApp.getContext()
        // A missing context or asset returns before loaded is set, so the next call tries again.
        val stream = runCatching { context?.assets?.open("phone_templates.txt") }.getOrNull() ?: return
        var json: JSONObject? = null
        try {
            val reader = BufferedReader(InputStreamReader(stream))
            val text = reader.readText()
            reader.close()
            json = JSONObject(text)
        }
        catch (ex: Exception) {
            return
        }

        // The first pass groups phone_start values by id_phone_template, dropping duplicates. A
        // row without an id lands under 0, the default of optInt, and an error keeps the prefixes
        // gathered so far.
        val prefixes = HashMap<Int, HashSet<String>>()
        try {
            val array = json.getJSONArray("array")
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val templateId = obj.optInt("id_phone_template")
                if (!prefixes.containsKey(templateId)) {
                    prefixes[templateId] = HashSet()
                }
                prefixes[templateId]?.add(obj.optString("phone_start"))
            }
        }
        catch (ignore: Exception) { }

        try {
            val array = json.getJSONArray("cards")
            for (i in 0 until array.length()) {
                val it = array.getJSONObject(i)

                val id = it.optInt("id", -1)

                // In each card, '^' in the mask becomes '#' and iso is lowercased to match
                // networkCountryIso. len is the minimum length and max_len the maximum, and a card
                // with id 5 gets the phone_start set gathered for template 5.
                countries.add(Country(
                        id,
                        it.optString("name"),
                        it.optString("name_loc"),
                        it.optString("name_rus"),
                        it.optString("code"),
                        it.optString("mask").replace(Pattern.quote("^").toRegex(), "#"),
                        it.optString("iso").lowercase(),
                        it.optInt("max_len"),
                        it.optInt("len"),
                        if (id != -1) prefixes[id]?.toList() ?: emptyList() else emptyList()
                ))
            }
        }
        catch (ex: JSONException) {
            // A malformed card stops the loop, but loaded is still set below, so the partial list
            // is kept.
            ex.printStackTrace()
        }

        loaded = true
    }

    // проверка, является ли телефон потенциально валидным
    fun isValidNumber(phone: String?): Boolean {

        if (phone == null || phone.isEmpty())
            return false

        val p: String = PhoneFormatter.instance.normalize(phone)
        val country = findByNumber(p)
        // The bounds are inclusive, so a template with len 10 and max_len 11 accepts 10 or 11
        // characters after normalization.
        return country != null && p.length >= country.min_length && p.length <= country.max_lenght
    }

    fun isValidFor(phone: String?, template: Country): Boolean {
        if (phone == null || phone.isEmpty())
            return false

        val p: String = PhoneFormatter.instance.normalize(phone)
        // Only the length bounds are checked; load is not called and the number's prefix need not
        // belong to the template.
        return p.length >= template.min_length && p.length <= template.max_lenght
    }
}
