package unnamed

import android.graphics.Bitmap
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

/**
 * Moxy view for closing an order. The strategy on each method sets whether a call is kept in the
 * view state and replayed when a view reattaches.
 */
interface CloseOrderView : MvpView {
    /**
     * Shares its tag with hideFullscreenProgress, so only the latest of the pair is kept and a
     * reattached view gets just the current progress state.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "CloseOrderView_fullscreen_progress")
    fun showFullscreenProgress()
    @AddToEndSingle
    fun showPrices(
        price1: Int,
        price2: Int,
        payment1: PaymentMethod,
        payment2: PaymentMethod,
        can_edit_payment: Boolean
    )
    @AddToEndSingle
    fun showContent()
    @AddToEndSingle
    fun showTimer(sec: Long)
    @AddToEndSingle
    fun showCanEdit(result: Boolean)
    @AddToEndSingle
    fun showData(data: TripCostDetails)
    /**
     * Kept until one attached view runs it, then dropped, so a later reattach does not show the
     * sum again.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showSum(sum: Int)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showTripLimitSum(trip_limit_sum: Int)
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showTripLimit(trip_limit_sum: Int)
    /**
     * Not stored: a call made while no view is attached is lost.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showOrderData(order_id: Long, up_v: Int, total_price: Int, price2: Int, payment1: PaymentMethod, payment2: PaymentMethod)
    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo?)
    @StateStrategyType(SkipStrategy::class)
    fun showErrorMessage(error: String)
    @StateStrategyType(SkipStrategy::class)
    fun showRetry()
    @StateStrategyType(SkipStrategy::class)
    fun showInitialState()
    /**
     * Show and hide share one tag, so the later call replaces the earlier one in the view state.
     */
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_code_progress")
    fun showQrCodeProgress()
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "CloseOrderView_qr_code_progress")
    fun hideQrCodeProgress()
    @StateStrategyType(SkipStrategy::class)
    fun showQrImage(image: Bitmap)
    @StateStrategyType(value = AddToEndSingleTagStrategy::class, tag = "CloseOrderView_fullscreen_progress")
    fun hideFullscreenProgress()
    @StateStrategyType(SkipStrategy::class)
    fun finishLoading()
    @AddToEndSingle
    fun close(error: ErrorCatalog.ErrorInfo? = null)
    @StateStrategyType(SkipStrategy::class)
    fun showUrl(url: String)
    /**
     * Progress and button use separate tags, so each pair tracks its own visibility.
     */
    @StateStrategyType(tag = "CloseOrderView_qr_pay_status_progress", value = AddToEndSingleTagStrategy::class)
    fun showQrPayStatusProgress()
    @StateStrategyType(tag = "CloseOrderView_qr_pay_status_progress", value = AddToEndSingleTagStrategy::class)
    fun hideQrPayStatusProgress()
    @StateStrategyType(tag = "CloseOrderView_qr_pay_status_btn", value = AddToEndSingleTagStrategy::class)
    fun showQrPayStatusButton()
    @StateStrategyType(tag = "CloseOrderView_qr_pay_status_btn", value = AddToEndSingleTagStrategy::class)
    fun hideQrPayStatusButton()
    @StateStrategyType(SkipStrategy::class)
    fun showOrderDetails(
        order_id: Long,
        up_v: Int,
        total_price: Int,
        price2: Int,
        price1_min: Int,
        payment1: PaymentMethod,
        payment2: PaymentMethod,
        focus_on_1: Boolean
    )
    /**
     * The flag is part of the stored call, so a reattached view gets the latest value.
     */
    @StateStrategyType(tag = "CloseOrderView_pay_with_qr_btn", value = AddToEndSingleTagStrategy::class)
    fun showPayWithQrButton(now_payment_is_qr: Boolean)
    @StateStrategyType(tag = "CloseOrderView_pay_with_qr_btn", value = AddToEndSingleTagStrategy::class)
    fun hidePayWithQrButton()
}
