package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.seltetia.android.pult.mvp.presenter.OrderDocumentsPresenter

/**
 * The documents an order needs before it is closed (OrderDocumentsActivity).
 */
interface OrderDocumentsView : MvpView {
    @AddToEndSingle
    fun showDocuments(docs: List<OrderDocumentsPresenter.Document>)

    /** The photo for the document at [index] is to be picked. */
    @StateStrategyType(SkipStrategy::class)
    fun pickPhoto(index: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrderDocumentsView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "OrderDocumentsView_progress")
    fun hideProgress()

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    /** All documents are sent: the screen closes with RESULT_OK. */
    @OneExecution
    fun close()
}
