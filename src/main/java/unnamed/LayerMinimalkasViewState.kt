/*
 * Mirrors each call on MinimalkasView into every attached view and into a command queue that Moxy
 * replays when a view attaches. Each method builds a command, lets the strategy update the queue,
 * returns early when no view is attached, and otherwise applies the call to the views before the
 * strategy's after step. Show and hide pairs share a tag, so only the latest state of each panel
 * or dialog stays queued. Calls under SkipStrategy are never queued and reach only views attached
 * at call time.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [MinimalkasView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class LayerMinimalkasViewState : MvpViewState<MinimalkasView>(), MinimalkasView {

    /**
     * The queue is updated before any view sees the call, so a view that attaches after the early
     * return still gets the state. The after step runs only when views exist.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideProgressCommand, so AddToEndSingleTagStrategy drops whichever of the
     * two was queued earlier. For example, with no view attached, calling showProgress and then
     * hideProgress leaves only the hide to replay, and no spinner flashes.
     */
    inner class ShowProgressCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.hideProgress()
    }

    override fun setClassFilterVisible() {
        val command = SetClassFilterVisibleCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setClassFilterVisible()
        viewCommands.afterApply(command)
    }

    /**
     * Paired by tag with HideClassFilterCommand, so only the most recent visibility choice for the
     * class filter is kept.
     */
    inner class SetClassFilterVisibleCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_class_filter_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.setClassFilterVisible()
    }

    override fun hideClassFilter() {
        val command = HideClassFilterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideClassFilter()
        viewCommands.afterApply(command)
    }

    inner class HideClassFilterCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_class_filter_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.hideClassFilter()
    }

    override fun setTypeFilter(currentTypeAuto: Int, filterTypeAuto: Int) {
        val command = SetTypeFilterCommand(currentTypeAuto, filterTypeAuto)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTypeFilter(currentTypeAuto, filterTypeAuto)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy leaves the queue unchanged, so a setTypeFilter made while no view is attached
     * is lost, and a recreated view does not get the type values again.
     */
    inner class SetTypeFilterCommand(val currentTypeAuto: Int, val filterTypeAuto: Int) : ViewCommand<MinimalkasView>("setTypeFilter", SkipStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.setTypeFilter(currentTypeAuto, filterTypeAuto)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Under SkipStrategy the error shows only on views attached now and is never replayed on
     * reattach. It therefore does not pop up again after a rotation.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<MinimalkasView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showError(error)
    }

    override fun resetFilters() {
        val command = ResetFiltersCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetFilters()
        viewCommands.afterApply(command)
    }

    /**
     * Not queued, so resetFilters acts only on views attached at the moment of the call.
     */
    inner class ResetFiltersCommand() : ViewCommand<MinimalkasView>("resetFilters", SkipStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.resetFilters()
    }

    override fun showMinimalkas(minimalkas: List<Minimalkas>, typeAuto: Int) {
        val command = ShowMinimalkasCommand(minimalkas, typeAuto)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMinimalkas(minimalkas, typeAuto)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the newest command of this class. A reattached view gets
     * just the last list and type, taken from the list object stored when the call was made.
     */
    inner class ShowMinimalkasCommand(val minimalkas: List<Minimalkas>, val typeAuto: Int) : ViewCommand<MinimalkasView>("showMinimalkas", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showMinimalkas(minimalkas, typeAuto)
    }

    override fun showFilter() {
        val command = ShowFilterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFilter()
        viewCommands.afterApply(command)
    }

    /**
     * Shares a tag with HideFilterCommand, so the queue holds at most one of show or hide for the
     * filter.
     */
    inner class ShowFilterCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_filter", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showFilter()
    }

    override fun hideFilter() {
        val command = HideFilterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFilter()
        viewCommands.afterApply(command)
    }

    inner class HideFilterCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_filter", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.hideFilter()
    }

    override fun showBlackListError() {
        val command = ShowBlackListErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBlackListError()
        viewCommands.afterApply(command)
    }

    /**
     * Tagged with HideBlackListErrorCommand, so hiding the black list error replaces a queued show
     * rather than adding to it.
     */
    inner class ShowBlackListErrorCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_black_list_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showBlackListError()
    }

    override fun hideBlackListError() {
        val command = HideBlackListErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideBlackListError()
        viewCommands.afterApply(command)
    }

    inner class HideBlackListErrorCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_black_list_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.hideBlackListError()
    }

    override fun showErrorLoadingDialog() {
        val command = ShowErrorLoadingDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showErrorLoadingDialog()
        viewCommands.afterApply(command)
    }

    /**
     * Paired by tag with HideErrorLoadingDialogCommand, so a dialog that was hidden before a view
     * attaches is not shown on replay.
     */
    inner class ShowErrorLoadingDialogCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_error_loading_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.showErrorLoadingDialog()
    }

    override fun hideErrorLoadingDialog() {
        val command = HideErrorLoadingDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideErrorLoadingDialog()
        viewCommands.afterApply(command)
    }

    inner class HideErrorLoadingDialogCommand() : ViewCommand<MinimalkasView>("LayerMinimalkasView_error_loading_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: MinimalkasView) = mvpView.hideErrorLoadingDialog()
    }
}
