/*
 * Fragment for a reservation-settings form: a chosen address or map point, a search radius, a time
 * range, a date and time, and an optional "not notify" time window. Every user action goes to the
 * Moxy-injected presenter: clicks, spinner selections, picker results and the place returned by
 * FindAddressManuallyActivity. The presenter answers through the SelectionSettingsReservationView
 * methods, which fill texts, move spinner selections, toggle progress and message box, and open
 * dialogs. View references are set in onCreateView and stay null until then, so every view call is
 * null-safe. The picker dialogs, the confirmation dialog, the timer and the progress helper are
 * created lazily, reused, and dismissed or cancelled in onDestroyView.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.Spinner

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.APSettTaxiReservationPresenter
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox

import unnamed.AnalyticsLogger
import unnamed.Analytics
import unnamed.AppConfig3
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.GeoPoint
import unnamed.NumberFormatter
import unnamed.OptionsDialogFragment
import unnamed.Place
import unnamed.ProgressDialogHelper
import unnamed.ResendTimer
import unnamed.SelectionSettingsReservationView
import unnamed.SimpleSpinnerAdapter
import unnamed.ToastHelper

class APSettTaxiReservationFragment : OptionsDialogFragment(), SelectionSettingsReservationView {

    private var contentView: View? = null
    private var progressView: View? = null
    private var messageBox: MMessageBox? = null
    private var timePickerDialog: TimePickerDialog? = null
    private var datePickerDialog: DatePickerDialog? = null
    private var resendTimer: ResendTimer? = null
    private var progressDialogHelper: ProgressDialogHelper? = null
    private var customDialog: CustomDialog? = null

    private var distanceSpinner: Spinner? = null
    private var timeRangeSpinner: Spinner? = null
    private var dateView: FontableTextView? = null
    private var timeView: FontableTextView? = null

    private var notNotifyTimeParent: View? = null
    private var notNotifyFromView: FontableTextView? = null
    private var notNotifyToView: FontableTextView? = null
    private var notNotifyCheckBox: CheckBox? = null
    private var selectedAddressTitleView: FontableTextView? = null
    private var selectedAddressSubtitleView: FontableTextView? = null

    /**
     * Assigned only by APSettTaxiReservationFragment$$PresentersBinder.bind, never in this class.
     */
    @InjectPresenter
    lateinit var presenter: APSettTaxiReservationPresenter

    /**
     * Records which time field opened the shared time picker. The picker's listener reads this
     * field when a time is chosen, so one dialog instance serves BASE, NOT_NOTIFY_FROM and
     * NOT_NOTIFY_TO.
     */
    private var notifyTarget = NotifyTarget.NOT_NOTIFY_FROM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_ap_sett_taxi_reservation, container, false)
        // Only the inner content container is kept in the field; the inflated root, held in the
        // local of the same name, is what this method returns.
        this.contentView = contentView.findViewById(R.id.view_content)
        this.progressView = contentView.findViewById(R.id.view_progress)
        this.messageBox = contentView.findViewById(R.id.view_message_box)
        this.selectedAddressTitleView = contentView.findViewById(R.id.view_tv_selected_address_title)
        this.selectedAddressSubtitleView = contentView.findViewById(R.id.view_tv_selected_address_subtitle)

        this.distanceSpinner = contentView.findViewById(R.id.view_sp_radius)
        this.timeRangeSpinner = contentView.findViewById(R.id.view_sp_time_range)

        this.dateView = contentView.findViewById(R.id.view_et_date)
        this.timeView = contentView.findViewById(R.id.view_et_time)

        this.notNotifyTimeParent = contentView.findViewById(R.id.view_ed_not_notify_time_parent)
        this.notNotifyFromView = contentView.findViewById(R.id.view_ed_not_notify_time_from)
        this.notNotifyToView = contentView.findViewById(R.id.view_ed_not_notify_time_to)
        this.notNotifyCheckBox = contentView.findViewById(R.id.view_cb_not_notify)

        contentView.findViewById<View>(R.id.view_not_notify_parent).setOnClickListener { presenter.onNotNotifyClick() }
        contentView.findViewById<View>(R.id.view_bnt_reset).setOnClickListener { presenter.onResetClick() }
        contentView.findViewById<View>(R.id.view_btn_select_on_map).setOnClickListener { openFindAddress() }

        // The radius list holds four items, 500, 1000, 1500 and 2000 metres, each divided by
        // 1000.0 for display, so 1500 is formatted from 1.5.
        val distanceAdapter = SimpleSpinnerAdapter(inflater.context)

        // Radius options in metres, shown in kilometres
        distanceAdapter.setItems((500..2000 step 500).map { number ->
            getString(R.string.distance_km, NumberFormatter.formatNumber(number / 1000.0))
        })
        distanceSpinner?.adapter = distanceAdapter
        distanceSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // (position + 1) * 500 turns the index back into metres: position 0 gives 500 and
                // position 3 gives 2000. The item order and this formula must stay in step.
                // Android also calls this for the spinner's initial selection and after
                // setSelection.
                presenter.onRadiusSelected((position + 1) * 500)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        // The time list holds six items, 10 to 60 minutes. Each value is multiplied by 60 before
        // formatting, so 40 minutes is passed as 2400.
        val timeAdapter = SimpleSpinnerAdapter(inflater.context)

        // Time range options in minutes, formatted from seconds
        timeAdapter.setItems((10..60 step 10).map { number ->
            NumberFormatter.TimeFormatter.formatShortDuration(inflater.context, number * 60)
        })
        timeRangeSpinner?.adapter = timeAdapter
        timeRangeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // (position + 1) * 10 turns the index back into minutes: position 0 gives 10 and
                // position 5 gives 60.
                presenter.onTimeRangeSelected((position + 1) * 10)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { }
        }

        dateView?.setOnClickListener { presenter.onDateClick() }
        // All three time fields go through onTimeClick. The NotifyTarget tells the presenter which
        // field was clicked, and the presenter hands it back in showTimePicker.
        timeView?.setOnClickListener { presenter.onTimeClick(NotifyTarget.BASE) }
        notNotifyFromView?.setOnClickListener { presenter.onTimeClick(NotifyTarget.NOT_NOTIFY_FROM) }
        notNotifyToView?.setOnClickListener { presenter.onTimeClick(NotifyTarget.NOT_NOTIFY_TO) }

        messageBox?.setOnActionListener { presenter.onRetryClick() }

        return contentView
    }

    /**
     * The dialogs, the timer and the progress helper are dismissed or cancelled with the view.
     * Their fields stay set, so a recreated view reuses the same instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        timePickerDialog?.dismiss()
        datePickerDialog?.dismiss()

        resendTimer?.cancel()
        progressDialogHelper?.dismiss()

        customDialog?.dismiss()
    }

    override fun showContent() {
        contentView?.visibility = View.VISIBLE
    }

    override fun showProgress() {
        progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView?.visibility = View.GONE
    }

    /**
     * The helper is created on first use and reused afterwards.
     */
    override fun showProgressDialog() {
        if (progressDialogHelper == null) {
            progressDialogHelper = ProgressDialogHelper()
        }
        progressDialogHelper?.showWithMessage(requireContext(), getString(R.string.saving_wait))
    }

    override fun hideProgressDialog() {
        progressDialogHelper?.dismiss()
    }

    /**
     * Hides the message box.
     */
    override fun showMessageBox() {
        messageBox?.hide()
    }

    /**
     * Shows the box in its EMPTY form.
     */
    override fun showMessageBoxError() {
        messageBox?.show(MMessageBox.MessageBoxType.EMPTY)
    }

    /**
     * Shows the box in its CONNECTION_ERROR form.
     */
    override fun hideMessageBox() {
        messageBox?.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBoxError() {
        // Sets a title and a subtitle that embeds the scheduleTime from AppConfig3.featureEnabled,
        // then shows the box with the same CUSTOM type.
        messageBox?.setCustomMessage(MMessageBox.MessageBoxType.CUSTOM,
                getString(R.string.page_temprorary_unavailable),
                getString(R.string.turn_on_schedule, AppConfig3.featureEnabled.scheduleTime()))
        messageBox?.show(MMessageBox.MessageBoxType.CUSTOM)
    }

    /**
     * Clearing the options asks the presenter to request data, while applying them (below) saves
     * the settings.
     */
    override fun onOptionsCleared() {
        presenter.requestIfNeeded()
    }

    override fun onOptionsApplied() {
        presenter.saveSettings()
    }

    override fun hideContent() {
        contentView?.visibility = View.GONE
    }

    /**
     * Public method that saves the settings through the presenter; it does not reload them.
     */
    fun refreshFromPresenter() {
        presenter.saveSettings()
    }

    /**
     * The ResendTimer is created once per fragment. Each call starts it again with a callback that
     * calls saveSettings.
     */
    override fun updateData() {
        if (resendTimer == null) {
            resendTimer = ResendTimer(requireContext())
        }
        resendTimer?.start { presenter.saveSettings() }
    }

    override fun closeScreen() {
        // activity!! throws if the fragment is detached. After the toast the hosting activity is
        // finished, so the whole screen closes, not only this fragment.
        ToastHelper.showResource(activity!!, R.string.saved, vibro = Analytics.VibroPattern.SHORT)
        activity?.finish()
    }

    override fun showRoute(from: String, to: String) {
        // Both values are inserted into one resource message, shown as a long toast with a short
        // vibration.
        val string = getString(R.string.book_application_incorrect_date, from, to)
        ToastHelper.showMessage(requireContext(), string, ToastHelper.Duration.LONG, Analytics.VibroPattern.SHORT)
    }

    override fun setDate(date: String) {
        dateView?.text = date
    }

    /**
     * Writes the base time field, timeView.
     */
    override fun setFromTime(time: String) {
        timeView?.text = time
    }

    /**
     * Fills the start field of the not-notify window through the R.string.from template.
     */
    override fun setToTime(time: String) {
        notNotifyFromView?.text = getString(R.string.from, time)
    }

    /**
     * Fills the end field of the not-notify window through the R.string.to template.
     */
    override fun setTime(time: String) {
        notNotifyToView?.text = getString(R.string.to, time)
    }

    override fun setSelectedAddress(name: String) {
        selectedAddressTitleView?.text = name
        selectedAddressSubtitleView?.setText(R.string.press_for_edit_point_via_map)
    }

    override fun setSelectedLocation(location: GeoPoint) {
        // Coordinates are joined as "latitude,longitude" with no space, for example "55.7,37.6".
        selectedAddressTitleView?.text = getString(R.string.coordinates, "${location.latitude},${location.longitude}")
        selectedAddressSubtitleView?.setText(R.string.press_for_edit_point_via_map)
    }

    override fun clearSelectedAddress() {
        selectedAddressTitleView?.setText(R.string.address_not_selected)
        selectedAddressSubtitleView?.setText(R.string.press_for_select_point_on_map)
    }

    /**
     * setSelection is called only when the index differs from the one already shown.
     */
    override fun selectPosition(position: Int) {
        if (timeRangeSpinner?.selectedItemPosition != position) {
            timeRangeSpinner?.setSelection(position)
        }
    }


    /**
     * Acts on the distance spinner. An index outside 0..3, the four radius items, falls back to 0
     * (500 m). For example, -1 selects 0 and 2 selects 1500 m. Nothing happens when the index
     * already matches.
     */
    override fun removePosition(position: Int) {
        if (distanceSpinner?.selectedItemPosition != position) {
            if (position < 0 || position >= 4) {
                distanceSpinner?.setSelection(0)
            } else {
                distanceSpinner?.setSelection(position)
            }
        }
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(activity!!, error)
    }

    /**
     * The flag sets the checkbox and the enabled state of both not-notify time fields, and dims
     * their parent to half opacity when false.
     */
    override fun setButtonEnabled(flag: Boolean) {
        notNotifyCheckBox?.isChecked = flag
        notNotifyFromView?.isEnabled = flag
        notNotifyToView?.isEnabled = flag
        notNotifyTimeParent?.alpha = if (flag) 1f else 0.5f
    }

    /**
     * notifyTarget is set first because the listener reads it when a time is picked. The dialog is
     * built once with the first hour and minute on a 24-hour clock; later calls only move it with
     * updateTime.
     */
    override fun showTimePicker(what: NotifyTarget, hour: Int, minute: Int) {
        notifyTarget = what
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                presenter.onTimeSelected(notifyTarget, hour, minute)
            }, hour, minute, true)
        } else {
            timePickerDialog?.updateTime(hour, minute)
        }
        timePickerDialog?.show()
    }

    /**
     * The dialog is built only while a context is attached. If context is null on the first call,
     * datePickerDialog stays null and show does nothing. The month follows DatePickerDialog's
     * zero-based convention in both directions.
     */
    override fun showDatePicker(year: Int, month: Int, day: Int) {
        if (datePickerDialog == null) {
            context?.let {
                datePickerDialog = DatePickerDialog(it, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    presenter.onDateSelected(year, month, dayOfMonth)
                }, year, month, day)
            }
        } else {
            datePickerDialog?.updateDate(year, month, day)
        }
        datePickerDialog?.show()
    }

    override fun resetForm() {
        // The confirmation dialog is built once, and only while an activity is attached. Only its
        // positive button calls the presenter, through onCancelReservationConfirmed; the negative
        // button has no callback here.
        if (customDialog == null &&  activity != null) {
            customDialog = CustomDialog.builder(activity!!)
                    .titleRes(R.string.attention)
                    .messageRes(R.string.current_reservation_will_be_cancel)
                    .positiveButtonRes(R.string.action_continue) { presenter.onCancelReservationConfirmed() }
                    .negativeButtonRes(R.string.action_cancel)
                    .create()
        }

        customDialog?.show()
    }

    override fun onCancelled() {
        super.onCancelled()
        // Logs this screen name to analytics after the base handling.
        AnalyticsLogger.trackFragmentScreen(this, "APSettTaxiReservationFragment")
    }

    fun openFindAddress() {
        try {
            // Request code 13 must match the check in onActivityResult. Any exception from
            // starting the activity becomes a generic error toast when an activity is attached.
            startActivityForResult(Intent(activity, FindAddressManuallyActivity::class.java), 13)
        } catch (e: Exception) {
            activity?.let { ToastHelper.showError(it, ErrorCatalog.GENERIC_ERROR) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // place is null when the intent or the "EXTRA_OBJECT" extra is missing, and it is
            // passed to the presenter as is.
            val place = data?.getParcelableExtra<Place>("EXTRA_OBJECT")
            presenter.onPlaceSelected(place)
        }
    }

    /**
     * Names the time field a picker belongs to: BASE is timeView, and NOT_NOTIFY_FROM and
     * NOT_NOTIFY_TO are the two ends of the not-notify window.
     */
    enum class NotifyTarget {
        BASE,
        NOT_NOTIFY_FROM,
        NOT_NOTIFY_TO,
    }

    companion object
}
