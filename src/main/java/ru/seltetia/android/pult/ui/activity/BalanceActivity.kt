/*
 * Renders a balance screen whose state comes entirely from the injected BalancePresenter through
 * the BalanceView callbacks, while user input is forwarded back to the presenter. onCreate builds
 * the toolbar, a period spinner, a filter spinner and the transaction list, and wires a withdraw
 * button chosen by checking feature flags in a fixed order. Results from started screens go to
 * presenter.onActivityResult before the base class sees them. Detail, withdraw and success dialogs
 * are created lazily on first use, reused on later calls and dismissed in onDestroy.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import unnamed.ActivityFinancesBinding
import unnamed.Analytics
import unnamed.AppPrefs
import unnamed.BalanceDetailingAdapter
import unnamed.BalanceGroupOrdersPreviewDialog
import unnamed.BalanceItem
import unnamed.BalanceItemDialog
import unnamed.BalanceView
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.ErrorReporter
import unnamed.FeatureFlags
import unnamed.FeatureFlags.FeatureFlag
import unnamed.Formatter
import unnamed.Formatters
import unnamed.GruzBalancePreviewView
import unnamed.OrderItem
import unnamed.OrderStatusItem
import unnamed.OrderType
import unnamed.ResourceColors
import unnamed.SpaceItemDecoration
import unnamed.WeeksAdapter
import unnamed.WithdrawDialog
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawSenimActivity
import ru.seltetia.android.pult.ui.activity.withdraw.WithdrawTinkoffActivity
import ru.seltetia.android.pult.ui.view.MMessageBox
import java.util.Date
import kotlin.math.abs

class BalanceActivity : BaseActivity(true), BalanceView {
    companion object {}

    /**
     * Assigned in onCreate; any view callback that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityFinancesBinding

    /**
     * One dialog per kind of BalanceItem, chosen in showItemDetails; each stays null until its
     * kind is first shown.
     */
    private var genericModelView: BalanceItemDialog? = null
    private var paymentModelView: GruzBalancePreviewView? = null
    private var transferModelView: BalanceGroupOrdersPreviewDialog? = null
    /**
     * Created only in showWithdrawExpay and then kept, so later withdrawals reuse the same dialog
     * and its presenter callbacks.
     */
    private var loadingView: WithdrawDialog? = null
    private var successDialog: CustomDialog? = null
    /**
     * Set in onCreate; the show methods use safe calls, so data that arrives before then is
     * dropped rather than crashing.
     */
    private var transactionAdapter: BalanceDetailingAdapter? = null
    private var weeksAdapter: WeeksAdapter? = null

    /**
     * The injection library fills this field, so it must stay non-private and lateinit.
     */
    @InjectPresenter
    lateinit var presenter: BalancePresenter

    /**
     * The unused View parameter lets this be passed as a method reference where a click listener
     * is expected.
     */
    private fun onRetryClick(view: View) {
        presenter.onRefresh()
    }

    private fun onSenimWithdrawClick(view: View) {
        // Both withdraw screens use the same request code, so onActivityResult cannot tell them
        // apart by code alone.
        startActivityForResult(Intent(this, WithdrawSenimActivity::class.java), 454)
    }

    private fun onTinkoffWithdrawClick(view: View) {
        startActivityForResult(Intent(this, WithdrawTinkoffActivity::class.java), 454)
    }

    private fun onExpayWithdrawClick(view: View) {
        // No screen opens here; within this class the withdraw dialog exists only after
        // showWithdrawExpay is called.
        presenter.onWithdrawClick()
    }

    private fun onManualWithdrawClick(view: View) {
        // Started without a request code, so closing the support screen never reaches
        // onActivityResult.
        startActivity(Intent(this, SupportDialogActivity::class.java)
            .putExtra("EXTRA_TYPE", "TYPE_REQUEST_MONEY"))
    }

    override fun showBalance(balance: Int) {
        // Example: balance -1500 on a matching app type gives the short-change title and 1500 as
        // the amount; on other types the title is always balance and the text keeps the minus
        // sign. Zero counts as non-negative.
        if (AppPrefs.ProfileHolder.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
            // For GRUZ and TOW_TRUCK a negative balance is shown as debt
            binding.balanceTitleText.setText(if (balance < 0) R.string.to_short_change else R.string.balance)
            binding.balanceText.setText(Formatter.Builder(abs(balance)).toDisplayText())
        } else {
            binding.balanceTitleText.setText(R.string.balance)
            binding.balanceText.setText(Formatter.Builder(balance).toDisplayText())
        }
    }

    override fun showPeriods(weeks_data: List<Pair<Date, Date>>) {
        // Each period becomes "start - end" text, and its list index is the position later passed
        // to onPeriodSelected.
        weeksAdapter?.setItems(weeks_data.map { "${Formatters.dateFormatter().format(it.first)} - ${Formatters.dateFormatter().format(it.second)}" })
        weeksAdapter?.notifyDataSetChanged()
    }

    private fun onTransactionClick(view: View) {
        // A view that is not bound to an adapter position, for example during a removal animation,
        // yields NO_POSITION (-1), so such taps are ignored.
        val position = binding.recyclerView.getChildAdapterPosition(view)
        if (position >= 0) {
            presenter.onItemClick(position)
        }
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ErrorReporter.reportError(error)
    }

    override fun showTransactions(data: List<BalanceItem>, mode: BalanceDetailingAdapter.DetailingMode) {
        // The mode is set before the items so the full rebind triggered by the notify uses the new
        // mode.
        transactionAdapter?.let {
            it.setMode(mode)
            it.replaceItems(data)
            it.notifyDataSetChanged()
        }
    }

    override fun showWithdrawExpay() {
        // The first lambda sends the entered amount to presenter.withdraw, and the second calls
        // presenter.onRetryClick; clearInput then wipes any amount left from an earlier attempt.
        if (loadingView == null) {
            loadingView = WithdrawDialog(
                this,
                { amount: Int -> presenter.withdraw(amount) },
                { presenter.onRetryClick() })
        }
        loadingView?.clearInput()
    }

    override fun showItemDetails(model: BalanceItem) {
        // Matched by runtime type in this order; any item that is neither type falls through to
        // the generic dialog, which uses bind instead of bindModel.
        if (model is OrderStatusItem) {
            if (paymentModelView == null) {
                paymentModelView = GruzBalancePreviewView(this)
            }
            paymentModelView?.bindModel(model)
        } else if (model is OrderItem) {
            if (transferModelView == null) {
                transferModelView = BalanceGroupOrdersPreviewDialog(this)
            }
            transferModelView?.bindModel(model)
        } else {
            if (genericModelView == null) {
                genericModelView = BalanceItemDialog(this)
            }
            genericModelView?.bind(model)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees the result before the base activity does.
        presenter.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These flags let the layout extend under the status bar while keeping insets stable when
        // system bars change.
        with(window.decorView) {
            systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }
        // The binding must be assigned before any of the binding access below.
        binding = ActivityFinancesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.trackActivityScreen(this, "BalanceActivity")

        // toolbar
        setSupportActionBar(binding.toolbarBinding.root)
        supportActionBar?.setTitle(R.string.label_finances)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The message box retry calls reload, whereas the separate show button calls onRefresh;
        // these are two different presenter entry points.
        binding.messageBox.setRetryListener { presenter.reload() }
        weeksAdapter = WeeksAdapter(this)
        binding.dateSpinner.adapter = weeksAdapter
        // WeeksAdapter is reused here as a plain list of strings; position i holds
        // BalanceFilter.values()[i], so the position given to onFilterSelected matches that enum's
        // ordinal.
        val filterAdapter = WeeksAdapter(this)
        val filters = BalancePresenter.BalanceFilter.values()
        filterAdapter.setItems(filters.map { getString(it.description) })
        binding.filterSpinner.adapter = filterAdapter

        // setup list
        transactionAdapter = BalanceDetailingAdapter(this) { onTransactionClick(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = transactionAdapter
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(color = ResourceColors.resolve(this, R.color.base_color_divider)))

        // A spinner also reports its initial selection once it is laid out with items, so the
        // presenter can receive position 0 without any user action.
        binding.dateSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                // intentionally do nothing
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                presenter.onPeriodSelected(position)
            }
        }
        binding.filterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
                // intentionally do nothing
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
                presenter.onFilterSelected(position)
            }
        }

        // Parsing can throw XmlPullParserException or IOException; both are caught by the
        // Exception handler below.
        val xml = resources.getXml(R.xml.text_selector_message_box)
        try {
            val csl = ColorStateList.createFromXml(resources, xml)
            binding.showButton.setTextColor(csl)
        } catch (e: java.lang.Exception) {
            // the button keeps its default text color
        }
        binding.showButton.setOnClickListener(this::onRetryClick)
        // Only the first enabled flag in this chain wires a button. For example, with both the
        // first and third flags on, only the first button gets a listener. The last three branches
        // share withdrawButton and differ only in its click handler.
        if (FeatureFlags.featureEnabled(FeatureFlag.BALANCE_WITHDRAW_SENIM)) {
            binding.withdrawSenimButton.visibility = View.VISIBLE
            binding.withdrawSenimButton.setOnClickListener(this::onSenimWithdrawClick)
        } else if (FeatureFlags.featureEnabled(FeatureFlag.BALANCE_WITHDRAW_TINKOFF)) {
            binding.withdrawButton.visibility = View.VISIBLE
            binding.withdrawButton.setOnClickListener(this::onTinkoffWithdrawClick)
        } else if (FeatureFlags.featureEnabled(FeatureFlag.BALANCE_WITHDRAW_EXPAY)) {
            binding.withdrawButton.visibility = View.VISIBLE
            binding.withdrawButton.setOnClickListener(this::onExpayWithdrawClick)
        } else if (FeatureFlags.featureEnabled(FeatureFlag.BALANCE_WITHDRAW_MANUAL)) {
            binding.withdrawButton.visibility = View.VISIBLE
            binding.withdrawButton.setOnClickListener(this::onManualWithdrawClick)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Each item's visibility follows its own flag every time the menu is built.
        menuInflater.inflate(R.menu.transfer_gaz_refill, menu)
        menu?.findItem(R.id.action_open_fuel_cards)?.isVisible =
            FeatureFlags.featureEnabled(FeatureFlag.MENU_FUEL_CARDS)
        menu?.findItem(R.id.action_refill_balance)?.isVisible =
            FeatureFlags.featureEnabled(FeatureFlag.BALANCE_REFILL)
        menu?.findItem(R.id.action_open_transfers)?.isVisible =
            FeatureFlags.featureEnabled(FeatureFlag.MENU_BALANCE_TRANSFERS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Safe calls skip dialogs that were never created; the generic dialog is closed through
        // dismissDialog rather than dismiss.
        genericModelView?.dismissDialog()
        paymentModelView?.dismiss()
        transferModelView?.dismiss()
        loadingView?.dismiss()
        successDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The else branch covers the toolbar up arrow and any other item id, all of which close
        // this screen; super is still called for every item.
        when (item.itemId) {
            R.id.action_open_fuel_cards -> startActivity(Intent(this, FuelCardsActivity::class.java))
            R.id.action_open_transfers -> {
                startActivityForResult(Intent(this, BalanceTransferActivity::class.java),
                    453)
            }
            R.id.action_refill_balance ->
                startActivityForResult(Intent(this, RefillBalanceActivity::class.java),
                    452)
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showErrorText(error: String) {
        ErrorReporter.showMessage(this, error)
    }

    override fun showWithdrawSuccess() {
        // Built once and reused, so repeated successes show the same dialog instance.
        if (successDialog == null) {
            successDialog = CustomDialog.builder(this)
                .titleRes(R.string.successfully)
                .messageRes(R.string.withdraw_thai_success)
                .positiveButton(R.string.action_good)
                .create()
        }
        successDialog?.showDialog()
    }

    override fun resetWithdrawState() {
        // Only dismisses the dialog and keeps the instance, so the next showWithdrawExpay reuses
        // it and clears its input.
        this.loadingView?.dismiss()
    }

    override fun hideErrorState() {
        // Paired with showHistoryUnavailable; while visible, this button's click calls
        // presenter.onRefresh.
        binding.showButton.visibility = View.GONE
    }

    /**
     * WithdrawDialog.setCancelable shows (true) or hides (false) the dialog's progress while the
     * withdrawal is sent.
     */
    override fun hideWithdrawProgress() {
        this.loadingView?.setCancelable(false)
    }

    override fun showWithdrawProgress() {
        this.loadingView?.setCancelable(true)
    }

    override fun showLoadingProgress() {
        // Toggled separately from the list and message box, so a loading indicator can appear over
        // either of them.
        binding.progressView.visibility = View.VISIBLE
    }

    override fun hideLoadingProgress() {
        binding.progressView.visibility = View.GONE
    }

    override fun hideEmptyState() {
        // One message box serves both the empty and the connection-error states, so this hides
        // whichever of them is showing.
        binding.messageBox.hide()
    }

    override fun showContent() {
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun hideContent() {
        binding.recyclerView.visibility = View.GONE
    }

    override fun showEmptyState() {
        // Drawn by the same message box that showErrorState uses, so the last of these two calls
        // decides what the box shows.
        binding.messageBox.show(MMessageBox.MessageBoxType.EMPTY)
    }

    override fun showErrorState() {
        binding.messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun showHistoryUnavailable() {
        binding.showButton.visibility = View.VISIBLE
    }
}
