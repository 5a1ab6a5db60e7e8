package unnamed

import android.content.Context
import java.util.Locale

/**
 * The language of the app's texts and formats: the language chosen in the app settings
 * (preference APP_LANGUAGE, a language tag such as "ru" or "en"), else the device language.
 */
object LocaleHelper {

    private const val KEY = "APP_LANGUAGE"

    private fun chosenTag(): String? =
        runCatching { Preferences.getString(KEY, null) }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun getLocale(): Locale = chosenTag()?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    fun localeFor(context: Context): Locale {
        chosenTag()?.let { return Locale.forLanguageTag(it) }
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }
}
