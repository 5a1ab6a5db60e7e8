package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Locale

/**
 * Opens a route in the navigation app the driver chose (pref ROUTE_BUILDER_STR, Yandex Navigator
 * by default): from the current position to [openRouteToPoint]'s destination, through the middle
 * points when the app takes several. When the chosen app is not installed, the route opens in any
 * app that handles a "geo:" address.
 */
object RouteBuilderLauncher {

    private const val PREF_ROUTE_BUILDER = "ROUTE_BUILDER_STR"

    enum class RouteBuilder(private val multiPoint: Boolean) {
        YANDEX_NAVIGATOR(true),
        GOOGLE_MAPS(true),
        GEO(false);

        /** Whether the app can be given middle points as well as the destination. */
        fun supportsMultiPoint(): Boolean = multiPoint

        internal fun uri(dest: GeoPoint, mid: List<GeoPoint>): Uri = when (this) {
            YANDEX_NAVIGATOR -> {
                val b = StringBuilder("yandexnavi://build_route_on_map?lat_to=")
                    .append(coordinate(dest.latitude)).append("&lon_to=").append(coordinate(dest.longitude))
                mid.forEachIndexed { i, p ->
                    b.append("&lat_via_").append(i).append('=').append(coordinate(p.latitude))
                        .append("&lon_via_").append(i).append('=').append(coordinate(p.longitude))
                }
                Uri.parse(b.toString())
            }
            GOOGLE_MAPS -> {
                val b = StringBuilder("https://www.google.com/maps/dir/?api=1&travelmode=driving&destination=")
                    .append(pair(dest))
                if (mid.isNotEmpty()) b.append("&waypoints=").append(Uri.encode(mid.joinToString("|") { pair(it) }))
                Uri.parse(b.toString())
            }
            GEO -> geoUri(dest)
        }
    }

    /** The navigation app the driver chose. */
    fun getSelectedRouteBuilder(): RouteBuilder {
        val name = Preferences.getString(PREF_ROUTE_BUILDER, null)
        return RouteBuilder.values().firstOrNull { it.name == name } ?: RouteBuilder.YANDEX_NAVIGATOR
    }

    fun setSelectedRouteBuilder(builder: RouteBuilder) {
        Preferences.putString(PREF_ROUTE_BUILDER, builder.name)
    }

    /**
     * Opens the route to [dest] through [mid] (dropped when the chosen app takes only one point).
     * Returns false when no app could open it.
     */
    fun openRouteToPoint(context: Context, dest: GeoPoint, mid: List<GeoPoint> = emptyList()): Boolean {
        val builder = getSelectedRouteBuilder()
        val points = if (builder.supportsMultiPoint()) mid else emptyList()
        Logger.log("RouteBuilder", "route to $dest via ${points.size} by $builder")
        if (start(context, builder.uri(dest, points))) return true
        if (builder != RouteBuilder.GEO && start(context, geoUri(dest))) return true
        ToastHelper.showError(context, ErrorCatalog.ERROR_APP_NOT_FOUND)
        return false
    }

    private fun start(context: Context, uri: Uri): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    private fun geoUri(p: GeoPoint): Uri = Uri.parse("geo:${pair(p)}?q=${pair(p)}")

    private fun pair(p: GeoPoint): String = coordinate(p.latitude) + "," + coordinate(p.longitude)

    private fun coordinate(value: Double): String = String.format(Locale.US, "%.6f", value)
}
