/*
 * Shows the form for booking a cargo order for tomorrow (pickup address, search radius, loader
 * count and whether the driver also loads) and passes each user change straight to the injected
 * presenter. The presenter calls back through the TomorrowOrderView methods to set the widgets,
 * switch progress, content and message box visibility, show toasts or a confirmation dialog, and
 * close the screen. Address selection goes out to a separate activity and comes back through
 * onActivityResult, which hands the chosen Place to the presenter. Dialogs created here are kept
 * in fields so onDestroyView can dismiss them.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import android.app.Activity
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
import ru.seltetia.android.pult.mvp.presenter.APSettGruzTomorrowPresenter
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.Analytics
import unnamed.AnalyticsLogger
import unnamed.AppConfig3
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.GeoPoint
import unnamed.NumberFormatter
import unnamed.OptionsDialogFragment
import unnamed.Place
import unnamed.ProgressDialogHelper
import unnamed.ResendTimer
import unnamed.TextSpinnerAdapter
import unnamed.TomorrowOrderView
import unnamed.ToastHelper

/**
 * Фрагмент для формирования заказа на завтра
 */
class APSettGruzTomorrowFragment : OptionsDialogFragment(), TomorrowOrderView {
    /**
     * Assigned by the presenter binder; being lateinit, any access before that binding throws.
     */
    @InjectPresenter lateinit var presenter: APSettGruzTomorrowPresenter

    /**
     * Created on the first showProgressDialog call and reused on later calls.
     */
    private var progressDialog: ProgressDialogHelper? = null
    private var pendingTask: ResendTimer? = null
    /**
     * Holds the confirmation built in restoreForm so it can be dismissed together with the view.
     */
    private var dialog: CustomDialog? = null

    // Представления
    private var radiusSpinner: Spinner? = null
    private var loadersSpinner: Spinner? = null
    private var driverLoaderCheckBox: CheckBox? = null
    private var addressTitleView: FontableTextView? = null
    private var addressSubtitleView: FontableTextView? = null

