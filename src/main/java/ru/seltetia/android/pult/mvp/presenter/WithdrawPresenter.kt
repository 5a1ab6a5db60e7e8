package ru.seltetia.android.pult.mvp.presenter

import java.util.Random
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.AccountManager
import unnamed.ApiEndpoints
import unnamed.DriverInfo
import unnamed.ErrorCatalog
import unnamed.PhoneFormatter
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.WithdrawView

/**
 * Withdrawal through a payout service ([method] "senim": to a wallet by the driver's phone,
 * "tinkoff": to the bank card the driver registered). The driver's phone comes from the profile
 * (api/driver_info); the withdrawal goes to api/withdraw_to with a random id that a repeated send
 * keeps, so the server counts it once.
 */
@InjectViewState
class WithdrawPresenter(private val method: String = METHOD_SENIM) : MvpPresenter<WithdrawView>() {

    private val random = Random()
    private var randId = newRandId()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadPhone()
    }

    fun loadPhone() {
        viewState.hideMessageBox()
        viewState.showLoadingProgress()
        RequestExecutor.execute(ApiEndpoints.driverInfo(), { json ->
            viewState.hideLoadingProgress()
            val driver = json.optJSONObject("driver")
            if (json.optInt("status") == 1 && driver != null) {
                viewState.showPhone(DriverInfo.fromJson(driver).phone)
            } else {
                viewState.showMessageBox()
            }
        }, { _, _ ->
            viewState.hideLoadingProgress()
            viewState.showMessageBox()
        })
    }

    /**
     * Checks the amount (above zero, not above the balance) and, for "senim", the phone, then
     * sends the withdrawal.
     */
    fun withdraw(amountText: String, phoneText: String) {
        val amount = amountText.trim().toIntOrNull()
        val phone = PhoneFormatter.normalize(phoneText)
        val tinkoff = method == METHOD_TINKOFF
        when {
            amount == null || amount <= 0 ->
                viewState.showError(if (tinkoff) ErrorCatalog.ENTERED_AMOUNT_IS_INCORRECT_3 else ErrorCatalog.ENTERED_AMOUNT_IS_INCORRECT_2)
            amount > AccountManager.BalanceHolder.balance ->
                viewState.showError(if (tinkoff) ErrorCatalog.WITHDRAW_TINKOFF_NOT_ENOUGH_MONEY else ErrorCatalog.NOT_ENOUGH_MONEY_ON_BALANCE)
            !tinkoff && phone.length < 10 ->
                viewState.showError(ErrorCatalog.WITHDRAW_SENIM_PHONE_INCORRECT)
            else -> send(amount, if (tinkoff) null else phone)
        }
    }

    private fun send(amount: Int, phone: String?) {
        viewState.showWithdrawProgress()
        RequestExecutor.execute(ApiEndpoints.WithdrawRequests.withdrawTo(method, amount, randId, phone), { json ->
            viewState.hideWithdrawProgress()
            randId = newRandId()
            if (json.optInt("status") == 1) {
                if (json.has("b")) AccountManager.BalanceHolder.balance = json.optInt("b")
                viewState.showWithdrawSuccess()
                viewState.close()
            } else {
                val error = ResponseParser.errorInfo(json)
                val message = error.customMessage
                if (message != null) viewState.showMessage(message) else viewState.showWithdrawError(error)
            }
        }, { _, _ ->
            viewState.hideWithdrawProgress()
            viewState.showWithdrawError(ErrorCatalog.ERROR_CODE_103)
        }, timeout = 60L)
    }

    private fun newRandId(): String = (random.nextInt(999999) + 1).toString()

    companion object {
        const val METHOD_SENIM = "senim"
        const val METHOD_TINKOFF = "tinkoff"
    }
}
