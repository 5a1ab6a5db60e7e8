/*
 * Collects an amount and a phone number and runs a two-step transfer through
 * BalanceTransferPresenter. The button calls transferPreview, the presenter answers through the
 * view methods, and a positive answer in the confirmation dialog calls transferConfirmed. Input is
 * read back from the fields each time instead of being stored. The one exception is the country
 * code the presenter pushes through showErrorCode, which is kept in phoneCode. Both dialogs are
 * held in fields, so a new one dismisses the previous one and onDestroy closes any still open.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.BalanceTransferPresenter
import unnamed.AnalyticsLogger
import unnamed.BalanceTransferView
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.NumberFormatter
import unnamed.NumberFormatter.toRoundedInt
import unnamed.ToastHelper

/**
 * Transfer of money from the driver's balance to another driver (by phone number). The transfer is
 * confirmed in a dialog first; after it the screen closes with RESULT_OK, so the finance screen
 * shows the new balance.
 */
class BalanceTransferActivity : BaseActivity(true), BalanceTransferView {

    @InjectPresenter
    lateinit var presenter: BalanceTransferPresenter

    private lateinit var balanceView: TextView
    private lateinit var amountField: EditText
    private lateinit var phoneCodeView: TextView
    private lateinit var phoneField: EditText
    private lateinit var transferButton: Button
    private lateinit var progressView: ProgressBar

    /**
     * Empty until showErrorCode sets it; phone() puts it in front as it is, so before that the
     * number is only the field's text.
     */
    private var phoneCode: String = ""
    private var confirmDialog: CustomDialog? = null
    private var messageDialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_transfer)
        AnalyticsLogger.trackActivityScreen(this, "BalanceTransferActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(R.string.label_balance_transfer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        balanceView = findViewById(R.id.view_tv_balance)
        amountField = findViewById(R.id.view_ed_amount)
        phoneCodeView = findViewById(R.id.view_tv_phone_code)
        phoneField = findViewById(R.id.view_ed_phone)
        transferButton = findViewById(R.id.view_btn_transfer)
        progressView = findViewById(R.id.view_progress)

        // Both values are read at the moment of the click; the presenter's reply arrives through
        // the view methods below.
        transferButton.setOnClickListener { presenter.transferPreview(amount(), phone()) }
    }

    /**
     * The comma becomes a dot, so "150,5" parses as 150.5; empty or unparseable text such as "12a"
     * gives 0.0, and the presenter receives zero.
     */
    private fun amount(): Double = amountField.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0

    /** The number with the country code shown in front of the field. */
    private fun phone(): String = phoneCode + phoneField.text.toString()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Dialogs still showing are dismissed before the activity goes, so their windows do not
        // outlive it.
        confirmDialog?.dismiss()
        messageDialog?.dismiss()
        super.onDestroy()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /** The balance does not allow a transfer: the error is shown and the screen closes. */
    override fun showErrorMessage(error: ErrorCatalog.ErrorInfo?) {
        if (error != null) ToastHelper.showError(this, error)
        // finish runs whether or not there is an error to show.
        finish()
    }

    override fun showErrorCode(code: String) {
        phoneCode = code
        phoneCodeView.text = code
    }

    override fun showText(text: String) {
        // An earlier message dialog is closed before the new one is built, so only one stays on
        // screen.
        messageDialog?.dismiss()
        messageDialog = CustomDialog.builder(this)
                .titleRes(R.string.error)
                .messageText(text)
                .positiveButtonRes(R.string.action_good)
                .create()
        messageDialog?.show()
    }

    /** The input is valid: asks to confirm the transfer. */
    override fun clearInput() {
        // Both values are captured by the positive button, so the confirmed transfer uses what the
        // fields held when the dialog opened, even if the fields are edited afterwards.
        val amount = amount()
        val phone = phone()
        confirmDialog?.dismiss()
        // toRoundedInt is applied only to the displayed text; transferConfirmed gets the unrounded
        // Double.
        confirmDialog = CustomDialog.builder(this)
                .titleRes(R.string.confirmation)
                .messageText(getString(R.string.transfer_confirmation,
                        NumberFormatter.Price(amount.toRoundedInt()).toDisplayText(), phone))
                .positiveButtonRes(R.string.action_transfer) { presenter.transferConfirmed(amount, phone) }
                .negativeButtonRes(R.string.action_cancel)
                .create()
        confirmDialog?.show()
    }

    override fun showLoadingProgress() {
        progressView.visibility = View.VISIBLE
        // With the button disabled, no second transferPreview can start while a request runs;
        // hideLoadingProgress enables it again.
        transferButton.isEnabled = false
    }

    override fun hideLoadingProgress() {
        progressView.visibility = View.GONE
        transferButton.isEnabled = true
    }

    override fun showBalance(balance: Int) {
        // The label and the formatted amount are joined as "<balance label>: <price>".
        balanceView.text = getString(R.string.balance) + ": " + NumberFormatter.Price(balance).toDisplayText()
    }

    override fun showSuccess() {
        ToastHelper.showResource(this, R.string.transfer_success)
        setResult(Activity.RESULT_OK)
        finish()
    }
}
