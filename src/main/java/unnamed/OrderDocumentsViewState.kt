/*
 * Records each OrderDocumentsView command under a string key so it can be passed on to attached
 * views.
 */
package unnamed

import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

/**
 * Moxy view state of [OrderDocumentsView].
 */
class OrderDocumentsViewState : CommandViewState<OrderDocumentsView>(), OrderDocumentsView {
    override fun showDocuments(docs: List<OrderDocumentsPresenter.Document>) {
        // Copies the list so later changes to the caller's list don't alter what is passed on.
        val copy = ArrayList(docs)
        single("showDocuments") { it.showDocuments(copy) }
    }

    override fun pickPhoto(index: Int) = skip("pickPhoto") { it.pickPhoto(index) }

    /**
     * Shares its key with hideProgress, matching the tag both carry in OrderDocumentsView.
     */
    override fun showProgress() = single("OrderDocumentsView_progress") { it.showProgress() }

    override fun hideProgress() = single("OrderDocumentsView_progress") { it.hideProgress() }

    override fun showError(error: ErrorCatalog.ErrorInfo) = skip("showError") { it.showError(error) }

    override fun close() = once("close") { it.close() }
}
