/*
 * Shows the strings as a ScrollView column padded with OFFSET blank rows at each end, so scrolling
 * to index * itemHeight puts that item in the middle row. While scrolling, onScrollChanged
 * recolours the middle row at once. When a touch ends, settleCheck polls scrollY until it stops
 * changing, then snapToNearest aligns the nearest item and tells the listener. selected follows
 * the live position, while reported keeps the last index the listener heard, so each new index is
 * reported once. setItems must run before selectIndex has any effect.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import unnamed.DimensionHelper
import unnamed.FontCache
import kotlin.math.roundToInt

/**
 * A vertical picker wheel: the items scroll past a highlighted middle row and the wheel snaps to
 * the nearest item when the scrolling stops. Two rows above and below the middle stay visible.
 * The listener hears each new selection, whether made by the user or by selectIndex.
 */
class WheelView : ScrollView {

    interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: String)
    }

    private val items = ArrayList<String>()
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val handler = Handler(Looper.getMainLooper())
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var itemHeight = DimensionHelper.dpToPx(context, 40)
    private var selected = 0
    /**
     * This is kept apart from selected because onScrollChanged moves selected without notifying
     * the listener. setSelectedInternal compares against this field instead.
     */
    private var reported = -1
    private var listener: OnWheelViewListener? = null
    /**
     * Holds scrollY at the previous settle check. It stays -1 until a touch first ends.
     */
    private var lastScrollY = -1

    private val normalColor = ContextCompat.getColor(context, R.color.base_subtext_text_color)
    private val selectedColor = ContextCompat.getColor(context, R.color.base_normal_text_color)

    /**
     * Index of the item in the middle row (0 for an empty wheel).
     */
    val seletedIndex: Int
        get() = selected

    /**
     * The item in the middle row, or null for an empty wheel.
     */
    val selectedItem: String?
        get() = items.getOrNull(selected)

    private val settleCheck = object : Runnable {
        override fun run() {
            // Two equal samples SETTLE_DELAY_MS apart mean any fling has stopped. Otherwise the
            // position is recorded and the check runs again.
            if (scrollY == lastScrollY) {
                snapToNearest()
            } else {
                lastScrollY = scrollY
                handler.postDelayed(this, SETTLE_DELAY_MS)
            }
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(column)
        linePaint.color = ContextCompat.getColor(context, R.color.base_color_divider)
        linePaint.strokeWidth = DimensionHelper.dpToPx(context, 1).toFloat()
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener?) {
        this.listener = listener
    }

    /**
     * Replaces the items; the selection stays when still in range, otherwise the first item is
     * selected.
     */
    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        column.removeAllViews()
        // The padding rows let the first and last items reach the middle row. Item i sits at
        // column row i + 2, so at scrollY i * itemHeight the five visible rows are rows i to i +
        // 4.
        repeat(OFFSET) { column.addView(makeRow("")) }
        items.forEach { column.addView(makeRow(it)) }
        repeat(OFFSET) { column.addView(makeRow("")) }
        if (selected !in items.indices) selected = 0
        // Syncing reported here means setItems itself never calls the listener.
        reported = selected
        refreshRows()
        requestLayout()
        // The scroll is posted so it runs after the new rows have been laid out, when the column
        // is tall enough to scroll.
        post { scrollTo(0, selected * itemHeight) }
    }

    fun getItems(): List<String> = items.toList()

    /**
     * Moves the wheel to the item; smooth scrolls instead of jumping. The listener is told when
     * the selection changes.
     */
    fun selectIndex(index: Int, smooth: Boolean) {
        if (items.isEmpty()) return
        // For example, index 10 on four items selects 3, and a negative index selects 0.
        val target = index.coerceIn(0, items.size - 1)
        setSelectedInternal(target)
        val y = target * itemHeight
        // Posted so that a call made right after setItems scrolls once the rows exist.
        if (smooth) post { smoothScrollTo(0, y) } else post { scrollTo(0, y) }
    }

    private fun makeRow(text: String): FontableTextView = FontableTextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        setFont(FontCache.RobotoFont.ROBOTO_REGULAR)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
    }

    private fun refreshRows() {
        for (i in 0 until column.childCount) {
            val row = column.getChildAt(i) as? FontableTextView ?: continue
            // Padding rows get indices below 0 or at items.size, so they never match selected.
            val itemIndex = i - OFFSET
            row.setTextColor(if (itemIndex == selected) selectedColor else normalColor)
        }
    }

    private fun setSelectedInternal(index: Int) {
        selected = index
        refreshRows()
        if (index != reported) {
            reported = index
            items.getOrNull(index)?.let { listener?.onSelected(index, it) }
        }
    }

    private fun snapToNearest() {
        if (items.isEmpty()) return
        // Rounds to the closest row. For example, scrollY 130 with itemHeight 40 gives 3.25 and
        // index 3, then a smooth scroll back 10 px to 120.
        val index = (scrollY.toFloat() / itemHeight).roundToInt().coerceIn(0, items.size - 1)
        setSelectedInternal(index)
        val y = index * itemHeight
        if (scrollY != y) smoothScrollTo(0, y)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is fixed at five rows (2 * OFFSET + 1), whatever height the parent offers.
        val height = itemHeight * (OFFSET * 2 + 1)
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (items.isNotEmpty()) {
            // Only recolours the rows; the listener is told later by snapToNearest.
            val index = (t.toFloat() / itemHeight).roundToInt().coerceIn(0, items.size - 1)
            if (index != selected) {
                selected = index
                refreshRows()
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
            lastScrollY = scrollY
            // Removing the pending check first keeps a single settle chain running when touches
            // end in quick succession.
            handler.removeCallbacks(settleCheck)
            handler.postDelayed(settleCheck, SETTLE_DELAY_MS)
        }
        return super.onTouchEvent(ev)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Lines above and below the middle row.
        val top = (scrollY + itemHeight * OFFSET).toFloat()
        val bottom = top + itemHeight
        canvas.drawLine(0f, top, width.toFloat(), top, linePaint)
        canvas.drawLine(0f, bottom, width.toFloat(), bottom, linePaint)
    }

    override fun onDetachedFromWindow() {
        // The handler is tied to the main looper rather than to this view, so without this a
        // pending check would still run after detach.
        handler.removeCallbacks(settleCheck)
        super.onDetachedFromWindow()
    }

    companion object {
        /** Rows shown above and below the middle one. */
        private const val OFFSET = 2
        private const val SETTLE_DELAY_MS = 50L
    }
}
