package unnamed

import android.content.Context
import android.content.res.Configuration
import ru.citymobil.cargo.R

/**
 * Screen class and orientation.
 */
object ScreenHelper {
    /**
     * True on tablet layouts (the is_tablet resource, true for large screens).
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.is_tablet)

    @JvmStatic
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
}
