package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.util.Locale

/**
 * Activity-wide helpers: the app language and the soft keyboard.
 */
object ActivityUtils {

    /**
     * The language the app shows its texts in, as chosen in the app settings.
     */
    @JvmStatic
    fun getLocale(context: Context): Locale = LocaleHelper.localeFor(context)

    /**
     * Puts the app language into the context's configuration. An Activity (or any context whose
     * resources are already in use) is updated in place and returned; any other context, such as
     * the base context handed to attachBaseContext, is wrapped in a new configuration context.
     * When the language already matches, the context is returned unchanged.
     */
    @JvmStatic
    fun applyLocale(context: Context): Context {
        val locale = getLocale(context)
        val current = context.resources.configuration
        @Suppress("DEPRECATION")
        val currentLocale = if (current.locales.isEmpty) null else current.locales[0]
        if (currentLocale == locale) return context
        val config = Configuration(current)
        config.setLocale(locale)
        return if (context is Activity) {
            @Suppress("DEPRECATION")
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
            context
        } else {
            context.createConfigurationContext(config)
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or of its window when nothing has
     * focus).
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
