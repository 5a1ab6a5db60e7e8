package unnamed

import android.content.Context
import java.util.Locale

/** The language settings of a context. */
class LocaleSettings private constructor(private val locale: Locale) {

    /** The language code, e.g. "ru". */
    fun language(): String = locale.language

    companion object {
        fun get(context: Context): LocaleSettings = LocaleSettings(LocaleHelper.localeFor(context))
    }
}
