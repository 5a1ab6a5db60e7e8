/*
 * Handles transfers of balance to a phone number. It checks the amount against the cached balance
 * and the phone against the account's country, then either sends the transfer or, in preview mode,
 * only clears the input. The phone country and the precision used to round the amount are fixed at
 * construction. The transfer result goes to two callback handlers, which hide the loading
 * progress; on success, the cached balance is updated from the response.
 */
package ru.seltetia.android.pult.mvp.presenter

import java.io.IOException

import moxy.InjectViewState
import moxy.MvpPresenter

import org.json.JSONObject

import unnamed.AccountManager
import unnamed.AppConfig3
import unnamed.ApiEndpoints
import unnamed.BalanceTransferView
import unnamed.ErrorCatalog
import unnamed.HttpCall
import unnamed.NumberFormatter.toRoundedInt
import unnamed.PhoneCountries
import unnamed.PhoneFormatter
import unnamed.RequestExecutor

@InjectViewState
class BalanceTransferPresenter : MvpPresenter<BalanceTransferView>() {
    /**
     * Country found from the account profile. When it is null, phones get the general validity
     * check and no country code is shown.
     */
    private val phoneValidator: PhoneCountries.Country?
    private val commission: Int

    init {
        phoneValidator = PhoneCountries.findByCountryId(AccountManager.getAppTypeProfile().country)
        // pricePrecision of the configured currency, or 0 when there is none; it is passed to
        // toRoundedInt for each entered amount.
        commission = AppConfig3.currency()?.pricePrecision ?: 0
    }

    private fun isValidPhone(phone: String): Boolean {
        return if (phoneValidator != null) {
            PhoneCountries.isValidFor(phone, phoneValidator)
        } else {
            PhoneCountries.isValidNumber(phone)
        }
    }

    fun transferConfirmed(amount: Double, phone: String) {
        sendTransfer(amount, phone, true)
    }

    fun transferPreview(amount: Double, phone: String) {
        sendTransfer(amount, phone, false)
    }

    fun sendTransfer(rawAmount: Double, rawPhone: String, send: Boolean) {
        // Checks run in order: the amount must be above 0, then no more than the cached balance,
        // then the normalized phone must be valid. The first failed check shows its error and
        // stops. Only send = true starts a request; a valid preview just clears the input.
        val amount = rawAmount.toRoundedInt(commission)
        if (amount <= 0) {
            viewState.showError(ErrorCatalog.ENTERED_AMOUNT_IS_INCORRECT)
        } else if (amount > AccountManager.BalanceHolder.balance) {
            viewState.showError(ErrorCatalog.TRANSFER_SUM_IS_GREATER_THAT_BALANCE)
        } else {
            val phone = PhoneFormatter.normalize(rawPhone)

            if (!isValidPhone(phone)) {
                viewState.showError(ErrorCatalog.ENTER_PHONE_INTERNATION_FORMAT)
            } else if (send) {
                viewState.showLoadingProgress()
                val request = ApiEndpoints.TransferRequests.transfer(amount, phone)
                RequestExecutor.executeWithCallbacks(request,
                        TransferSuccessHandler(), TransferErrorHandler())
            } else {
                viewState.clearInput()
            }
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // A zero or negative balance shows TRANSFER_BALANCE_LESS_0 instead of the amount.
        if (AccountManager.BalanceHolder.balance > 0) {
            viewState.showBalance(AccountManager.BalanceHolder.balance)
        } else {
            viewState.showErrorMessage(ErrorCatalog.TRANSFER_BALANCE_LESS_0)
        }

        if (phoneValidator != null) {
            viewState.showErrorCode(phoneValidator.code)
        }
    }

    private inner class TransferSuccessHandler : Function1<JSONObject, Unit> {
        override fun invoke(response: JSONObject) = handleResponse(response)

        private fun handleResponse(response: JSONObject) {
            viewState.hideLoadingProgress()

            val status = response.optInt("status")
            if (status == 1) {
                // update balance
                val serverBalance = response.optInt("b", Int.MIN_VALUE)
                // Int.MIN_VALUE marks a missing b field, so the cached balance is overwritten only
                // when the server sent one.
                if (serverBalance != Int.MIN_VALUE) {
                    AccountManager.BalanceHolder.balance = serverBalance
                }

                viewState.showSuccess()
            } else {
                val msg = response.optString("custom_msg")
                // A missing or empty custom_msg falls back to ERROR_CODE_103.
                if (msg.isNotEmpty()) {
                    viewState.showText(msg)
                } else {
                    viewState.showError(ErrorCatalog.ERROR_CODE_103)
                }
            }
        }
    }

    private inner class TransferErrorHandler : Function2<HttpCall, IOException?, Unit> {
        override fun invoke(call: HttpCall, exception: IOException?) = handleError(call, exception)

        private fun handleError(call: HttpCall, exception: IOException?) {
            // A transport failure shows ERROR_CODE_103, the same error as a rejected transfer
            // without a message.
            viewState.hideLoadingProgress()
            viewState.showError(ErrorCatalog.ERROR_CODE_103)
        }
    }
}
