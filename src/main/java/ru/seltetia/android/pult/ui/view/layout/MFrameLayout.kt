package ru.seltetia.android.pult.ui.view.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import unnamed.OnViewSizeChangedInterface

/**
 * A FrameLayout that reports its size and position to a listener after every layout pass that
 * changed them (the map uses it to keep its padding above the order card).
 */
class MFrameLayout : FrameLayout {

    private var listener: OnViewSizeChangedInterface? = null
    private var lastWidth = -1
    private var lastHeight = -1
    private var lastTop = Int.MIN_VALUE
    private var lastLeft = Int.MIN_VALUE

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The listener gets the current size at once when the view has been laid out already.
     */
    fun setOnViewSizeChangedInterface(listener: OnViewSizeChangedInterface?) {
        this.listener = listener
        if (listener != null && isLaidOut) {
            report(force = true)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        report(force = false)
    }

    private fun report(force: Boolean) {
        val w = width
        val h = height
        if (!force && w == lastWidth && h == lastHeight && top == lastTop && left == lastLeft) return
        lastWidth = w
        lastHeight = h
        lastTop = top
        lastLeft = left
        listener?.onViewSizeChanged(this, w, h, top, left)
    }
}
