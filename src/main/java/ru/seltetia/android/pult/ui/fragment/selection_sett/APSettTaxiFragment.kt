/*
 * Hosts the taxi settings screen: it inflates a view binding, wires a spinner, two optional order
 * buttons, a settings list and a message-box button to the presenter, and implements the view
 * interface that the presenter calls back into. User input goes from listeners and adapters into
 * presenter methods, and presenter output comes back through the overridden view methods. Those
 * methods reach widgets only through the nullable binding, so calls made after onDestroyView
 * change nothing. The two dialogs are created on first use, kept for reuse and dismissed together
 * with the view.
 */
package ru.seltetia.android.pult.ui.fragment.selection_sett

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ap_sett.APSettTaxiPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.APSettTaxiBinding
import unnamed.App
import unnamed.BuildVariantChecker
import unnamed.CalculationSettings
import unnamed.CarClassAdapter
import unnamed.ErrorCatalog.ErrorInfo
import unnamed.FeatureFlags
import unnamed.NumberFormatter
import unnamed.OptionsDialogFragment
import unnamed.ProgressDialogHelper
import unnamed.ResendTimer
import unnamed.SettingsAdapter
import unnamed.TaxiSettingsView
import unnamed.ToastHelper
import unnamed.LocalizedActivity
import unnamed.Analytics.VibroPattern

/**
 * Taxi settings fragment. Shows tabs with different set of settings. Also handles options clicks
 * and passes them to presenter
 */
class APSettTaxiFragment : OptionsDialogFragment(), TaxiSettingsView {

    enum class Category { OPTIONS, CAR_CLASSES }

    /**
     * Assigned by the generated binder's bind method, which casts the Moxy presenter it is given
     * to this type.
     */
    @InjectPresenter
    lateinit var presenter: APSettTaxiPresenter

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null while no view exists and
     * every later access uses a safe call.
     */
    private var _binding : APSettTaxiBinding? = null
    private val binding get() = _binding
    private var settingsAdapter: SettingsAdapter? = null
    private var carClassAdapter: CarClassAdapter? = null
    /**
     * Created on the first showSavingProgress call and reused after that.
     */
    private var loadingDialog : ProgressDialogHelper? = null
    /**
     * Created on the first showSaveRetry call and reused after that.
     */
    private var actionDialog : ResendTimer? = null

