/*
 * Shows a dialog that cannot be dismissed by back or outside taps, where the user picks extra time
 * in hours and minutes. The choice is capped by the current minute count from TimerListener. The
 * constructor builds the dialog and wires both wheels, and refresh must run next to load the
 * limit, fill the wheels or the plain text fields, and show the dialog. Save runs submit, which
 * checks selectedTotalMinutes with isValid and hands it to TimerListener. The async callback then
 * either closes the dialog or shows the error and leaves it open.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import kotlin.math.max
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.WheelView

class ExtraTimeDialog(val context: Context) {
    /**
     * Never below 1, so a setting of 0 or less lets any whole minute count pass the rounding check
     * in isValid.
     */
    private val minuteStep = max(AppComponents.featureEnabled.timerStepSetting().value, 1)
    /**
     * True when the setting reads false; it picks between editable wheels and read-only text in
     * refresh, and both wheel listeners do nothing without it.
     */
    private val wheelMode = !RideSettings.instance.wheelModeSetting().value
    private var dialog: CustomDialog? = null
    /**
     * Limits filled by refresh: maxHours and maxMinutes split maxTotalMinutes, e.g. 150 gives 2
     * and 30.
     */
    private var maxTotalMinutes: Int = 0
    private var maxHours: Int = 0
    private var maxMinutes: Int = 0
    private var selectedTotalMinutes: Int = 0
    private var hoursWheel: WheelView? = null
    private var minutesWheel: WheelView? = null
    private var errorText: TextView? = null
    private var timerText: TextView? = null
    private var hoursText: TextView? = null
    private var minutesText: TextView? = null

    init {
        dialog = CustomDialog.create(context)
            .title(R.string.gruz_finish_order_timer_title)
            .layout(R.layout.dialog_gruz_finish_order_timer)
            .cancelable(false)
            .outsideCancelable(false)
            // Save does not close it by itself: a refused value stays with its error, a sent one closes in submit.
            .dismissOnClick(false)
            .positiveButton(R.string.action_save) { submit() }
            .negativeButton(R.string.action_cancel) { dismissDialog() }
            .build()

        hoursWheel = dialog?.getDialog()?.findViewById(R.id.view_picker_hours) as WheelView?
        minutesWheel = dialog?.getDialog()?.findViewById(R.id.view_picker_minutes) as WheelView?
        errorText = dialog?.getDialog()?.findViewById(R.id.view_tv_error) as TextView?
        timerText = dialog?.getDialog()?.findViewById(R.id.view_tv_timer) as TextView?
        hoursText = dialog?.getDialog()?.findViewById(R.id.view_tv_hours) as TextView?
        minutesText = dialog?.getDialog()?.findViewById(R.id.view_tv_minutes) as TextView?

        hoursWheel?.setOnWheelViewListener(object : WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String) {
                if (!this@ExtraTimeDialog.wheelMode) {
                    return
                }
                // Keep the minutes within the limit when the maximum hour is selected
                if (hoursWheel?.seletedIndex ?: 0 == this@ExtraTimeDialog.maxHours) {
                    if (minutesWheel?.seletedIndex ?: 0 > this@ExtraTimeDialog.maxMinutes) {
                        minutesWheel?.selectIndex(this@ExtraTimeDialog.maxMinutes, false)
                    }
                }
                // Built from the wheels' selected indices, which equal hours and minutes because
                // both item lists start at 0.
                this@ExtraTimeDialog.selectedTotalMinutes =
                    ((hoursWheel?.seletedIndex ?: 0) * 60) + (minutesWheel?.seletedIndex ?: 0)
            }
        })

        // Same clamp and total as the hours listener, so a change on either wheel keeps the pair
        // within the limit.
        minutesWheel?.setOnWheelViewListener(object : WheelView.OnWheelViewListener {
            override fun onSelected(selectedIndex: Int, item: String) {
                if (!this@ExtraTimeDialog.wheelMode) {
                    return
                }
                // Keep the minutes within the limit when the maximum hour is selected
                if (hoursWheel?.seletedIndex ?: 0 == this@ExtraTimeDialog.maxHours) {
                    if (minutesWheel?.seletedIndex ?: 0 > this@ExtraTimeDialog.maxMinutes) {
                        minutesWheel?.selectIndex(this@ExtraTimeDialog.maxMinutes, false)
                    }
                }
                this@ExtraTimeDialog.selectedTotalMinutes =
                    ((hoursWheel?.seletedIndex ?: 0) * 60) + (minutesWheel?.seletedIndex ?: 0)
            }
        })

        val minutes = ArrayList<String>(10)
        for (i in 0 until 60) {
            minutes.add(i.toString())
        }
        this.minutesWheel?.setItems(minutes)
    }

    /**
     * Checks in order a positive value, no more than the limit, and a multiple of minuteStep; the
     * first failure shows its message and returns false. Example: limit 90, step 5, value 47 fails
     * the third since 47 % 5 is 2.
     */
    fun isValid(): Boolean {
        if (selectedTotalMinutes <= 0) {
            ErrorReporter.instance.showErrorText(
                context,
                context.getString(R.string.error_enter_paid_waiting_mins)
            )
            return false
        }
        if (selectedTotalMinutes > maxTotalMinutes) {
            val max = NumberFormatter.TimeFormatter.formatShortDuration(
                context,
                maxTotalMinutes * 60
            )
            ErrorReporter.instance.showErrorText(
                context,
                context.getString(R.string.error_time_must_less_then_value, max)
            )
            return false
        }
        if (minuteStep > 0 && (selectedTotalMinutes % minuteStep != 0)) {
            ErrorReporter.instance.showErrorText(
                context,
                context.getString(R.string.error_mins_round, minuteStep)
            )
            return false
        }
        return true;
    }

    fun submit() {
        if (!isValid()) {
            return;
        }
        // A true return means the request is pending and the progress shows until the callback
        // hides it; success resets paid waiting and closes, failure shows the error and keeps the
        // dialog open. A false return closes the dialog at once.
        val result = TimerListener.instance.submitExtraTime(
            selectedTotalMinutes
        ) {
            success, error ->
            dialog?.setProgressVisible(false);
            if (success) {
                PaidWaitingTracker.instance.resetPaidWaiting();
                dismissDialog();
            } else {
                ErrorReporter.instance.showError(context, error ?: ErrorCatalog.GENERIC_ERROR);
            }
        }
        if (result) {
            dialog?.setProgressVisible(true);
        } else {
            dismissDialog();
        }
    }

    fun refresh() {
        AnalyticsLogger.trackScreen(context, "GruzEditDopTimeDialog");
        // The current minute count is both the limit and the starting selection, so the dialog
        // opens at the maximum; zero or negative gives 0 hours and 0 minutes.
        val total = TimerListener.instance.currentMinutes();
        this.maxTotalMinutes = total
        this.selectedTotalMinutes = total
        if (maxTotalMinutes > 0) {
            this.maxHours = maxTotalMinutes / 60
            this.maxMinutes = maxTotalMinutes % 60
        } else {
            this.maxHours = 0
            this.maxMinutes = 0
        }
        // Only the hours are capped, not maxTotalMinutes: 7300 minutes gives 121 hours 40 minutes,
        // shown as 120 and 40.
        if (maxHours > 120) {
            maxHours = 120
        }

        if (wheelMode) {
            hoursWheel?.setVisibility(View.VISIBLE);
            hoursWheel?.setItems((0..maxHours).map { "${it}" })
            hoursWheel?.selectIndex(this.maxHours, true)
            minutesWheel?.setVisibility(View.VISIBLE)
            minutesWheel?.selectIndex(this.maxMinutes, true)
            errorText?.setVisibility(View.VISIBLE)
            errorText?.setText(
                context.getString(
                    R.string.error_time_must_less_then_value,
                    NumberFormatter.TimeFormatter.formatShortDuration(
                        context,
                        this.maxTotalMinutes * 60
                    )
                )
            )
            hoursText?.setVisibility(View.GONE);
            minutesText?.setVisibility(View.GONE);
        } else {
            // Without wheels the limit is shown as fixed text and the listeners ignore input, so
            // Save sends the limit set above.
            hoursText?.setVisibility(View.VISIBLE);
            minutesText?.setVisibility(View.VISIBLE);
            hoursText?.setText(maxHours.toString());
            minutesText?.setText(maxMinutes.toString());
            hoursWheel?.setVisibility(View.GONE);
            minutesWheel?.setVisibility(View.GONE);
            errorText?.setVisibility(View.GONE);
        }
        dialog?.show()
    }

    fun dismissDialog() {
        // Any exception from dismiss is swallowed, so Cancel and the submit paths can call this
        // without it propagating.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
    }
}
