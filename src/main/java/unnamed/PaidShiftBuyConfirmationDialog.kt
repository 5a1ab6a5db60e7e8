/*
 * Shows a reusable confirmation dialog for buying a paid shift and reports the user's choice
 * through onConfirmed. show builds the dialog and looks up its views on the first call only, then
 * fills them from the given shift on every call. The stored shift and the day-to-index list
 * written by show are what confirm reads later. Shifts scheduled by days of week need a picked
 * day, which is passed to onConfirmed; other shifts confirm with null. The dialog dismisses itself
 * after a confirmation.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.SegmentedView

class PaidShiftBuyConfirmationDialog(private val context: Context, private val onConfirmed: (day: Int?) -> Unit) {

    /**
     * Created on the first show and kept for later calls; the view fields below come from it.
     */
    private var dialog: Dialog? = null
    /**
     * Set by show and cleared by dismiss; confirm branches on its schedule type.
     */
    private var shift: PaidShift? = null
    private var titleView: FontableTextView? = null
    private var descriptionView: FontableTextView? = null
    private var priceView: FontableTextView? = null
    private var daySelector: SegmentedView? = null
    private var progressView: View? = null
    private var warningView: TextView? = null
    /**
     * Maps each selector position to a day number one higher than its bit index in the shift's day
     * mask.
     */
    private var selectedIndices = ArrayList<Int>()
    private val weekDayNames = FormatUtils.getShortWeekdays2()

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onBuyClick(view: View) {
        confirm()
    }

    /**
     * Any exception thrown while dismissing the dialog is swallowed.
     */
    fun dismiss() {
        shift = null
        try {
            dialog?.dismiss()
        } catch (ex: Exception) {
        }
    }

    /**
     * Builds one line per fact and joins them with newlines; the partner commission line is left
     * out when its value is NaN.
     */
    private fun buildDetails(shift: PaidShift): String {
        val lines = ArrayList<String>()
        lines += context.getString(R.string.commision) + " " + NumberFormatter.formatNumber(shift.commissionPercent) + "%"
        if (!shift.partnerCommissionPercent.isNaN()) {
            lines += context.getString(R.string.partner_commision_full) + " " + NumberFormatter.formatNumber(shift.partnerCommissionPercent) + "%"
        }
        if (AppConfig3.featureEnabled.callCenterCommission().value > 0) {
            lines += context.getString(R.string.pay_shift_call_center_included)
        }
        // Time-range schedules show their time text alone, while other schedules get a "time of
        // action" label in front.
        if (shift.scheduleType == PaidShift.ScheduleType.TIME_RANGE) {
            lines += shift.timeText(context)
        } else {
            lines += context.getString(R.string.time_of_action) + " " + shift.timeText(context)
        }
        return lines.joinToString("\n")
    }

    fun confirm() {
        // If shift is null, for example after dismiss, this check fails and the else branch
        // confirms with a null day.
        if (shift?.scheduleType == PaidShift.ScheduleType.DAYS_OF_WEEK) {
            val selectedIndex = daySelector?.get_selected() ?: -1
            if (selectedIndex >= 0) {
                // With a mask that has bits 0 and 2 set, selectedIndices is [1, 3], so picking the
                // second segment passes 3.
                val day = selectedIndices.getOrNull(selectedIndex)
                if (day != null) {
                    onConfirmed(day)
                    dismiss()
                } else {
                    ToastHelper.showError(context, ErrorCatalog.TO_BUY_SELECT_A_DAY)
                }
            } else {
                ToastHelper.showError(context, ErrorCatalog.TO_BUY_SELECT_A_DAY)
            }
        } else {
            onConfirmed(null)
            dismiss()
        }
    }

    /**
     * Builds the dialog only when none exists yet, so a later call only refills the views it
     * already has.
     */
    fun show(shift: PaidShift) {
        AnalyticsLogger.trackScreen(context, "PaidShiftBuyConfirmationDialog")
        if (dialog == null) {
            val d = Dialog(context, R.style.AppTheme_AlertDialog).also {
                dialog = it
                it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.window?.attributes?.windowAnimations = R.style.DialogAnimation
                it.requestWindowFeature(Window.FEATURE_NO_TITLE)
                it.setContentView(R.layout.dialog_paid_shift_buy_confimation)
            }
            val window = d.window
            val windowLp = window?.attributes?.apply {
                gravity = Gravity.CENTER
            }
            window?.attributes = windowLp
            titleView = d.findViewById(R.id.view_tv_title)
            descriptionView = d.findViewById(R.id.view_tv_description)
            priceView = d.findViewById(R.id.view_tv_price_value)
            daySelector = d.findViewById(R.id.view_day_selector)
            progressView = d.findViewById(R.id.view_progress_fullscreen)
            warningView = d.findViewById(R.id.view_tv_warning)
            d.findViewById<View>(R.id.view_btn_cancel)?.setOnClickListener(this::onCancelClick)
            d.findViewById<View>(R.id.view_btn_buy)?.setOnClickListener(this::onBuyClick)
            // Lists every weekday at first; for day-of-week shifts the list is replaced further
            // down with only the allowed days.
            daySelector?.setItems(FormatUtils.getShortWeekdays2())
            progressView?.also {
                ViewUtils.setHeight(it, DimensionHelper.dp(context, 50))
            }
        }
        this.shift = shift
        titleView?.setText(if (shift.scheduleType == PaidShift.ScheduleType.DAYS_OF_WEEK) R.string.to_buy_select_a_day else R.string.buy_a_shift)
        descriptionView?.setText(buildDetails(shift))
        when (shift.rewardType) {
            PaidShift.RewardType.FOR_MONEY -> {
                 priceView?.setText(NumberFormatter.Price(shift.value).setExplodeWithSpace(false).toDisplayText())
            }
            PaidShift.RewardType.FOR_BALLS -> {
                priceView?.setText(context.resources.getQuantityString(R.plurals.balls_count, shift.value, shift.value))
            }
            PaidShift.RewardType.UNKNOWN -> {
                priceView?.setText(shift.value.toString())
            }
            else -> {}
        }
        if (shift.scheduleType == PaidShift.ScheduleType.DAYS_OF_WEEK) {
            // Clearing here stops an earlier shift's days from mapping onto the new selector
            // positions.
            selectedIndices.clear()
            daySelector?.visibility = View.VISIBLE
            val selectedDaysTitles = ArrayList<String>()
            // When selectedDays is null, no days are added and the selector is left empty.
            shift.selectedDays?.toLong()?.let { dm ->
                weekDayNames.indices.forEach { index ->
                    if (BitMask.isBitSet(dm, index)) {
                        selectedDaysTitles += weekDayNames[index]
                        selectedIndices += (index + 1)
                    }
                }
            }
            daySelector?.setItems(selectedDaysTitles, -1)
        } else {
            daySelector?.visibility = View.GONE
        }
        // The warning view is shown only when the text is non-empty and is hidden otherwise.
        val warningText = shift.warningText(context)
        if (warningText.isNotEmpty()) {
            warningView?.visibility = View.VISIBLE
            warningView?.text = warningText
        } else {
            warningView?.visibility = View.GONE
        }
        dialog?.show()
    }

    fun hideProgress() {
        progressView?.visibility = View.GONE
    }

    fun showProgress() {
        progressView?.visibility = View.VISIBLE
    }
}
