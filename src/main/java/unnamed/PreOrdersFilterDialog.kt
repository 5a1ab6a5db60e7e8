/*
 * Bottom-anchored dialog for editing a pre-order filter. show builds the layout once, loads a copy
 * of the given filter into current_filter and refreshes the widgets; after that, clicks, pickers
 * and the duration spinner edit only that working filter. Apply hands the working filter to the
 * callback and dismisses everything, while close only dismisses. updateViews is the one place that
 * pushes current_filter back to the widgets and keeps the duration on a multiple of 30.
 */
package unnamed

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TimePicker
import java.util.Calendar
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolPreOrdersPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class PreOrdersFilterDialog(
    private val context: Context,
    private val callback: (OrderFilter) -> Unit,
    private val withAutoZoomingSettings: Boolean = false,
) {

    private var dialog: Dialog? = null
    private var timePickerDialog: TimePickerDialog? = null
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * Set by show and by reset, and read by every handler and by updateViews, so none of them may
     * run before the first show.
     */
    private lateinit var current_filter: OrderFilter

    private var outsideCityCheckBox: CheckBox? = null

    private var autoZoomingCheckBox: CheckBox? = null

    private var dateView: FontableTextView? = null
    private var timeView: FontableTextView? = null
    private var timeRangeSpinner: Spinner? = null
    private var autoZoomingParent: View? = null

    /**
     * Only year, month and day are replaced, so the time already chosen survives a date change.
     */
    private fun onDatePicked(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        current_filter.date.set(Calendar.YEAR, year)
        current_filter.date.set(Calendar.MONTH, month)
        current_filter.date.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateViews()
    }

    private fun onTimePicked(view: TimePicker, hourOfDay: Int, minute: Int) {
        current_filter.date.set(Calendar.HOUR_OF_DAY, hourOfDay)
        current_filter.date.set(Calendar.MINUTE, minute)
        updateViews()
    }

    /**
     * The whole row is the click target, so the checkbox is toggled by hand and its new state
     * copied into the filter.
     */
    private fun onOutsideCityClicked(view: View) {
        outsideCityCheckBox?.toggle()
        current_filter.ordersOutsideCity = outsideCityCheckBox?.isChecked == true
    }

    private fun onAutoZoomingClicked(view: View) {
        autoZoomingCheckBox?.toggle()
        current_filter.autoZooming = autoZoomingCheckBox?.isChecked == true
    }

    /**
     * The callback receives the working filter object itself, and then all three dialogs are
     * closed.
     */
    private fun onApplyClicked(view: View) {
        callback(current_filter)
        dismissDialogs()
    }

    /**
     * Reset only replaces the working filter; nothing reaches the callback until apply is pressed.
     */
    private fun onResetClicked(view: View) {
        current_filter = PoolPreOrdersPresenter.FilterFactory.defaultFilter()
        updateViews()
    }

    private fun onCloseClicked(view: View) {
        dismissDialogs()
    }

    private fun onDateClicked(view: View) {
        showDatePicker()
    }

    private fun onTimeClicked(view: View) {
        showTimePicker()
    }

    /**
     * Any exception from a dismiss call is swallowed, and one thrown by an earlier call skips the
     * dismisses after it.
     */
    fun dismissDialogs() {
        try {
            dialog?.dismiss()
            timePickerDialog?.dismiss()
            datePickerDialog?.dismiss()
        } catch (e: Exception) {
            // Dismiss failures are ignored
        }
    }

    private fun updateViews() {
        outsideCityCheckBox?.isChecked = current_filter.ordersOutsideCity
        autoZoomingCheckBox?.isChecked = current_filter.autoZooming
        timeView?.text = AppComponents.timeFormatter().format(current_filter.date.time, Session.timeZone())
        dateView?.text = AppComponents.dateFormatter().format(current_filter.date.time, Session.timeZone())

        // Spinner item i stands for a range of (i + 1) * 30, so the index is timeRange / 30 - 1;
        // with integer division, 90 gives 2 and 100 also gives 2.
        val index =
            current_filter.timeRange / 30 - 1
        // Valid indexes run from 0 to maxTimeRange / 30 - 1, the item count built in show; for a
        // maximum of 180, that is 0 to 5.
        val isCorrectFilterDuration =
            index >= 0 && index < PreOrderSettings.maxTimeRange() / 30
        // An out-of-range duration falls back to the last spinner item
        val position = if (isCorrectFilterDuration) {
            index
        } else {
            // With a maximum of 180 the spinner has six items, so a timeRange of 210 or 0 becomes
            // position 5 and the filter is rewritten to 180; with no spinner, it becomes position
            // 0 and 30.
            val lastPosition = (timeRangeSpinner?.count ?: 1) - 1
            current_filter.timeRange = (lastPosition + 1) * 30
            lastPosition
        }
        // The spinner listener itself calls updateViews, so the selection is only changed when it
        // differs, letting the second pass stop here.
        if (timeRangeSpinner?.selectedItemPosition != position) {
            timeRangeSpinner?.setSelection(position)
        }
    }

    private fun showDatePicker() {
        // The picker is built once with the filter's date; on later opens it is moved to the
        // current filter's date, since the filter may have been reset or reloaded.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog(context, { view, year, month, dayOfMonth ->
                onDatePicked(view, year, month, dayOfMonth)
            }, current_filter.date.get(Calendar.YEAR), current_filter.date.get(Calendar.MONTH), current_filter.date.get(Calendar.DAY_OF_MONTH))
        } else {
            datePickerDialog?.updateDate(
                current_filter.date.get(Calendar.YEAR),
                current_filter.date.get(Calendar.MONTH),
                current_filter.date.get(Calendar.DAY_OF_MONTH)
            )
        }
        datePickerDialog?.show()
    }

    private fun showTimePicker() {
        if (timePickerDialog == null) {
            timePickerDialog =
                TimePickerDialog(context, { view, hourOfDay, minute ->
                    onTimePicked(
                        view, hourOfDay, minute
                    )
                }, current_filter.date.get(Calendar.HOUR_OF_DAY), current_filter.date.get(Calendar.MINUTE), true)
        } else {
            timePickerDialog?.updateTime(
                current_filter.date.get(Calendar.HOUR_OF_DAY),
                current_filter.date.get(Calendar.MINUTE)
            )
        }
        timePickerDialog?.show()
    }

    /**
     * The dialog and its listeners are built only on the first call; every call then replaces the
     * working filter with a copy of the argument and refreshes the widgets.
     */
    fun show(filter: OrderFilter) {
        AnalyticsLogger.trackScreen(context, "PreOrdersFilterDialog")
        if (dialog == null) {
            dialog = Dialog(context, R.style.AppTheme_AlertDialog)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.dialog_pre_orders_filter)
            val window = dialog?.window
            val attributes = window?.attributes
            attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window?.attributes = attributes
            outsideCityCheckBox =
                dialog?.findViewById<CheckBox>(R.id.view_cb_orders_outside_city)
            autoZoomingCheckBox =
                dialog?.findViewById<CheckBox>(R.id.view_cb_enable_auto_zooming)
            dateView = dialog?.findViewById<FontableTextView>(R.id.view_et_date)
            timeView = dialog?.findViewById<FontableTextView>(R.id.view_et_time)
            timeRangeSpinner = dialog?.findViewById(R.id.view_sp_time_range)
            val orderOutsideCityParent = dialog?.findViewById<View>(R.id.view_cb_orders_outside_city_parent)
            autoZoomingParent =
                dialog?.findViewById<View>(R.id.view_cb_auto_zooming_parent)
            orderOutsideCityParent?.setOnClickListener { v ->
                onOutsideCityClicked(
                    v
                )
            }
            // Without auto-zooming settings the row is hidden and gets no listener, though
            // updateViews still writes the filter's value into its checkbox.
            if (withAutoZoomingSettings) {
                autoZoomingParent?.setOnClickListener { v ->
                    onAutoZoomingClicked(v)
                }
            } else {
                autoZoomingParent?.visibility = View.GONE
            }
            dialog?.findViewById<View>(R.id.view_btn_apply)?.setOnClickListener { v -> onApplyClicked(v) }
            dialog?.findViewById<View>(R.id.view_btn_reset)?.setOnClickListener { v -> onResetClicked(v) }
            dialog?.findViewById<View>(R.id.view_btn_close)?.setOnClickListener { v -> onCloseClicked(v) }
            val adapter = TextSpinnerAdapter(context)
            // Items are built for 30, 60 and so on up to maxTimeRange in steps of 30, each passed
            // to formatShortDuration as d * 60; a maximum of 180 gives six items, matching the
            // index rule in updateViews.
            adapter.setItems(
                (30
                .rangeTo(PreOrderSettings.maxTimeRange()) step 30).map { d-> TimeFormatter.instance.formatShortDuration(context, d * 60) }
            )
            timeRangeSpinner?.adapter = adapter
            timeRangeSpinner?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long,
                    ) {
                        // Position p maps back to a timeRange of (p + 1) * 30, the inverse of the
                        // index computed in updateViews.
                        current_filter.timeRange = (position + 1) * 30
                        updateViews()
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
            dateView?.setOnClickListener { v -> onDateClicked(v) }
            timeView?.setOnClickListener { v -> onTimeClicked(v) }
        }
        this.current_filter = filter.copy()
        updateViews()
        dialog?.show()
    }
}
