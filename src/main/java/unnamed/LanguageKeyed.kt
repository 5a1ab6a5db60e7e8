package unnamed

/** A cache key that can be made specific to a display language. */
interface LanguageKeyed {
    fun withLanguage(lang: String?): LanguageKeyed
}
