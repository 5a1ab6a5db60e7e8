/*
 * Builds the cargo settings form from the fragment_ap_sett_gruz layout and acts as the passive
 * view of APSettGruzPresenter. Every spinner, switch, address and list change is forwarded to the
 * presenter, and the presenter pushes state back through the GruzSettingsView methods. View
 * references are nullable fields found in onCreateView and touched only through safe calls. Saving
 * starts from onOptionsApplied and shows a progress dialog. clearState then finishes the host
 * activity, while showEmptyState starts a timer that saves again. The home address is picked in
 * FindAddressManuallyActivity and comes back through onActivityResult under request code 14.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ap_sett.APSettGruzPresenter
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.CalculationSettings
import unnamed.CarClassAdapter
import unnamed.CountSpinnerAdapter
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.GruzSettingsView
import unnamed.LocalizedActivity
import unnamed.NumberFormatter
import unnamed.OptionsDialogFragment
import unnamed.Place
import unnamed.ProgressDialogHelper
import unnamed.ResendTimer
import unnamed.SettingsAdapter
import unnamed.ToastHelper

/**
 * Order-selection settings of the cargo (GRUZ) mode: search radius, ILS and auction order
 * switches, "I work as a loader", the number of loaders, help, the home address and the car
 * classes and options. The host saves through [onOptionsApplied].
 */
class APSettGruzFragment : OptionsDialogFragment(), GruzSettingsView {

    @InjectPresenter
    lateinit var presenter: APSettGruzPresenter

    /**
     * These are found by id in onCreateView; an id missing from the layout leaves its field null,
     * and its feature then does nothing through the safe calls.
     */
    private var contentView: View? = null
    private var progressView: View? = null
    private var messageBox: MMessageBox? = null
    private var radiusParent: View? = null
    private var radiusSpinner: Spinner? = null
    private var loadersSpinner: Spinner? = null
    private var ilsSwitch: SwitchCompat? = null
    private var auctionSwitch: SwitchCompat? = null
    private var loaderSwitch: SwitchCompat? = null
    private var helpSwitch: SwitchCompat? = null
    private var homeAddressParent: View? = null
    private var homeAddressSubtitle: FontableTextView? = null
    private var clearHomeAddress: View? = null
    /**
     * Holds display labels only; the presenter receives the spinner position, not the radius.
     */
    private var radiusAdapter: CarClassAdapter? = null
    private var settingsAdapter: SettingsAdapter? = null

