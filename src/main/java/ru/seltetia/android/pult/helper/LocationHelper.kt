package ru.seltetia.android.pult.helper

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import ru.seltetia.gruzovichkof.mobile_services.PlatformLocationHelperImp
import unnamed.GeoCalc
import unnamed.GeoPoint
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's location for the whole app.
 *
 * Fixes come from the device through the fused location provider once [start] has been called (a
 * [PlatformLocationHelperImp] on the application context, high accuracy, every 7 s); a test feeds them with
 * com.google.android.gms.location.FusedLocationProviderClient.feed(...). A tester can also place the car by hand
 * ([Provider.setLocation]), and the admin screen can pin the location ([setOverride]) or drive it along a route
 * ([setRoute]).
 *
 * [lastLocation] is the location in effect: the pinned or route location while there is one, otherwise the
 * latest fix. Each time it changes, the one before becomes [previousLocation] and every [Listener] hears
 * onLocationChanged, on the thread the change came on (the main thread for device fixes).
 */
class LocationHelper private constructor() {

    interface Listener {
        /** The location in effect changed; read it with [LocationHelper.lastLocation]. */
        fun onLocationChanged()

        /** A route to drive along was set ([setRoute]). */
        fun onRouteChanged() {}
    }

    /**
     * Places the car by hand in place of the device (the tester's map tap). Once it has been used, device fixes
     * are ignored, as with a mock location provider.
     */
    object Provider {
        @Volatile
        var isRegistered: Boolean = false
            private set

        fun setLocation(location: Location) {
            isRegistered = true
            instance.accept(Location(location))
        }
    }

    private val lock = Any()
    private val handler = Handler(Looper.getMainLooper())
    private var deviceFix: Location? = null
    private var current: Location? = null
    private var previous: Location? = null
    private var override: Location? = null
    private var route: List<GeoPoint> = emptyList()
    private var routeIndex = 0
    private var platform: PlatformLocationHelperImp? = null

    private val routeStep = object : Runnable {
        override fun run() {
            val point = synchronized(lock) {
                if (routeIndex >= route.size) return
                route[routeIndex++]
            }
            pin(locationAt(point))
            handler.postDelayed(this, ROUTE_STEP_MS)
        }
    }

    /** The location in effect, or null while nothing is known. */
    fun getLastLocation(): Location? = synchronized(lock) { current?.let { Location(it) } }

    /** Pins the location here until [clearOverride]; device fixes are still recorded meanwhile. */
    fun setOverride(location: Location) {
        handler.removeCallbacks(routeStep)
        pin(Location(location))
    }

    fun isOverridden(): Boolean = synchronized(lock) { override != null }

    /** Unpins the location (and stops a route); the latest device fix, if any, is in effect again. */
    fun clearOverride() {
        handler.removeCallbacks(routeStep)
        val fix = synchronized(lock) {
            override = null
            route = emptyList()
            deviceFix
        }
        if (fix != null) {
            makeCurrent(fix)
        }
    }

    /**
     * Drives the pinned location along the route, one point every [ROUTE_STEP_MS] ms on the main thread,
     * starting at once; it stays on the last point at the end. An empty route changes nothing.
     */
    fun setRoute(points: List<GeoPoint>) {
        if (points.isEmpty()) return
        handler.removeCallbacks(routeStep)
        synchronized(lock) {
            route = ArrayList(points)
            routeIndex = 0
        }
        listeners.forEach { it.onRouteChanged() }
        handler.post(routeStep)
    }

    /** A fix from the device or the hand-placed provider. */
    private fun accept(fix: Location) {
        val inEffect = synchronized(lock) {
            deviceFix = fix
            override == null
        }
        if (inEffect) {
            makeCurrent(fix)
        }
    }

    private fun onDeviceFix(fix: Location) {
        if (!Provider.isRegistered) {
            accept(Location(fix))
        }
    }

    private fun pin(location: Location) {
        synchronized(lock) { override = location }
        makeCurrent(location)
    }

    private fun makeCurrent(location: Location) {
        synchronized(lock) {
            previous = current
            current = location
        }
        listeners.forEach { it.onLocationChanged() }
    }

    private fun locationAt(point: GeoPoint): Location {
        val from = synchronized(lock) { current }
        return Location(ROUTE_PROVIDER).apply {
            latitude = point.latitude
            longitude = point.longitude
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            accuracy = 1f
            if (from != null) {
                bearing = GeoCalc.bearing(from.latitude, from.longitude, point.latitude, point.longitude)
            }
        }
    }

    private fun startPlatform(context: Context) {
        val helper = synchronized(lock) {
            platform ?: object : PlatformLocationHelperImp(context.applicationContext ?: context, Integer.MIN_VALUE) {
                override fun onLocationUpdated(location: Location) {
                    onDeviceFix(location)
                }
            }.also { platform = it }
        }
        if (!helper.isLocationRequested) {
            helper.requestLocation(true)
        }
    }

    private fun stopPlatform() {
        synchronized(lock) { platform }?.stopLocationRequests()
    }

    companion object {
        /** How close (in metres) the driver must be to a point to count as being there. */
        const val ARRIVAL_RADIUS_M = 200

        /** How long the simulated car stays on each point of a route. */
        const val ROUTE_STEP_MS = 1000L

        private const val ROUTE_PROVIDER = "route"

        private val listeners = CopyOnWriteArrayList<Listener>()

        @JvmStatic
        val instance: LocationHelper by lazy { LocationHelper() }

        /**
         * Starts device location updates, if the app has the location permission; call again once the permission
         * is granted. Without it, the last fix any location helper got (if any) is taken.
         */
        fun start(context: Context) {
            instance.startPlatform(context)
        }

        /** Stops device location updates. */
        fun stop() {
            instance.stopPlatform()
        }

        /** A listener is kept once, however often it is added. */
        fun addListener(listener: Listener) {
            listeners.addIfAbsent(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }

        /** The location in effect, or null while nothing is known. */
        fun lastLocation(): Location? = instance.getLastLocation()

        /** The same as [lastLocation]. */
        fun getLastLocation(): Location? = instance.getLastLocation()

        /** The same as [lastLocation]. */
        fun lastKnownLocation(): Location? = instance.getLastLocation()

        /** The same as [lastLocation]. */
        fun currentLocation(): Location? = instance.getLastLocation()

        /** The same as [lastLocation]. */
        fun getLocationObj(): Location? = instance.getLastLocation()

        /** The location in effect before the current one, or null. */
        fun previousLocation(): Location? = synchronized(instance.lock) { instance.previous?.let { Location(it) } }

        /**
         * The point the car came from: the map turns the car marker from here towards [lastLocation]. The same as
         * [previousLocation].
         */
        fun targetLocation(): Location? = previousLocation()

        /** True when the location in effect is within [ARRIVAL_RADIUS_M] of the point; false while none is known. */
        fun isInsideArea(point: GeoPoint): Boolean {
            val location = lastLocation() ?: return false
            return GeoCalc.distanceMeters(location.latitude, location.longitude, point.latitude, point.longitude) <= ARRIVAL_RADIUS_M
        }
    }
}
