package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import ru.citymobil.cargo.R

/**
 * The driver's own car marker icons, drawn once and kept.
 */
object MarkerBitmaps {

    private const val FALLBACK_SIZE_DP = 32

    private val cache = HashMap<String, Bitmap>()

    /** The car icon of the Autoflot build. */
    fun autoflotMarker(context: Context): Bitmap = cached("autoflot") { draw(context, R.drawable.ic_navigation_auto) }

    /**
     * The car icon for the driver's car class in the city: a truck for cargo and tow-truck services, the
     * navigation arrow otherwise. One bitmap is kept per car class and city.
     */
    fun driverMarker(context: Context, typeAutoId: Int, cityId: Int): Bitmap {
        val cargo = AccountManager.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)
        val icon = if (cargo) R.drawable.ic_car_gruz_22px else R.drawable.ic_navigation_auto
        return cached("driver:$typeAutoId:$cityId:$icon") { draw(context, icon) }
    }

    private fun cached(key: String, create: () -> Bitmap): Bitmap = synchronized(cache) {
        cache.getOrPut(key, create)
    }

    private fun draw(context: Context, @DrawableRes id: Int): Bitmap {
        val drawable = checkNotNull(AppCompatResources.getDrawable(context, id)) { "No drawable $id" }
        val fallback = (FALLBACK_SIZE_DP * context.resources.displayMetrics.density).toInt()
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: fallback
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: fallback
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