    private var contentView: View? = null
    private var progressView: View? = null
    private var messageBox: MMessageBox? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_ap_sett_gruz_tomorrow, container, false)

        // Ищем представления
        contentView = layout.findViewById(R.id.view_content)
        progressView = layout.findViewById(R.id.view_progress)
        messageBox = layout.findViewById(R.id.view_message_box)

        radiusSpinner = layout.findViewById(R.id.view_sp_radius)
        loadersSpinner = layout.findViewById(R.id.view_sp_loaders_count)
        driverLoaderCheckBox = layout.findViewById(R.id.view_cb_driver_loader)
        addressTitleView = layout.findViewById(R.id.view_tv_selected_address_title)
        addressSubtitleView = layout.findViewById(R.id.view_tv_selected_address_subtitle)

        // Обработчики
        layout.findViewById<View>(R.id.view_select_address_parent).setOnClickListener { openAddressSearch() }

        layout.findViewById<View>(R.id.view_bnt_reset).setOnClickListener { presenter.resetAndRender() }

        // Заполняем выпадающие списки
        val ctx = inflater.context
        val radius = TextSpinnerAdapter(ctx)
        // Eight entries, 9000 to 30000 in steps of 3000, so entry position p stands for 9000 +
        // 3000·p, the same mapping that setRadius inverts.
        radius.setItems((9000..30000 step 3000).map { NumberFormatter.formatDistance(ctx, it) })
        radiusSpinner?.adapter = radius
        radiusSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 2, for example, sends 15000.
                presenter.setRadius(9000 + position * 3000)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { /* nop */ }
        }

        val count = TextSpinnerAdapter(ctx)
        // Entries start at 0, so a position is itself the loader count, which lets setCount select
        // by count directly.
        count.setItems((0..APSettGruzFragment.maxLoadersCount()).map { it.toString() })
        loadersSpinner?.adapter = count
        loadersSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter.setCount(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) { /* nop */ }
        }

        driverLoaderCheckBox?.setOnCheckedChangeListener { _, isChecked -> presenter.setChecked(isChecked) }

        // The retry button on the message box asks the presenter to repeat its last failed
        // request.
        messageBox?.setOnRetryListener { presenter.retryRequest() }

        return layout
    }

    override fun setSelectedLocation(location: GeoPoint) {
        // Coordinates are shown as "latitude,longitude" inside the coordinates string resource.
        addressTitleView?.text = getString(R.string.coordinates, "${location.latitude},${location.longitude}")
        addressSubtitleView?.text = getString(R.string.press_for_edit_point_via_map)
    }

    override fun setSelectedAddress(address: String) {
        addressTitleView?.text = address
        addressSubtitleView?.text = getString(R.string.press_for_edit_point_via_map)
    }

    override fun clearSelectedAddress() {
        addressTitleView?.text = getString(R.string.address_not_selected)
        addressSubtitleView?.text = getString(R.string.press_for_select_point_on_map)
    }

    override fun setCount(count: Int) {
        loadersSpinner?.setSelection(count)
    }

    override fun setRadius(value: Int) {
        val current = radiusSpinner?.selectedItemPosition ?: -1
        // Inverse of the spinner mapping: 15000 gives 2, and 16000 also gives 2 because the
        // division truncates. A value below 9000, such as 6000, gives -1 and is clamped to the
        // first entry.
        val computed = (value - 9000) / 3000
        // The spinner is moved only when the index differs, so a value the spinner has just
        // reported is not pushed back to it.
        if (current != computed)
            radiusSpinner?.setSelection(Math.max(computed, 0))
    }

    override fun setChecked(value: Boolean) {
        driverLoaderCheckBox?.isChecked = value
    }

    override fun showProgress() {
        progressView?.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        progressView?.visibility = View.GONE
    }

    override fun showContent() {
        contentView?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        contentView?.visibility = View.GONE
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(requireContext(), error)
    }

    override fun hideMessageBox() {
        messageBox?.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBoxError() {
        messageBox?.setMessage(MMessageBox.MessageBoxType.CUSTOM, getString(R.string.page_temprorary_unavailable),
                getString(R.string.turn_on_schedule, AppConfig3.Settings.featureEnabled()))
        messageBox?.show(MMessageBox.MessageBoxType.CUSTOM)
    }

    override fun showMessageBox() {
        messageBox?.hide()
    }

    override fun showProgressDialog() {
        if (progressDialog == null)
            progressDialog = ProgressDialogHelper()
        progressDialog?.showWithMessage(requireContext(), getString(R.string.saving_wait))
    }

    override fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun closeScreen() {
        // Shows the saved toast first and then finishes the hosting activity; nothing happens if
        // the fragment is already detached.
        activity?.let { ToastHelper.showResource(it, R.string.saved, vibro = Analytics.VibroPattern.SHORT) }
        activity?.finish()
    }

    override fun showLocationRequired() {
        ToastHelper.showResource(requireContext(), R.string.book_application_not_selected_address,
                duration = ToastHelper.Duration.SHORT, vibro = Analytics.VibroPattern.SHORT)
    }

    /**
     * Clearing the options dialog lets the presenter reload data if it decides it must.
     */
    override fun onOptionsCleared() = presenter.requestIfNeeded()

    /**
     * Applying the options runs the same path as applySettings.
     */
    override fun onOptionsApplied() = presenter.proceed()

    fun applySettings() {
        presenter.proceed()
    }

    /**
     * Builds a confirmation that summarises the form. The address text is used when it is
     * non-empty; otherwise the coordinates are shown, with 0 for a missing point. The radius is
     * shown divided by 1000 with integer division, so 15000 shows as 15. Only the positive button
     * submits the order, and no dialog appears if there is no activity.
     */
    override fun restoreForm(radius: Int, driverLoader: Boolean, loaderCount: Int, addressText: String?, loc: GeoPoint?) {
        activity?.let { a ->
            dialog = CustomDialog.builder(a)
                    .titleRes(R.string.confirmation)
                    .messageText(getString(R.string.gruz_order_on_tomorrow_confirmation,
                            if (addressText.isNullOrEmpty()) "${loc?.latitude ?: 0},${loc?.longitude ?: 0}" else addressText,
                            getString(if (driverLoader) R.string.driver_loader else R.string.driver_not_loader),
                            loaderCount, radius / 1000))
                    .positiveButtonRes(R.string.action_save) { presenter.submitOrder() }
                    .negativeButtonRes(R.string.action_cancel)
                    .create()
            dialog?.showDialog()
        }
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "APSettGruzTomorrowFragment")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes any dialog or task still open so that none outlives the view it belongs to.
        progressDialog?.dismiss()
        pendingTask?.cancel()
        dialog?.dismiss()
    }

    fun openAddressSearch() {
        try {
            // 13 - код запроса выбора адреса
            startActivityForResult(Intent(activity, FindAddressManuallyActivity::class.java), 13)
        } catch (e: Exception) {
            // Any failure to start the search activity is reported as a generic error toast and is
            // not propagated.
            activity?.let { ToastHelper.showError(it, ErrorCatalog.GENERIC_ERROR) }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code must match the one used in openAddressSearch; cancelled results and
        // other request codes are ignored.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The extra may be absent, in which case null is passed on to the presenter.
            val address = data?.getParcelableExtra<Place>("EXTRA_OBJECT")
            presenter.onPlaceSelected(address)
        }
    }

    companion object
}
