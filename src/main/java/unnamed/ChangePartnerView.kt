package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The "change partner" screen (ChangePartnerActivity): the search for a partner (fleet), its
 * results, the request to move that is pending, progress and the message box. Commands sharing a
 * tag replace each other (see ChangePartnerViewState).
 */
interface ChangePartnerView : MvpView {

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_message_box")
    fun showMessageBox(error: ErrorCatalog.ErrorInfo)

    /** Nothing found for the search. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_message_box")
    fun showMessageBoxInfo()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_message_box")
    fun clearMessageBox()

    /** The partners found: id to name. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_search_results")
    fun showSearchResults(names: Map<Int, String>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_search_results")
    fun hideSearchResults()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_search_progress")
    fun showSearchProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_search_progress")
    fun hideSearchProgress()

    /** A request to move is pending. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_active_request")
    fun showActiveRequest()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_active_request")
    fun hideActiveRequest()

    /** The pending request with the partner asked for: id to name. */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_active_request")
    fun showPartnerNames(names: Map<Int, String>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChangePartnerView_progress")
    fun hideProgress()
}
