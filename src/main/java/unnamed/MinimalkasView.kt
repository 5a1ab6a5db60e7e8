/*
 * Moxy view contract for a minimalkas list screen. Each method's strategy decides whether the
 * presenter's call is stored and replayed when a view reattaches.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle

interface MinimalkasView: MvpView {

    /**
     * Show and hide share a tag, so only the latest call of the pair stays in the view state. The
     * other tagged pairs below work the same way.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_progress")
    fun showProgress()
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_class_filter_visibility")
    fun setClassFilterVisible()
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_class_filter_visibility")
    fun hideClassFilter()

    /**
     * Skipped commands are not stored; they reach only a view that is attached at call time.
     */
    @StateStrategyType(SkipStrategy::class)
    fun setTypeFilter(currentTypeAuto: Int, filterTypeAuto: Int)

    @StateStrategyType(SkipStrategy::class)
    fun showError(error: ErrorCatalog.ErrorInfo)
    @StateStrategyType(SkipStrategy::class)
    fun resetFilters()

    /**
     * Only the most recent list and typeAuto are kept for replay.
     */
    @AddToEndSingle
    fun showMinimalkas(minimalkas: List<Minimalkas>, typeAuto: Int)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_filter")
    fun showFilter()
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_filter")
    fun hideFilter()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_black_list_error")
    fun showBlackListError()
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_black_list_error")
    fun hideBlackListError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_error_loading_dialog")
    fun showErrorLoadingDialog()
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "LayerMinimalkasView_error_loading_dialog")
    fun hideErrorLoadingDialog()
}
