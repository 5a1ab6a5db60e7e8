/*
 * Base screen for a money withdrawal. Subclasses supply only the payout method, title, description
 * and whether a phone is needed; the shared layout and the presenter do the rest. The presenter
 * binder builds WithdrawPresenter with method(), so that value must not depend on anything set up
 * in onCreate. The screen's only load is the phone, retried from the message box. The withdraw
 * button sends the raw field texts to the presenter, which drives progress, errors and dialogs and
 * ends with close(), reporting RESULT_OK to the caller.
 */
package ru.seltetia.android.pult.ui.activity.withdraw

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.WithdrawPresenter
import ru.seltetia.android.pult.ui.view.MMessageBox
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.ToastHelper
import unnamed.WithdrawView

/**
 * The withdrawal screens of the finance screen (request code 454 there): amount (and, for a
 * wallet payout, the phone), then the withdrawal; the screen closes with RESULT_OK once it went
 * through, so the finance screen reloads the balance. [method] is the payout service.
 */
abstract class WithdrawActivity : BaseActivity(true), WithdrawView {

    /**
     * Created by the binder as WithdrawPresenter(method()), then assigned here by moxy.
     */
    @InjectPresenter
    lateinit var presenter: WithdrawPresenter

    private lateinit var phoneField: EditText
    private lateinit var amountField: EditText
    private lateinit var withdrawButton: Button
    private lateinit var withdrawProgress: View
    private lateinit var progress: View
    private lateinit var content: View
    private lateinit var messageBox: MMessageBox
    /**
     * Holds at most one error dialog. showMessage dismisses the previous one, and onDestroy
     * dismisses the last one so none is left attached to a finished activity.
     */
    private var messageDialog: CustomDialog? = null

    /**
     * Payout method key. The binder reads it once when it constructs the presenter.
     */
    abstract fun method(): String

    /**
     * String resource id for the toolbar title.
     */
    abstract fun titleRes(): Int

    /**
     * String resource id for the description text above the fields.
     */
    abstract fun descriptionRes(): Int

    /** Whether the payout needs the phone field. */
    abstract fun needsPhone(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        AnalyticsLogger.trackActivityScreen(this, javaClass.simpleName)
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setTitle(titleRes())
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.view_tv_description).setText(descriptionRes())
        phoneField = findViewById(R.id.view_ed_phone)
        // A hidden phone field is still read on withdraw. Its text then holds whatever showPhone
        // put there, or nothing.
        phoneField.visibility = if (needsPhone()) View.VISIBLE else View.GONE
        amountField = findViewById(R.id.view_ed_amount)
        withdrawButton = findViewById(R.id.view_btn_withdraw)
        withdrawProgress = findViewById(R.id.view_withdraw_progress)
        progress = findViewById(R.id.view_progress)
        content = findViewById(R.id.view_content)
        messageBox = findViewById(R.id.view_message_box)
        // Retry repeats only the phone load, the one load this screen starts.
        messageBox.setOnRetryListener { presenter.loadPhone() }
        withdrawButton.setOnClickListener {
            // Both texts are passed unparsed; checking the amount and phone is left to the
            // presenter.
            presenter.withdraw(amountField.text.toString(), phoneField.text.toString())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window goes away while the activity
        // still exists.
        messageDialog?.dismiss()
        super.onDestroy()
    }

    override fun showWithdrawError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * The button is disabled while a request runs, so another tap cannot send a second withdrawal.
     * hideWithdrawProgress enables it again.
     */
    override fun showWithdrawProgress() {
        withdrawProgress.visibility = View.VISIBLE
        withdrawButton.isEnabled = false
    }

    override fun hideWithdrawProgress() {
        withdrawProgress.visibility = View.GONE
        withdrawButton.isEnabled = true
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    override fun showLoadingProgress() {
        progress.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps the content's space, so the layout does not jump when
        // loading ends.
        content.visibility = View.INVISIBLE
    }

    override fun hideLoadingProgress() {
        progress.visibility = View.GONE
        content.visibility = View.VISIBLE
    }

    override fun showMessageBox() {
        messageBox.show(MMessageBox.MessageBoxType.CONNECTION_ERROR)
    }

    override fun hideMessageBox() {
        messageBox.hide()
    }

    override fun showWithdrawSuccess() {
        ToastHelper.showResource(this, R.string.withdraw_thai_success)
    }

    override fun showPhone(phone: String) {
        // The phone is filled only into an empty field, so a reload never overwrites what the
        // driver typed.
        if (phoneField.text.isEmpty()) phoneField.setText(phone)
    }

    override fun showMessage(text: String) {
        messageDialog?.dismiss()
        messageDialog = CustomDialog.builder(this)
                .titleRes(R.string.error)
                .messageText(text)
                .positiveButtonRes(R.string.action_good)
                .create()
        messageDialog?.show()
    }

    override fun close() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
