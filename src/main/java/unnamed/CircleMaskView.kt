/*
 * Draws a translucent dark overlay with a clear oval hole in the middle of the view. onSizeChanged
 * creates an offscreen bitmap matching the view size. On each frame that bitmap is refilled with
 * the mask color, the oval is cleared from it, and the result is copied onto the view canvas.
 * Before the first size change there is no bitmap, so nothing is drawn.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class CircleMaskView : View {
    private val paint = Paint()
    private val maskColor = Color.parseColor("#80000000")
    private var canvas: Canvas? = null
    private var bitmap: Bitmap? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        // CLEAR mode makes drawOval erase pixels in the offscreen bitmap instead of painting over
        // them, which cuts the hole.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val halfHeight = h / 2
        val halfWidth = w / 2
        // The oval is centered and spans 2/3 of the width and half of the height; for example, a
        // 300x400 view gives the rect 50,100 to 250,300.
        val r = RectF(halfWidth - halfWidth / 1.5f,
                halfHeight - halfHeight / 2,
                halfWidth + halfWidth / 1.5f,
                halfHeight + halfHeight / 2)
        this.canvas?.apply {
            // Replace the previous frame so the mask does not darken on every redraw
            drawColor(maskColor, PorterDuff.Mode.SRC)
            drawOval(r, paint)
        }
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }

        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }
}
