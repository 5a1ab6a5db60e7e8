package unnamed

import android.content.Context
import ru.citymobil.cargo.R

/** Distances in meters written for the driver in kilometers: "3 km", "2.5 km", "0.8 km". */
object DistanceFormatter {
    fun format(context: Context, meters: Int): String {
        val digits = if (meters % 1000 == 0) 0 else 1
        return context.getString(R.string.distance_km, Logger.format(meters / 1000.0, digits))
    }
}
