/*
 * Implements the payment-method screen as the passive view of OrderPaymentMethodPresenter: clicks
 * on list rows, the split toggle and the menu are forwarded to the presenter, and the presenter
 * calls back into the view methods to fill the list, show split amounts, write prices or return a
 * result. onCreate wires every listener before calling presenter.onIntent, so the presenter's
 * first callbacks find a ready UI. Two price fields share one pattern: a flag per field marks text
 * written by the presenter, so that only user edits are reported back.
 */
package ru.seltetia.android.pult.ui.activity.create_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.CreateOrderPaymentBinding
import unnamed.CurrencyFormatter
import unnamed.ErrorCatalog
import unnamed.FormatUtils
import unnamed.NumberFormatter
import unnamed.OrderPaymentMethodView
import unnamed.PaymentMethodAdapter
import unnamed.PaymentMethodHelper
import unnamed.ToastHelper
import unnamed.postDelayed

/**
 * Экран способа оплаты
 */
class OrderPaymentMethodActivity : BaseActivity(), OrderPaymentMethodView {

    /**
     * Created and bound by Moxy through the annotation, so it is usable from onCreate onward.
     */
    @InjectPresenter
    lateinit var presenter: OrderPaymentMethodPresenter

    private lateinit var binding: CreateOrderPaymentBinding
    private var adapter: PaymentMethodAdapter? = null
    /**
     * Text of the first price field captured in beforeTextChanged, compared in afterTextChanged to
     * detect a real change.
     */
    private var payment1Text: String? = null
    // set while the price is written programmatically, so the watcher skips that change
    private var payment1Set = false
    private var payment2Text: String? = null
    private var payment2Set = false
    /**
     * Allowed digit count for price input, taken from the current currency, or 0 when no currency
     * is configured.
     */
    private val maxDigits = AppConfig.currentCurrency()?.pricePrecision ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        binding = CreateOrderPaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, "OrderPaymentMethodActivity")

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.payment_type)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Rows report clicks as views; onItemClick turns the view back into a payment id.
        adapter = PaymentMethodAdapter(this) { onItemClick(it) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        (binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        // Tapping the split toggle only notifies the presenter; the presenter decides whether to
        // enable split mode through setSplitEnabled.
        binding.splitPaymentToggle.setOnClickListener { onConfirmClick(it) }
        binding.viewPayment1Price.setOnFocusChangeListener { v, hasFocus -> onPayment1FocusChanged(v, hasFocus) }
        binding.viewPayment2Price.setOnFocusChangeListener { v, hasFocus -> onPayment2FocusChanged(v, hasFocus) }

        binding.viewPayment1Price.filters = FormatUtils.createPriceFilters(maxDigits)
        binding.viewPayment2Price.filters = FormatUtils.createPriceFilters(maxDigits)

        binding.viewPayment1Price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // textWatcher capture previous value to change it only by user input
                payment1Text = s?.toString()
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // A programmatic write sets payment1Set beforehand, so the first afterTextChanged
            // after it clears the flag and reports nothing. Otherwise a change is reported only if
            // the text differs, e.g. old "12", new "125" calls onPayment1Changed("125").
            override fun afterTextChanged(s: Editable?) {
                if (payment1Set) {
                    payment1Set = false
                } else {
                    val text = s?.toString()
                    if (text != payment1Text) {
                        presenter.onPayment1Changed(text)
                    }
                }
            }
        })
        binding.viewPayment2Price.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // textWatcher capture previous value to change it only by user input
                payment2Text = s?.toString()
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Same rule as the first field, using payment2Set and payment2Text.
            override fun afterTextChanged(s: Editable?) {
                if (payment2Set) {
                    payment2Set = false
                } else {
                    val text = s?.toString()
                    if (text != payment2Text) {
                        presenter.onPayment2Changed(text)
                    }
                }
            }
        })

        binding.currency1Text.text = CurrencyFormatter.currencySymbol()
        binding.currency2Text.text = CurrencyFormatter.currencySymbol()

        // Runs last, after listeners and currency labels are set, because the presenter may
        // immediately call view methods.
        presenter.onIntent(intent)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Save goes to the presenter; any other item, including the home-up arrow, closes the screen.
     * The superclass call still runs in both cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            presenter.onSaveClicked()
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Shared across all instances through the companion object, read by isActivityStarted.
        isStarted = true
    }

    override fun onStop() {
        super.onStop()
        isStarted = false
    }

    override fun showPaymentOptions(list: List<Int>) {
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
    }

    override fun showSplitPaymentsHint() {
        binding.splitPaymentToggle.visibility = View.VISIBLE
        binding.splitPaymentDivider.visibility = View.VISIBLE
    }

    /**
     * The minimum sum is formatted as a price and shown in an error toast.
     */
    override fun showMinimumPrice(price1_min: Int) {
        ToastHelper.showErrorText(this, getString(R.string.error_taximeter_price1_min_sum, NumberFormatter.Price(price1_min).get()))
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun setSplitEnabled(isEnabled: Boolean) {
        binding.splitPaymentCheck.isChecked = isEnabled
        binding.splitPaymentContent.visibility = if (isEnabled) View.VISIBLE else View.GONE
        adapter?.setSplitMode(isEnabled)
        adapter?.notifyDataSetChanged()
    }

    /**
     * An id of -1 means no method is chosen for that slot, shown as "..." in the label.
     */
    override fun showSplitAmounts(payment1: Int, payment2: Int) {
        binding.name1Text.text = if (payment1 != -1) {
            PaymentMethodHelper.getPaymentLabelById(this, payment1)
        } else {
            "..."
        }
        binding.name2Text.text = if (payment2 != -1) {
            PaymentMethodHelper.getPaymentLabelById(this, payment2)
        } else {
            "..."
        }
        adapter?.setSelectedPayments(payment1, payment2)
    }

    override fun hideSplitPayments() {
        binding.splitPaymentToggle.visibility = View.GONE
        binding.splitPaymentDivider.visibility = View.GONE
    }

    /**
     * Writes the second price field; payment2Set is raised first so the watcher does not echo this
     * value back to the presenter.
     */
    override fun setPrice(price: Int, reset: Boolean) {
        payment2Set = true
        binding.viewPayment2Price.setText(NumberFormatter.Price(price).formatValue())
        // After 150 ms the whole text is selected, so the next keystroke replaces it; e.g. "1 500"
        // gets selection 0..5.
        postDelayed(150) { binding.viewPayment2Price.setSelection(0, binding.viewPayment2Price.text.length) }
    }

    /**
     * Writes the first price field under the same flag rule, with payment1Set.
     */
    override fun setPriceAndReset(price: Int, reset: Boolean) {
        payment1Set = true
        binding.viewPayment1Price.setText(NumberFormatter.Price(price).formatValue())
        postDelayed(150) { binding.viewPayment1Price.setSelection(0, binding.viewPayment1Price.text.length) }
    }

    /**
     * Returns the chosen methods and the second price to the caller under three extras, then
     * closes with RESULT_OK.
     */
    override fun showPaymentSplit(paymentMethod: Int, paymentMethod2: Int, payment2Price: Int) {
        val intent = Intent()
        intent.putExtra("EXTRA_PAYMENT_METHOD", paymentMethod)
        intent.putExtra("EXTRA_PAYMENT_METHOD2", paymentMethod2)
        intent.putExtra("EXTRA_PAYMENT2_PRICE", payment2Price)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun close() {
        finish()
    }

    private fun onConfirmClick(v: View) {
        presenter.onConfirm()
    }

    private fun onPayment1FocusChanged(v: View, hasFocus: Boolean) {
        // Selection is delayed so it applies after focus handling settles; an empty field is left
        // alone.
        if (hasFocus && binding.viewPayment1Price.text.isNotEmpty()) {
            postDelayed(150) {
                binding.viewPayment1Price.setSelection(0, binding.viewPayment1Price.text.length)
            }
        }
    }

    private fun onPayment2FocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus && binding.viewPayment2Price.text.isNotEmpty()) {
            postDelayed(150) {
                binding.viewPayment2Price.setSelection(0, binding.viewPayment2Price.text.length)
            }
        }
    }

    private fun onItemClick(v: View) {
        // A view no longer attached to the adapter yields a negative position, which the check
        // below skips.
        val position = binding.recyclerView.getChildAdapterPosition(v)
        if (position >= 0) {
            // A null id from the adapter leaves the selection unchanged.
            adapter?.getPaymentId(position)?.let {
                presenter.onPaymentSelected(it)
            }
        }
    }

    companion object {
        /**
         * Static flag set true in onStart and false in onStop; with several instances it reflects
         * the last one to change state.
         */
        private var isStarted = false
        fun isActivityStarted(): Boolean {
            return isStarted
        }
    }
}
