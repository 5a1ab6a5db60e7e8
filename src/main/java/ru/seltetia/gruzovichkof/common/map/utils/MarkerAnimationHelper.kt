/*
 * Moves and turns map markers toward target positions and headings over a set duration, driven by
 * one ValueAnimator that runs from 0 to 1. animateMarkers cancels any running animator and starts
 * a new one, and on each frame updateMarkers moves every marker in the list from the position
 * captured when its MarkerState was built. The helper registers itself on the given lifecycle in
 * init, so stop can end the animation when ON_STOP fires.
 */
package ru.seltetia.gruzovichkof.common.map.utils

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import unnamed.GeoPoint
import unnamed.LatLngInterpolator
import unnamed.LifecycleObserver
import unnamed.Marker

class MarkerAnimationHelper(
    lifecycle: Lifecycle,
) : LifecycleObserver {
    var animator: ValueAnimator? = null
    var previousAnimator: ValueAnimator? = null

    init {
        lifecycle.addObserver(this)
    }

    /**
     * The start position is copied from the marker when the state is created, so the position
     * interpolation always runs from where the marker stood at that moment, not from its position
     * on the latest frame.
     */
    class MarkerState(
        val marker: Marker,
        val toPosition: GeoPoint,
        val toDegress: Float,
        val on_position_changed: ((GeoPoint) -> Unit)?,
    ) {
        var currentPosition: GeoPoint = GeoPoint(marker.position.latitude, marker.position.longitude)
    }

    fun animateMarkers(markers: List<MarkerState>?, duration: Long) {
        val toRemove = animator
        if (toRemove != null) {
            // Listeners are removed before cancel so the old animator pushes no more frames onto
            // markers that the new animation now controls.
            toRemove.removeAllUpdateListeners()
            toRemove.cancel()
        }
        // A null or empty list only cancels the running animation, and animator still points at
        // the cancelled one.
        if (markers.isNullOrEmpty()) return
        val newAnimator = ValueAnimator()
        this.animator = newAnimator
        val interpolator = LatLngInterpolator()
        // The listener closes over this call's list and interpolator, so each frame of this
        // animator updates only those markers.
        newAnimator.addUpdateListener { updateMarkers(markers, interpolator, it) }
        newAnimator.setFloatValues(0f, 1f)
        newAnimator.duration = duration
        newAnimator.start()
    }

    fun animateMarker(
        marker: Marker,
        duration: Long,
        toPosition: GeoPoint,
        degress: Float,
        on_position_changed: ((GeoPoint) -> Unit)?,
    ) {
        animateMarkers(listOf(MarkerState(marker, toPosition, degress, on_position_changed)), duration)
    }

    private fun updateMarkers(markers: List<MarkerState>, interpolator: LatLngInterpolator, animation: ValueAnimator) {
        // Interpolate position and rotation by the animated fraction
        val fraction = animation.animatedFraction
        for (i in markers.indices) {
            val state = markers[i]
            // position
            val interpolatedPosition = interpolator.interpolate(fraction, state.currentPosition, state.toPosition)
            state.marker.position = interpolatedPosition
            state.on_position_changed?.invoke(interpolatedPosition)
            // rotation, taking the shorter way around the circle
            var startRotation: Float = state.marker.rotation
            var endRotation: Float = state.toDegress
            // Example: a marker at 350 with target 10 gives 340 > 180, so end becomes 370 and the
            // marker turns 20 degrees forward instead of 340 back; at fraction 0.5 the result is
            // 360.
            if (startRotation - endRotation > 180) {
                endRotation += 360
            } else if (endRotation - startRotation > 180) {
                startRotation += 360
            }
            val rotation = (endRotation - startRotation) * fraction + startRotation
            state.marker.rotation = rotation
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        if (animator?.isRunning == true) {
            animator?.end()
        }
        if (animator?.isRunning == true) {
            previousAnimator?.end()
        }
    }
}
