/*
 * Stateless lookups of colours and drawables through the AndroidX compat helpers; the three
 * aliases delegate to the Context overload of getColor, so a change there reaches them all, while
 * the Resources overload resolves against whichever theme the caller passes.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Same lookups as ColorResolver, under the names some screens use.
 */
object ResourceColors {

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /**
     * A null theme resolves the colour without any theme's attributes.
     */
    @JvmStatic
    fun getColor(resources: Resources, colorRes: Int, theme: Resources.Theme?): Int =
        ResourcesCompat.getColor(resources, colorRes, theme)

    @JvmStatic
    fun color(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun getDrawable(context: Context, drawableRes: Int): Drawable? = ContextCompat.getDrawable(context, drawableRes)
}
