/*
 * Lets the user step through the last eight weeks, each shown as a Monday-to-Sunday date range
 * between previous and next arrows. The init block builds the list of week ranges, inflates the
 * layout, wires the arrows and selects the newest week. Arrow clicks go through the companion
 * functions to selectWeek, which updates selectedIndex and the label, notifies the listener and
 * recolors the arrows. Index 0 is the oldest week and weekCount - 1 the current one.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import ru.citymobil.cargo.R
import unnamed.ActivityUtils
import unnamed.CalendarUtils
import unnamed.ColorResolver
import unnamed.StyleResources
import java.text.SimpleDateFormat
import java.util.Calendar

internal class WeekSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: LinearLayout(context, attrs, defStyleAttr) {

    interface OnWeekChangedListener {
        fun onWeekChanged(currentWeek: Pair<Calendar, Calendar>, selectedIndex: Int)
    }

    private val dateFormat: SimpleDateFormat
    private var onWeekChangedListener: OnWeekChangedListener? = null

    private var calendar: Calendar
    private val weeks = ArrayList<Pair<Calendar, Calendar>>()

    private var weekTextView: FontableTextView? = null
    private var prevButton: ImageView? = null
    private var nextButton: ImageView? = null

    var activeColor: Int = 0
    var inactiveColor: Int = 0
    var textColor: Int = 0

    val weekCount: Int = 8

    var selectedIndex: Int = -1

    init {
        dateFormat = SimpleDateFormat("dd MMM yyyy", ActivityUtils.getLocale(context))
        calendar = Calendar.getInstance(ActivityUtils.getLocale(context))

        activeColor = ColorResolver.getColor(context, R.color.base_control_activated)
        inactiveColor = ColorResolver.getColor(context, R.color.base_control_default)
        textColor = ColorResolver.getColor(context, R.color.base_normal_text_color)

        // Colors from the attributes override the resource defaults only when present: index 0
        // active, 1 inactive, 2 text.
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, StyleResources.WeekSelectorView)
            if (ta.hasValue(2)) {
                textColor = ta.getColor(2,
                        ColorResolver.getColor(context, R.color.base_normal_text_color))
            }
            if (ta.hasValue(0)) {
                activeColor = ta.getColor(0,
                        ColorResolver.getColor(context, R.color.base_control_activated))
            }
            if (ta.hasValue(1)) {
                inactiveColor = ta.getColor(1,
                        ColorResolver.getColor(context, R.color.base_control_default))
            }
            ta.recycle()
        }

        // берем текущую неделю

        for (i in 0..weekCount - 1) {
            // The first pass keeps today's date; each later pass moves the shared calendar back
            // one week, so weeks fills newest first.
            if (i != 0) {
                calendar.add(Calendar.WEEK_OF_YEAR, -1)
            }

            // Start of the range: Monday at 00:00:00 of the week the calendar currently points
            // into.
            val fromDate = CalendarUtils.copy(calendar).apply {
                set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }

            // End of the range: six days after that Monday, at 23:59:59.
            val toDate = CalendarUtils.copy(fromDate).apply {
                add(Calendar.DAY_OF_WEEK, 6)
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
            }

            weeks.add(fromDate to toDate)
        }

        // Reversing puts the oldest week at index 0 and the current one last, which the arrow
        // logic relies on.
        weeks.reverse()

        LayoutInflater.from(context).inflate(R.layout.view_week_selector, this, true)
        weekTextView = findViewById<FontableTextView>(R.id.view_week_selector_tv_text)
        weekTextView?.setTextColor(textColor)

        nextButton = findViewById<ImageView>(R.id.view_week_selector_btn_next)
        prevButton = findViewById<ImageView>(R.id.view_week_selector_btn_prev)
        nextButton?.setOnClickListener { nextWeek(this@WeekSelectorView, it) }
        prevButton?.setOnClickListener { previousWeek(this@WeekSelectorView, it) }

        // No listener can be set yet, so this first selection notifies no one.
        selectWeek(weeks.size - 1)
    }

    private fun updateButtons() {
        // An arrow is tinted active only if a week exists in its direction, e.g. at index 0 the
        // previous arrow is inactive.
        prevButton?.setColorFilter(if (selectedIndex > 0) activeColor else inactiveColor)
        nextButton?.setColorFilter(if (selectedIndex < weeks.size - 1) activeColor else inactiveColor)
    }

    private fun selectWeek(index: Int) {
        // Reselecting the current index returns before the arrows are refreshed.
        if (selectedIndex == index) {
            return
        }

        // An out-of-range index, as from pressing next on the newest week, changes nothing but the
        // arrow tint.
        if (index >= 0 && index < weeks.size) {
            selectedIndex = index

            val week = weeks[index]

            weekTextView?.text = dateFormat.format(week.first.time) + " - " + dateFormat.format(week.second.time)
            onWeekChangedListener?.onWeekChanged(week, selectedIndex)
        }

        updateButtons()
    }

    fun setOnWeekChangedListener(onWeekChangedListener: OnWeekChangedListener) {
        this.onWeekChangedListener = onWeekChangedListener
    }

    fun set_selected_week(week: Pair<Calendar, Calendar>) {
        // Compares only the day of year of start and end, not the year; a week not found in the
        // list is ignored.
        val changeIndex = weeks
                .indexOfFirst {
                    it.first.get(Calendar.DAY_OF_YEAR) == week.first.get(Calendar.DAY_OF_YEAR) &&
                            it.second.get(Calendar.DAY_OF_YEAR) == week.second.get(Calendar.DAY_OF_YEAR)
                }

        if (changeIndex != -1) {
            selectWeek(changeIndex)
        }
    }

    fun get_current_week() = weeks.getOrNull(selectedIndex)

    companion object {
        // Moves one week newer; the clicked view is unused and selectWeek handles the bounds.
        fun nextWeek(selector: WeekSelectorView, view: View) {
            selector.selectWeek(selector.selectedIndex + 1)
        }

        fun previousWeek(selector: WeekSelectorView, view: View) {
            selector.selectWeek(selector.selectedIndex - 1)
        }
    }
}
