package ru.seltetia.android.pult.ui.activity

import android.os.Bundle
import ru.citymobil.cargo.R
import unnamed.AccountManager
import unnamed.AnalyticsLogger
import unnamed.BaseActivity3
import unnamed.ContactSupportDialog

/**
 * A screen without content that shows the "write to support" dialog (ContactSupportDialog) over
 * the screen that started it, and closes with it. EXTRA_TYPE says what the message is about:
 * TYPE_FEEDBACK (the default) or TYPE_REQUEST_MONEY (asking for a payout); EXTRA_SUB_DATA, when
 * given, goes on the first line of the message.
 */
class SupportDialogActivity : BaseActivity3(false, true) {

    private var dialog: ContactSupportDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsLogger.trackActivityScreen(this, "SupportDialogActivity")
        val requestMoney = intent.getStringExtra(EXTRA_TYPE) == TYPE_REQUEST_MONEY
        val title = getString(if (requestMoney) R.string.message_title_request_money else R.string.message_title_feedback)
        dialog = ContactSupportDialog(
                this,
                title,
                title,
                intent.getStringExtra(EXTRA_SUB_DATA),
                AccountManager.driverCityId,
                AccountManager.appTypeProfile
        ).also {
            it.setOnConfirm { finish() }
            it.show()
        }
    }

    override fun onDestroy() {
        dialog?.setOnConfirm { }
        dialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_TYPE = "EXTRA_TYPE"
        const val EXTRA_SUB_DATA = "EXTRA_SUB_DATA"
        const val TYPE_FEEDBACK = "TYPE_FEEDBACK"
        const val TYPE_REQUEST_MONEY = "TYPE_REQUEST_MONEY"
    }
}
