package ru.seltetia.android.pult.mvp.presenter

import android.content.Intent
import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.ErrorCatalog
import unnamed.NumberFormatter
import unnamed.OrderPaymentMethodView
import unnamed.PaymentMethodHelper

/**
 * How an order is paid (OrderPaymentMethodActivity): one method, or split between two methods
 * with the second part's amount. Started with the current choice ([EXTRA_PAYMENT_METHOD],
 * [EXTRA_PAYMENT_METHOD2] (-1: none), [EXTRA_PAYMENT2_PRICE]) and the order's price
 * ([EXTRA_ORDER_PRICE]; without a price there is nothing to split) and the lowest first part
 * ([EXTRA_PRICE1_MIN]); "save" returns the three payment extras with RESULT_OK.
 */
@InjectViewState
class OrderPaymentMethodPresenter : MvpPresenter<OrderPaymentMethodView>() {

    companion object {
        const val EXTRA_PAYMENT_METHOD = "EXTRA_PAYMENT_METHOD"
        const val EXTRA_PAYMENT_METHOD2 = "EXTRA_PAYMENT_METHOD2"
        const val EXTRA_PAYMENT2_PRICE = "EXTRA_PAYMENT2_PRICE"
        const val EXTRA_ORDER_PRICE = "EXTRA_ORDER_PRICE"
        const val EXTRA_PRICE1_MIN = "EXTRA_PRICE1_MIN"
    }

    private var payment1 = -1
    private var payment2 = -1
    private var price = 0
    private var price2 = 0
    private var price1Min = 0
    private var split = false

    fun onIntent(intent: Intent) {
        val available = PaymentMethodHelper.getAvailablePaymentIds()
        payment1 = intent.getIntExtra(EXTRA_PAYMENT_METHOD, available.first()).takeIf { it in available } ?: available.first()
        payment2 = intent.getIntExtra(EXTRA_PAYMENT_METHOD2, -1).takeIf { it in available && it != payment1 } ?: -1
        price = intent.getIntExtra(EXTRA_ORDER_PRICE, 0).coerceAtLeast(0)
        price1Min = intent.getIntExtra(EXTRA_PRICE1_MIN, 0).coerceIn(0, price)
        price2 = if (payment2 != -1) intent.getIntExtra(EXTRA_PAYMENT2_PRICE, 0).coerceIn(0, price) else 0
        split = payment2 != -1
        viewState.showPaymentOptions(available)
        if (price > 0 && available.size > 1) viewState.showSplitPaymentsHint() else viewState.hideSplitPayments()
        viewState.setSplitEnabled(split)
        viewState.showSplitAmounts(payment1, payment2)
        showAmounts()
    }

    /** A method was tapped: the only method, or in split mode the first, then the second one. */
    fun onPaymentSelected(paymentId: Int) {
        if (!split) {
            payment1 = paymentId
        } else when (paymentId) {
            payment1 -> {
                payment1 = payment2
                payment2 = -1
            }
            payment2 -> payment2 = -1
            else -> if (payment1 == -1) payment1 = paymentId else payment2 = paymentId
        }
        viewState.showSplitAmounts(payment1, payment2)
    }

    /** The split switch. */
    fun onConfirm() {
        if (price <= 0) {
            viewState.showError(ErrorCatalog.EDIT_ORDER_NO_PRICE_TO_SPLIT)
            return
        }
        split = !split
        if (!split) {
            payment2 = -1
            price2 = 0
        } else if (price2 == 0) {
            price2 = price / 2
        }
        viewState.setSplitEnabled(split)
        viewState.showSplitAmounts(payment1, payment2)
        showAmounts()
    }

    /** The first part was typed: the second is the rest of the price. */
    fun onPayment1Changed(text: String?) {
        val first = NumberFormatter.parsePrice(text.orEmpty()).coerceIn(0, price)
        price2 = price - first
        viewState.setPrice(price2, false)
    }

    /** The second part was typed: the first is the rest of the price. */
    fun onPayment2Changed(text: String?) {
        price2 = NumberFormatter.parsePrice(text.orEmpty()).coerceIn(0, price)
        viewState.setPriceAndReset(price - price2, false)
    }

    fun onSaveClicked() {
        if (payment1 == -1) {
            viewState.showError(ErrorCatalog.ENTERED_AMOUNT_IS_INCORRECT)
            return
        }
        if (split) {
            if (payment2 == -1 || price2 <= 0 || price2 >= price) {
                viewState.showError(ErrorCatalog.EDIT_ORDER_NO_PRICE_TO_SPLIT)
                return
            }
            if (price - price2 < price1Min) {
                viewState.showMinimumPrice(price1Min)
                return
            }
            viewState.showPaymentSplit(payment1, payment2, price2)
        } else {
            viewState.showPaymentSplit(payment1, -1, 0)
        }
    }

    private fun showAmounts() {
        if (!split) return
        viewState.setPriceAndReset(price - price2, true)
        viewState.setPrice(price2, true)
    }
}