    /**
     * Created lazily and reused; onDestroyView closes the dialogs and cancels the timer but keeps
     * the objects in these fields.
     */
    private var savingDialog: ProgressDialogHelper? = null
    private var retryTimer: ResendTimer? = null
    private var detailsDialog: CustomDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_ap_sett_gruz, container, false)
        val context = inflater.context
        contentView = layout.findViewById(R.id.view_content)
        progressView = layout.findViewById(R.id.view_progress)
        messageBox = layout.findViewById(R.id.view_message_box)
        radiusParent = layout.findViewById(R.id.view_radius_parent)
        radiusSpinner = layout.findViewById(R.id.view_sp_radius)
        loadersSpinner = layout.findViewById(R.id.view_sp_loaders_count)
        ilsSwitch = layout.findViewById(R.id.view_switch_ils_orders)
        auctionSwitch = layout.findViewById(R.id.view_switch_auction_orders)
        loaderSwitch = layout.findViewById(R.id.view_switch_loader)
        helpSwitch = layout.findViewById(R.id.view_switch_help)
        homeAddressParent = layout.findViewById(R.id.view_home_address_parent)
        homeAddressSubtitle = layout.findViewById(R.id.view_tv_home_address_subtitle)
        clearHomeAddress = layout.findViewById(R.id.view_btn_clear_home_address)

        radiusAdapter = CarClassAdapter(context)
        radiusSpinner?.adapter = radiusAdapter
        // onItemSelected also fires for setSelection and for the spinner's first layout, so the
        // presenter can hear position 0 before any user choice.
        radiusSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter.selectTabAt(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Position n is n loaders.
        loadersSpinner?.adapter = CountSpinnerAdapter(context).apply {
            // With maxLoadersCount() = 3 this gives four items, "0" to "3".
            items = (0..maxLoadersCount()).map { it.toString() }
        }
        loadersSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                presenter.selectPosition(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // The switches report taps only; the presenter sets their state back.
        ilsSwitch?.setOnClickListener { presenter.refreshIlsOrders() }
        auctionSwitch?.setOnClickListener { presenter.refreshAuctionOrders() }
        // Unlike the click listeners above, these fire on every checked change, including one made
        // in code. setAutoRenewChecked and setSoundChecked therefore assign only when the state
        // differs, so they do not echo an unchanged value back.
        loaderSwitch?.setOnCheckedChangeListener { _, checked -> presenter.setSecondOption(checked) }
        helpSwitch?.setOnCheckedChangeListener { _, checked -> presenter.setFirstOption(checked) }

        // When hideHomeAddressState disables the row, taps on it do not reach this listener.
        homeAddressParent?.setOnClickListener { openAddressSearch() }
        clearHomeAddress?.setOnClickListener { presenter.clearAddress() }

        settingsAdapter = SettingsAdapter(context) { category, id -> presenter.onItemToggled(category, id) }
        layout.findViewById<RecyclerView>(R.id.view_recycler_view).apply {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = settingsAdapter
        }

        // Reloads the settings after a loading failure that hideMessageBox put on screen.
        messageBox?.setOnActionListener { presenter.loadSettings() }
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The objects stay in their fields, so showSavingProgress and showEmptyState reuse them if
        // they are called again.
        savingDialog?.dismiss()
        retryTimer?.cancel()
        detailsDialog?.dismiss()
    }

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "APSettGruzFragment")
    }

    /** The host's save action. */
    override fun onOptionsApplied() {
        presenter.saveSettings()
    }

    override fun onOptionsSaved(typeAutoId: Int, map: MutableMap<Int, Boolean>) {
        presenter.updateOptionStates(typeAutoId, map)
    }

    /**
     * Sets the ILS switch. Assigning isChecked does not call its click listener, so the presenter
     * is not notified back.
     */
    override fun setEnabledFlag(flag: Boolean) {
        ilsSwitch?.isChecked = flag
    }

    /**
     * Sets the auction switch, with the same effect as setEnabledFlag: its click listener is not
     * called.
     */
    override fun setNotificationsEnabled(flag: Boolean) {
        auctionSwitch?.isChecked = flag
    }

    /** The home address is the driver's to set here. */
    override fun showHomeAddressState() {
        homeAddressParent?.isEnabled = true
        clearHomeAddress?.visibility = View.VISIBLE
    }

    /** The home address comes from the "go home" geozone: shown, not edited here. */
    override fun hideHomeAddressState() {
        homeAddressParent?.isEnabled = false
        clearHomeAddress?.visibility = View.GONE
    }

    override fun showContent() {
        contentView?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        contentView?.visibility = View.GONE
    }

    override fun showLoading() {
        progressView?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progressView?.visibility = View.GONE
    }

    override fun showSavingProgress() {
        // Made once and reused; requireActivity throws if the fragment is no longer attached when
        // progress is asked for.
        if (savingDialog == null) savingDialog = ProgressDialogHelper()
        savingDialog?.showWithMessage(requireActivity(), getString(R.string.saving_wait))
    }

    override fun hideSavingProgress() {
        savingDialog?.dismiss()
    }

    /** Saving failed: a retry prompt that saves again. */
    override fun showEmptyState() {
        // The timer is built once with the activity current at that time and reused for every
        // later failure.
        if (retryTimer == null) retryTimer = ResendTimer(requireActivity())
        retryTimer?.start { presenter.saveSettings() }
    }

    /** Saved (or nothing to save): the settings screen closes. */
    override fun clearState() {
        (activity as? LocalizedActivity)?.finish()
    }

    override fun selectIndex(index: Int) {
        // Skips negative indexes and the position already selected, so no setSelection is made for
        // them; e.g. index 2 while 2 is selected does nothing.
        if (index >= 0 && radiusSpinner?.selectedItemPosition != index) radiusSpinner?.setSelection(index)
    }

    override fun selectPosition(position: Int) {
        if (position >= 0 && loadersSpinner?.selectedItemPosition != position) {
            // Clamped to the last spinner item: a position of 5 selects 3, the highest loaders
            // count offered.
            loadersSpinner?.setSelection(position.coerceAtMost(maxLoadersCount()))
        }
    }

    override fun showAddress(address: String?) {
        // Both null and an empty address show the not-set text.
        if (address.isNullOrEmpty()) homeAddressSubtitle?.setText(R.string.home_address_not_set)
        else homeAddressSubtitle?.text = address
    }

    override fun showAddressDetails(address: Place?) {
        // Any earlier details dialog is closed first, so at most one is open; a null place only
        // closes it.
        detailsDialog?.dismiss()
        detailsDialog = null
        if (address == null) return
        // A missing or empty street address falls back to coordinates joined as "lat,lon" into
        // R.string.coordinates; e.g. latitude 10.5 and longitude 20.25 give "10.5,20.25".
        val text = address.address?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.coordinates, "${address.location.latitude},${address.location.longitude}")
        detailsDialog = CustomDialog.builder(requireActivity())
            .titleRes(R.string.home_address)
            .messageText(text)
            .positiveButtonRes(R.string.action_close)
            .create()
        detailsDialog?.show()
    }

    /** The presenter has the content to show: no message over it. */
    override fun showMessageBox() {
        messageBox?.hide()
    }

    /** Loading failed: the connection error with its retry button. */
    override fun hideMessageBox() {
        messageBox?.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        // Errors here are toasts on the activity, not the message box, and they are dropped if the
        // fragment is detached.
        activity?.let { ToastHelper.showError(it, error) }
    }

    override fun showSettings(settings: CalculationSettings) {
        // Rebinds every row after the new settings are set.
        settingsAdapter?.setSettings(settings)
        settingsAdapter?.notifyDataSetChanged()
    }

    override fun setAutoRenewChecked(checked: Boolean) {
        if (loaderSwitch?.isChecked != checked) loaderSwitch?.isChecked = checked
    }

    override fun setSoundChecked(checked: Boolean) {
        if (helpSwitch?.isChecked != checked) helpSwitch?.isChecked = checked
    }

    /** The items are radii, shown as distances. */
    override fun showItems(items: List<Int>) {
        // Each radius becomes a localized distance label in the same order, so spinner position i
        // stands for items[i]; requireContext throws if the fragment is detached.
        radiusAdapter?.setItems(items.map { NumberFormatter.formatDistance(requireContext(), it) })
    }

    override fun showRadiusSelection() {
        radiusParent?.visibility = View.VISIBLE
    }

    override fun hideRadiusSelection() {
        radiusParent?.visibility = View.GONE
    }

    private fun openAddressSearch() {
        try {
            // Any exception from starting the search, such as no matching activity, is shown as a
            // generic error toast.
            startActivityForResult(Intent(activity, FindAddressManuallyActivity::class.java), REQUEST_HOME_ADDRESS)
        } catch (e: Exception) {
            activity?.let { ToastHelper.showError(it, ErrorCatalog.GENERIC_ERROR) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to this request is used. The place is null if the extra is
        // absent, and setAddress receives it as it is.
        if (requestCode == REQUEST_HOME_ADDRESS && resultCode == Activity.RESULT_OK) {
            presenter.setAddress(data?.getParcelableExtra<Place>("EXTRA_OBJECT"))
        }
    }

    companion object {
        /**
         * Ties the address search's result back to this fragment in onActivityResult.
         */
        private const val REQUEST_HOME_ADDRESS = 14
        private const val MAX_LOADERS_COUNT = 3

        /** The most loaders a cargo driver can take along (the loader spinners offer 0..this). */
        @JvmStatic
        fun maxLoadersCount(): Int = MAX_LOADERS_COUNT
    }
}
