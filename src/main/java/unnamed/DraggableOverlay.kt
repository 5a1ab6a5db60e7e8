/*
 * Base for a floating view that is added straight to the WindowManager above other apps and that
 * the user can drag. A subclass passes a layout id, reacts in onViewInflated the first time the
 * view is attached, and reacts in onPositionChanged when a drag ends; it must forward its touches
 * to onTouchEvent. Position and gravity set beforehand go into one LayoutParams object, built on
 * first show or first touch and then shared by show and dragging.
 */
package unnamed

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

abstract class DraggableOverlay(val context: Context, private val layout: Int, private val view_name: String) {

    protected val windowManager: WindowManager
    protected val layoutInflater: LayoutInflater
    protected var overlayView: View? = null
    private var movable: Boolean = true
    /**
     * -1 means no gravity is set, so the window keeps the LayoutParams default; any other value is
     * copied in createLayoutParams.
     */
    private var gravity: Int = -1
    /**
     * createLayoutParams skips negative coordinates, so x stays 0 by default; posY starts from
     * DimensionHelper's conversion of 12.
     */
    private var posX = -1
    private var posY = DimensionHelper.DimensionConverter.dpToPx(context, 12)
    private var dragStartX: Int = 0
    private var dragStartY: Int = 0
    private var touchStartX: Float = 0f
    private var touchStartY: Float = 0f
    protected var layoutParams: WindowManager.LayoutParams? = null

    init {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    protected abstract fun onViewInflated(overlayView: View)
    protected abstract fun onPositionChanged(posX: Int, posY: Int)

    open fun show() {
        // A non-null window token means the view is already attached, so a second show does
        // nothing.
        if (overlayView?.windowToken != null) return
        try {
            if (AppInstallChecker.OverlayPermissionChecker.canDrawOverlays(context)) {
                Logger.log("MOverView", "show " + view_name)
                // Set only on fresh inflation, so onViewInflated runs once per view even across
                // dismiss and show; it runs after addView, so the view is already attached.
                var viewInflated = false
                if (overlayView == null) {
                    overlayView = layoutInflater.inflate(layout, null)
                    viewInflated = true
                }
                if (layoutParams == null) layoutParams = createLayoutParams()
                windowManager.addView(overlayView, layoutParams)
                if (viewInflated) onViewInflated(overlayView!!)
            }
        } catch (e: Exception) {
            Logger.log("MOverView", "show " + view_name + " error " + e.message)
            e.printStackTrace()
        }
    }

    open fun dismiss() {
        try {
            // Only an attached view is removed; the view and layoutParams are kept so a later show
            // reuses them.
            if (overlayView?.windowToken == null) return
            if (overlayView != null) {
                windowManager.removeView(overlayView)
                Logger.log("MOverView", "dismiss " + view_name)
            } else {
                Logger.log("MOverView", "dismiss " + view_name + " null")
            }
        } catch (e: Exception) {
            Logger.log("MOverView", "dismiss " + view_name + " error " + e.message)
            e.printStackTrace()
        }
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        // Uses the inflated view's own size when it has layout params, else WRAP_CONTENT for both.
        val width = (overlayView?.layoutParams?.width?:WindowManager.LayoutParams.WRAP_CONTENT)
        val height = (overlayView?.layoutParams?.height?:WindowManager.LayoutParams.WRAP_CONTENT)
        val lp = WindowManager.LayoutParams(
            width,
            height,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        if (gravity != -1) lp.gravity = gravity
        if (posX >= 0) lp.x = posX
        if (posY >= 0) lp.y = posY
        return lp
    }

    /**
     * Only read when layoutParams is first built, so calls after the first show or touch don't
     * move the overlay.
     */
    fun setPosition(x: Int, y: Int) {
        posX = x
        posY = y
    }

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!movable || event == null) return false
        if (layoutParams == null) layoutParams = createLayoutParams()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragStartX = layoutParams!!.x
                dragStartY = layoutParams!!.y
                touchStartX = event.rawX
                touchStartY = event.rawY
                return true
            }

            MotionEvent.ACTION_UP -> {
                onPositionChanged(layoutParams!!.x, layoutParams!!.y)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Example: a down at window x 100 and rawX 500, then a move to rawX 530, gives x =
                // 100 + 30 = 130.
                val x = (event.rawX - touchStartX).toInt()
                val y = (event.rawY - touchStartY).toInt()
                layoutParams!!.x = dragStartX + x
                layoutParams!!.y = dragStartY + y
                windowManager.updateViewLayout(overlayView, layoutParams)
                return true
            }
            else -> return false
        }
    }

    val isShowing: Boolean
        get() = overlayView?.windowToken != null
}
