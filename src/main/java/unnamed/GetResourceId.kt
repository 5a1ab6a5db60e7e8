package unnamed

import android.content.Context

/**
 * Id of the app resource with the given name and type (a drawable unless told otherwise), or 0
 * when there is none. Used for optional seasonal decor that a build may not contain.
 */
fun getResourceId(context: Context, name: String, type: String = "drawable"): Int =
    context.resources.getIdentifier(name, type, context.packageName)
