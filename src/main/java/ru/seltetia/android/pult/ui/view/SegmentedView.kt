/*
 * Draws a horizontal row of equally wide text segments, one of them highlighted as selected.
 * setItems rebuilds the children from a list of strings and selects one programmatically. Clicks
 * go through onItemClicked to selectItem, which restyles only the new and the previous segment. It
 * then stores the index and notifies the listener, flagging whether the change came from the user.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import ru.citymobil.cargo.R
import unnamed.ColorResolver
import unnamed.StyleResources

public class SegmentedView : LinearLayout {
    interface OnSegmentItemSelectedListener {
        fun onItemSelected(view: View, position: Int, fromUser: Boolean)
    }

    private var selectedIndex = 0
    private var textColor: Int = 0
    private var selectedTextColor: Int = 0
    private var selectedBackground: Drawable? = null
    private var itemPadding: Int = 0
    private var itemMargin = -1

    private var onItemSelectedListener: SegmentedView.OnSegmentItemSelectedListener? = null

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, R.style.SegmentedView_Default)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = HORIZONTAL

        // Attributes are read by index into StyleResources.SegmentedView, each with a fallback: 0
        // text color, 1 padding, 2 margin, 3 selected background, 4 selected text color.
        val ta = context.obtainStyledAttributes(attrs, StyleResources.SegmentedView, defStyle, defStyle)
        textColor = ta.getColor(0, Color.parseColor("#333333"))
        selectedTextColor = ta.getColor(4, Color.parseColor("#ffffff"))
        selectedBackground = ta.getDrawable(3)
                ?: ColorResolver.getDrawable(context, R.drawable.back_segmented_view_selected_item)

        itemPadding = ta.getDimensionPixelSize(1, 0)
        itemMargin = ta.getDimensionPixelSize(2, -1)

        ta.recycle()

        if (isInEditMode) {
            setItems(listOf("1", "2", "3", "4", "5"))
        }
    }

    fun setItems(items: List<String>, selectIndex: Int = 0) {
        removeAllViews()

        for (text in items) {
            addItem(text)
        }

        // This selection counts as programmatic, so a listener receives fromUser false.
        set_selected(selectIndex)
        scrollTo(0, 0)
    }

    private fun addItem(text: String) {
        val view = FontableTextView(context, null, R.style.SegmentedView_ItemTextStyle)
        // A weight of 1 on every segment splits the row's width equally among them.
        view.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1f)
        view.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        view.gravity = Gravity.CENTER
        view.text = text
        view.setTextColor(textColor)
        view.setOnClickListener { v -> onItemClicked(this@SegmentedView, v) }

        addView(view)
    }

    private fun onItemClicked(segmentedView: SegmentedView, view: View) {
        val position = segmentedView.indexOfChild(view)

        if (position != -1) {
            // Clicks on the segment that is already selected are ignored, so the listener is not
            // called again.
            if (position != segmentedView.selectedIndex) {
                segmentedView.selectItem(position, true)
            }
        }
    }

    fun selectItem(index: Int, byUser: Boolean) {
        // Bounds are checked only for user selections; an out-of-range programmatic index just
        // clears the old highlight, yet is still stored and reported to the listener.
        if (!byUser || index >= 0 && index < childCount) {
            var i = 0
            while (i < childCount) {
                // Every child must be a FontableTextView as created by addItem, or this cast
                // throws.
                val view = getChildAt(i) as FontableTextView

                if (i == index) {
                    view.setTextColor(selectedTextColor)
                    view.background = selectedBackground
                } else if (i == selectedIndex) {
                    view.setTextColor(textColor)
                    view.setBackgroundResource(0)
                }

                i++
            }

            selectedIndex = index

            onItemSelectedListener?.onItemSelected(this, index, byUser)
        }
    }

    fun setOnSegmentItemSelectedListener(onItemSelectedListener: SegmentedView.OnSegmentItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener
    }

    /**
     * An empty view reports -1 whatever index is stored.
     */
    fun get_selected(): Int = if (childCount > 0) selectedIndex else -1

    fun set_selected(selectedIndex: Int) = selectItem(selectedIndex, false)
}
