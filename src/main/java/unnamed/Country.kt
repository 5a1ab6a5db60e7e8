/*
 * Maps each country to its lowercase code and a phone template id, and finds a country from a code
 * string without regard to case.
 */
package unnamed

enum class Country(val code: String, val phone_template_id: Int) {
    RU("ru", 0),
    KZ("kz", 192),
    TH("th", 167),
    BY("by", 109),
    TJ("tj", 237),
    UZ("uz", 243),
    KG("kg", 242),
    UB("ub", -1),
    TR("tr", 214),
    NG("ng", 45),
    AO("ao", 55),
    AM("am", 106);

    companion object {
        /**
         * Scans all entries in declaration order, so "Kz" finds KZ; a code that matches no entry
         * returns null.
         */
        fun findByCode(code: String): Country? {
            for (country in Country.values()) {
                if (country.code.equals(code, ignoreCase = true)) {
                    return country
                }
            }
            return null
        }
    }
}
