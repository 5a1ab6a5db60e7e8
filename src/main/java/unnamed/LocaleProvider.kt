package unnamed

/** The app language as a language code (for the chat translation). */
object LocaleProvider {
    class Language(val code: String)

    fun current(): Language = Language(LocaleHelper.getLocale().language)
}
