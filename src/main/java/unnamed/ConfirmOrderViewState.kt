/*
 * Forwards every ConfirmOrderView call to CommandViewState's single or skip, passing a tag and a
 * block that repeats the call on a given view; twelve methods use single and three use skip.
 */
package unnamed

/**
 * Moxy view state of [ConfirmOrderView] (the order offer screen), with the strategies the view
 * declares.
 */
class ConfirmOrderViewState : CommandViewState<ConfirmOrderView>(), ConfirmOrderView {
    override fun showOrder(order: OrderToConfirmModel) = single("showOrder") { it.showOrder(order) }

    override fun showTimeout(time: Long) = single("showTimeout") { it.showTimeout(time) }

    override fun showTime(time: Long) = single("showTime") { it.showTime(time) }

    override fun showSeconds(sec: Int) = single("showSeconds") { it.showSeconds(sec) }

    override fun showError(error: ErrorCatalog.ErrorInfo) = single("showError") { it.showError(error) }

    override fun showRetry() = single("showRetry") { it.showRetry() }

    /**
     * This shares its tag with hideLoading, so both progress calls go to single under one key
     * instead of under their own method names.
     */
    override fun showLoading() = single("ConfirmOrderView_progress") { it.showLoading() }

    override fun hideLoading() = single("ConfirmOrderView_progress") { it.hideLoading() }

    override fun hideProgress() = skip("hideProgress") { it.hideProgress() }

    override fun showFailure(error: ErrorCatalog.ErrorInfo) = skip("showFailure") { it.showFailure(error) }

    override fun showConfirmError(error: ErrorCatalog.ErrorInfo?) = single("showConfirmError") { it.showConfirmError(error) }

    override fun showDone() = single("showDone") { it.showDone() }

    /**
     * Same pattern as the progress pair: both confirm-button calls share one tag.
     */
    override fun showConfirmButton() = single("ConfirmOrderView_confirm_button") { it.showConfirmButton() }

    override fun hideConfirmButton() = single("ConfirmOrderView_confirm_button") { it.hideConfirmButton() }

    override fun showText(text: Int) = skip("showText") { it.showText(text) }
}