    override fun onCancelled() {
        super.onCancelled()
        AnalyticsLogger.trackFragmentScreen(this, "APSettTaxiFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the root to the container to the fragment machinery.
        _binding = APSettTaxiBinding.inflate(inflater, container, false)

        val exViewBinding = _binding!!

        val context = inflater.context

        carClassAdapter = CarClassAdapter(context)

        exViewBinding.spinner.adapter = carClassAdapter
        // Sends each selected index to presenter.selectTabAt, including selections made in code
        // through selectPosition.
        exViewBinding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                presenter!!.selectTabAt(i)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        // The ILS button is shown only when its feature flag is on, and otherwise it is removed
        // from layout.
        if (FeatureFlags.featureEnabled( FeatureFlags.FeatureFlag.MENU_ILS_ORDERS )) {
            exViewBinding.ilsOrdersButton.visibility = View.VISIBLE
            exViewBinding.ilsOrdersButton.setOnClickListener {
                presenter.updateIlsOrdersSwitch()
            }
        } else {
            exViewBinding.ilsOrdersButton.visibility = View.GONE
        }

        // The auction button needs all three conditions: the flag on, the repository state not
        // active, and a build variant other than LUULUU.
        if (FeatureFlags.featureEnabled( FeatureFlags.FeatureFlag.MENU_AUCTION_ORDERS) && !App.instance.centrifugeRepository.currentState().isActive() && BuildVariantChecker.variant != BuildVariantChecker.Variant.LUULUU) {
            exViewBinding.auctionOrdersButton.visibility = View.VISIBLE
            exViewBinding.auctionOrdersButton.setOnClickListener {
                presenter.updateAuctionOrdersSwitch()
            }
        } else {
            exViewBinding.auctionOrdersButton.visibility = View.GONE
        }

        // Scrolling is left to the enclosing layout rather than the list.
        exViewBinding.recyclerView.isNestedScrollingEnabled = false
        exViewBinding.recyclerView.layoutManager = LinearLayoutManager(context)

        // Each change in the list is reported to the presenter as a category and an id.
        settingsAdapter = SettingsAdapter(context) { category, id ->
            presenter.onItemChanged(category, id)
        }
        exViewBinding.recyclerView.adapter = settingsAdapter

        exViewBinding.messageBox.setButtonCallback { presenter.refreshData() }

        return exViewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialogs are dismissed but kept, so a recreated view reuses the same instances.
        _binding = null
        loadingDialog?.dismiss()
        actionDialog?.dismiss()
    }

    override fun showError(error: ErrorInfo) {
        ToastHelper.showError(requireContext(), error)
    }

    override fun showContent() {
        _binding?.contentView?.visibility = View.VISIBLE
    }

    override fun hideContent() {
        _binding?.contentView?.visibility = View.GONE
    }

    override fun hideSavingProgress() {
        loadingDialog?.dismiss()
    }

    override fun showSavingProgress() {
        // The dialog needs the activity, so it is shown with requireActivity, which throws if the
        // fragment is detached.
        if (loadingDialog == null) loadingDialog = ProgressDialogHelper()
        loadingDialog?.showWithMessage(
            requireActivity(),
            getString(R.string.saving_wait)
        )
    }

    override fun showLoadingProgress() {
        _binding?.progressView?.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        _binding?.progressView?.visibility = View.GONE
    }

    override fun showMessageBox() {
        _binding?.messageBox?.hide()
    }

    override fun hideMessageBox() {
        _binding?.messageBox?.show(MMessageBox.Type.CONNECTION_ERROR)
    }

    override fun showEmptyState() {
        (activity as? LocalizedActivity)?.finish()
    }

    override fun showInitialState() {
        activity?.let {
            ToastHelper.showResource(it, R.string.saved, vibro=VibroPattern.SHORT)
        }
    }

    override fun showRadiusSelection() {
        _binding?.radiusLayout?.visibility = View.VISIBLE
        _binding?.radiusView?.visibility = View.VISIBLE
    }

    override fun hideRadiusSelection() {
        _binding?.radiusLayout?.visibility = View.GONE
        _binding?.radiusView?.visibility = View.GONE
    }

    override fun showSaveRetry() {
        if (actionDialog == null) {
            // On confirmation the dialog's callback asks the presenter to commit changes at once.
            actionDialog = ResendTimer(requireActivity())
        }
        actionDialog?.show {
            presenter.commitChangesNow()
        }
    }

    /**
     * Each integer is turned into a distance string before the adapter is refreshed, so a list of
     * two values yields two spinner entries.
     */
    override fun showItems(items: List<Int>) {
        carClassAdapter?.setItems(
            items.map { radius -> NumberFormatter.formatDistance(requireContext(), radius)
            })
        carClassAdapter?.notifyDataSetChanged()
    }

    fun reload() {
        presenter.commitChangesNow()
    }

    fun save() {
        presenter.markFlagged()
    }

    override fun showSettings(settings: CalculationSettings) {
        settingsAdapter?.setSettings(settings)
        settingsAdapter?.notifyDataSetChanged()
    }

    override fun selectPosition(position: Int) {
        // The current position falls back to -1 when there is no view. A negative request is
        // ignored, and so is a request equal to the current one: with 2 already selected, asking
        // for 2 makes no setSelection call and does not fire selectTabAt again.
        val currentPosition = _binding?.spinner?.selectedItemPosition ?: -1

        if (position >= 0 && currentPosition != position) _binding?.spinner?.setSelection(position)
    }

    /**
     * Passes the dialog result unchanged to the presenter.
     */
    override fun onOptionsSaved(type_auto_id: Int, map: MutableMap<Int, Boolean>) {
        presenter.onTypeSelectionsChanged(type_auto_id, map)
    }

    // Hide banner and notify presenter
    fun hideBanner() {
        _binding?.banner?.visibility = View.GONE
        presenter.enableInitialMode()
    }

    /**
     * The presenter stores the callback to run after a save.
     */
    fun setRetryCallback(retryRunnable: () -> Unit) {
        presenter.setOnSavedCallback(retryRunnable)
    }

    override fun setSaveEnabled(flag: Boolean) {
        // binding is only a getter over _binding, so these switch updates also do nothing once the
        // view is gone.
        binding?.saveSwitch?.isChecked = flag
    }

    override fun setSavingState(flag: Boolean) {
       binding?.savingSwitch?.isChecked = flag
    }

    override fun onOptionsApplied() {
        presenter.commitChangesNow()
    }
}
