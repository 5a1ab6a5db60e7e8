/*
 * Records each OrderPaymentMethodView command through CommandViewState, either with single or with
 * skip, under a string tag, and hands it on to the attached view. Most tags are the method's own
 * name.
 */
package unnamed

/**
 * Moxy view state of [OrderPaymentMethodView] (the payment method screen).
 */
class OrderPaymentMethodViewState : CommandViewState<OrderPaymentMethodView>(), OrderPaymentMethodView {
    override fun showPaymentOptions(list: List<Int>) = single("showPaymentOptions") { it.showPaymentOptions(list) }

    override fun setPrice(price: Int, reset: Boolean) = single("setPrice") { it.setPrice(price, reset) }

    override fun setPriceAndReset(price: Int, reset: Boolean) = single("setPriceAndReset") { it.setPriceAndReset(price, reset) }

    override fun setSplitEnabled(flag: Boolean) = single("setSplitEnabled") { it.setSplitEnabled(flag) }

    override fun showSplitAmounts(payment1: Int, payment2: Int) = single("showSplitAmounts") { it.showSplitAmounts(payment1, payment2) }

    override fun showPaymentSplit(payment1: Int, payment2: Int, payment2Price: Int) =
        single("showPaymentSplit") { it.showPaymentSplit(payment1, payment2, payment2Price) }

    override fun close() = single("close") { it.close() }

    /**
     * showSplitPaymentsHint and hideSplitPayments pass the same tag string, so CommandViewState
     * sees them under one key. Every other command here has a tag of its own.
     */
    override fun showSplitPaymentsHint() = single("OrderPaymentMethodView_split_payments") { it.showSplitPaymentsHint() }

    override fun hideSplitPayments() = single("OrderPaymentMethodView_split_payments") { it.hideSplitPayments() }

    /**
     * Only showMinimumPrice and showError go through skip; all other commands use single.
     */
    override fun showMinimumPrice(price1Min: Int) = skip("showMinimumPrice") { it.showMinimumPrice(price1Min) }

    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }
}
