package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

/**
 * Location permission and the choice of the best fix among several.
 */
object LocationUtils {

    /** Fixes this much newer than another win regardless of accuracy. */
    private val SIGNIFICANTLY_NEWER_MS = TimeUnit.MINUTES.toMillis(2)

    /** True when the app may read the location, precisely or roughly. */
    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /**
     * The best of the fixes, or null for none: a fix over two minutes newer than the best so far wins; within
     * two minutes, the more accurate wins, and at equal accuracy the newer one.
     */
    fun getBestLocation(locations: List<Location>?): Location? {
        var best: Location? = null
        locations?.forEach { candidate ->
            if (best == null || isBetter(candidate, best!!)) {
                best = candidate
            }
        }
        return best
    }

    private fun isBetter(candidate: Location, current: Location): Boolean {
        val timeDelta = candidate.time - current.time
        if (timeDelta > SIGNIFICANTLY_NEWER_MS) return true
        if (timeDelta < -SIGNIFICANTLY_NEWER_MS) return false
        val candidateAccuracy = if (candidate.hasAccuracy()) candidate.accuracy else Float.MAX_VALUE
        val currentAccuracy = if (current.hasAccuracy()) current.accuracy else Float.MAX_VALUE
        if (candidateAccuracy != currentAccuracy) return candidateAccuracy < currentAccuracy
        return timeDelta >= 0
    }
}
