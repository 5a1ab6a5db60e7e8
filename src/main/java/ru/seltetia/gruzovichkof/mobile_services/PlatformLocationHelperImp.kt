/*
 * Wraps the fused location provider. requestLocation marks updates as wanted, reports the last
 * known fix, sets the accuracy and starts periodic updates, while the pause and resume callbacks
 * drop and restore those updates. Each batch of results is reduced to one best fix, which is
 * stored in a companion field shared by all instances and passed to onLocationUpdated. When the
 * context is an Activity, a one-time location settings check can show the system resolution dialog
 * and reports success through onSettingsResolved; subclasses override both hooks.
 */
package ru.seltetia.gruzovichkof.mobile_services

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.Location
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.tasks.Task
import unnamed.LifecycleOwner
import unnamed.LocationHelper
import unnamed.LocationUtils

open class PlatformLocationHelperImp(
    val context: Context,
    private val resolution_request_code: Int,
) : LocationCallback(), LocationHelper {
    /**
     * Updates come every 7 seconds, or as often as every 3 seconds if fixes are available sooner;
     * requestLocation later changes the priority on this same object.
     */
    private val locationRequest = LocationRequest.create().apply {
        setInterval(7000)
        setFastestInterval(3000)
        setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
    }
    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Registering and removing updates is posted here, so those calls run on the main thread after
     * the current message finishes.
     */
    private val handler = Handler(Looper.getMainLooper())

    var started = false
    /**
     * locationRequested gates startLocationUpdates, and settingsPrompted limits the settings check
     * to once until requestLocation(true) clears it.
     */
    private var locationRequested = false
    private var settingsPrompted = false

    val isLocationRequested: Boolean
        get() = locationRequested

    @SuppressLint("MissingPermission")
    fun getLastLocation(): Task<Location>? {
        // Returns null when permission is missing, so callers get no Task at all rather than a
        // failed one.
        return if (LocationUtils.hasLocationPermission(context)) {
            locationClient.lastLocation
        } else {
            null
        }
    }

    open fun stopLocationRequests() {
        // Only the change from true to false posts a removal, so repeated calls post a single one.
        if (locationRequested) {
            locationRequested = false
            handler.post { locationClient.removeLocationUpdates(this) }
        }
    }

    @SuppressLint("MissingPermission")
    fun startLocationUpdates() {
        // Needs both permission and an earlier requestLocation; onResume depends on this to
        // restart only updates that were asked for.
        if (!LocationUtils.hasLocationPermission(context) || !locationRequested) return
        handler.post { locationClient.requestLocationUpdates(locationRequest, this, Looper.getMainLooper()) }
        if (settingsPrompted) return
        // The settings client and the resolution dialog use an Activity; with any other context
        // the check is skipped, but updates still run.
        if (context !is Activity) return

        // Set before the asynchronous check starts, so a second call in the meantime does not
        // start another check.
        settingsPrompted = true
        val locationRequestBuilder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(context)
        val task = client.checkLocationSettings(locationRequestBuilder.build())
        task.addOnSuccessListener(context) {
            onSettingsResolved()
        }
        task.addOnFailureListener(context) { e ->
            when ((e as ApiException).statusCode) {
                CommonStatusCodes.RESOLUTION_REQUIRED -> {
                    // A request code of Integer.MIN_VALUE means no resolution dialog is shown.
                    if (resolution_request_code == Integer.MIN_VALUE) {
                        return@addOnFailureListener
                    }
                    try {
                        (e as ResolvableApiException).startResolutionForResult(context, resolution_request_code)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // The resolution dialog could not be shown; ignore
                    }
                }

                else -> {
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    open fun requestLocation(user_required: Boolean) {
        if (LocationUtils.hasLocationPermission(context)) {
            locationRequested = true
            // Reports the cached fix right away, possibly before the first live update; a null
            // result is dropped.
            locationClient.lastLocation.addOnSuccessListener { location ->
                location?.let { onLocationUpdated(it) }
            }
            // A request by the user allows the settings prompt again and asks for high accuracy,
            // otherwise balanced power accuracy is used; the priority is set first because
            // startLocationUpdates sends this same request object.
            if (user_required) {
                settingsPrompted = false
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                startLocationUpdates()
            } else {
                locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                startLocationUpdates()
            }
        } else {
            // Without permission, the fix stored by the most recent update of any instance is
            // reported instead, if there is one.
            lastLocation?.let { onLocationUpdated(it) }
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        val locations = locationResult.locations
        // Picks one fix from the batch; a null result leaves both the stored fix and the hook
        // untouched.
        val lastLocation = LocationUtils.getBestLocation(locations)
        if (lastLocation != null) {
            // Qualified because the local val shadows the companion field.
            PlatformLocationHelperImp.Companion.lastLocation = lastLocation
            onLocationUpdated(lastLocation)
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Removal here is done directly rather than posted, and locationRequested stays true so
        // onResume restarts updates.
        locationClient.removeLocationUpdates(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        startLocationUpdates()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        started = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        started = false
    }

    /**
     * Empty hook for subclasses, called for cached fixes and live results alike.
     */
    open fun onLocationUpdated(location: Location) {

    }

    open fun onSettingsResolved() {

    }

    companion object {
        @JvmField
        var lastLocation: Location? = null
    }
}
