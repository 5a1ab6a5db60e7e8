package unnamed

import android.annotation.SuppressLint

/**
 * Base of the full-screen app screens (not drawn as dialogs). autoThemeEnabled makes the screen
 * follow the day/night theme switch as well.
 */
@SuppressLint("Registered")
open class BaseActivity(autoThemeEnabled: Boolean = false) : BaseActivity3(autoThemeEnabled, false)
