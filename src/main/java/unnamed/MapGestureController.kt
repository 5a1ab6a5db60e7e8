/*
 * Interprets raw touch events for a map view, turning two-finger pinches into zoom steps and
 * double taps into a target callback. onTouchEvent counts active pointers and feeds the scale
 * detector only while exactly two are down. The gesture detector only sees events while zoom is
 * enabled and no pinch is in progress. The locked and zoom flags can be toggled at any time and
 * take effect on the next event.
 */
package unnamed

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import kotlin.math.ln

class MapGestureController(context: Context, val mapView: MapGestureController.MapZoomTarget) {

    interface MapZoomTarget {
        fun zoomBy(fraction: Double): Boolean
        fun handleDoubleTap(): Boolean
        public fun get_scale_fraction(): Float
    }

    private var zoomEnabled: Boolean = false
    private var touchLocked: Boolean = false
    /**
     * Counted by hand from DOWN, POINTER_DOWN, POINTER_UP and UP or CANCEL, because the scale
     * detector is gated on it.
     */
    private var pointersCount: Int = 0
    private val scaleDetector: ScaleGestureDetector
    private val gestureDetector: GestureDetector
    private var moved: Boolean = false
    private var pinching: Boolean = false

    fun setTouchLocked(value: Boolean) {
        touchLocked = value
    }

    fun setZoomEnabled(value: Boolean) {
        zoomEnabled = value
    }

    init {

        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                if (zoomEnabled) {
                    // The zoom step is the log of the pinch factor in base get_scale_fraction.
                    // With a fraction of 2, a factor of 2 gives 1.0 and a factor of 0.5 gives
                    // -1.0.
                    return mapView.zoomBy(ln(detector.scaleFactor.toDouble()) / ln(mapView.get_scale_fraction().toDouble()).toFloat())
                }
                return false
            }

            // Returning true lets the detector go on to deliver onScale calls for this gesture.
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
            }
        })

        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                // onDoubleTapEvent also fires for the move and up events of the second tap, so
                // filtering on ACTION_DOWN calls handleDoubleTap once per double tap.
                if (e.actionMasked != MotionEvent.ACTION_DOWN) {
                    return false
                }
                return mapView.handleDoubleTap()
            }
        })

    }

    fun setListener(listener: MapListener) {

    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        // While locked, every event is consumed and no pointer bookkeeping happens.
        if (touchLocked) {
            return true
        }
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> pointersCount = 1
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pointersCount = 0
                pinching = false
            }
            MotionEvent.ACTION_POINTER_UP -> pointersCount--
            MotionEvent.ACTION_POINTER_DOWN -> pointersCount++
        }

        // A third finger moves the count off 2, which stops the scale detector from being fed
        // until a finger lifts.
        if (pointersCount == 2) {
            val result = scaleDetector.onTouchEvent(ev)
            if (result) {
                pinching = true
            }
        }

        if (ev.action == MotionEvent.ACTION_MOVE) {
            if (!moved) {
                moved = true
            }
        } else if (moved) {
            moved = false
        }

        // Pointer counts are updated before this check, so they stay correct while zoom is
        // disabled.
        if (!zoomEnabled) {
            return false
        }

        // Once a pinch has started, events are consumed and double taps are not detected until
        // ACTION_UP or ACTION_CANCEL clears pinching.
        if (pinching) {
            return true
        }

        // The gesture detector's result is ignored, and the event is reported as not consumed.
        gestureDetector.onTouchEvent(ev)

        return false
    }

}
