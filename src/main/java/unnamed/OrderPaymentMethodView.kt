/*
 * Moxy view commands for an order's payment method screen: options, price and split payments.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface OrderPaymentMethodView : MvpView {
    @AddToEndSingle
    fun showPaymentOptions(list: List<Int>)

    @AddToEndSingle
    fun setPrice(price: Int, reset: Boolean)

    @AddToEndSingle
    fun setPriceAndReset(price: Int, reset: Boolean)

    @AddToEndSingle
    fun setSplitEnabled(flag: Boolean)

    @AddToEndSingle
    fun showSplitAmounts(payment1: Int, payment2: Int)

    @AddToEndSingle
    fun showPaymentSplit(payment1: Int, payment2: Int, payment2Price: Int)

    /**
     * Kept in the view state, so a view that re-attaches after this call receives close again.
     */
    @AddToEndSingle
    fun close()

    /**
     * The hint and hideSplitPayments share a tag, so only the latest one replays on re-attach.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrderPaymentMethodView_split_payments")
    fun showSplitPaymentsHint()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrderPaymentMethodView_split_payments")
    fun hideSplitPayments()

    /**
     * Not stored, so only a view attached at call time shows it.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMinimumPrice(price1Min: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)
}
