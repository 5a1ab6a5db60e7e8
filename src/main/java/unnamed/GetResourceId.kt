package unnamed

import android.content.Context

/**
 * Id of the app drawable with the given name, or 0 when there is none. Used for optional seasonal
 * decor that a build may not contain.
 */
fun getResourceId(context: Context, name: String): Int = Logger.getDrawableResId(context, name)
