/*
 * Turns each DriversQueueView call into a command, lets the view state's command queue store or
 * drop it by the command's strategy, forwards the call to every attached view, and then finishes
 * with afterApply. The list, positions and filter are kept at their latest value for views
 * attached later. The filter dialog is never kept, and close is kept only until it has run once.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [DriversQueueView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class DriversQueueDetailingViewState : MvpViewState<DriversQueueView>(), DriversQueueView {

    override fun showList(list: List<DriverQueue>, showAll: Boolean, selected: Int) {
        val command = ShowListCommand(list, showAll, selected)
        viewCommands.beforeApply(command)
        // Returning here also skips afterApply, so a command that beforeApply stored stays queued
        // for the next attach.
        if (hasNotView()) return
        for (view in views) view.showList(list, showAll, selected)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy replaces any earlier ShowListCommand. For example, showList(a) then
     * showList(b) leaves only b, with its showAll and selected values, for a view attached later.
     */
    inner class ShowListCommand(val list: List<DriverQueue>, val showAll: Boolean, val selected: Int) : ViewCommand<DriversQueueView>("showList", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DriversQueueView) = mvpView.showList(list, showAll, selected)
    }

    override fun showPositions(positions: DriverPositions.PositionsUpdate) {
        val command = ShowPositionsCommand(positions)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPositions(positions)
        viewCommands.afterApply(command)
    }

    inner class ShowPositionsCommand(val positions: DriverPositions.PositionsUpdate) : ViewCommand<DriversQueueView>("showPositions", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DriversQueueView) = mvpView.showPositions(positions)
    }

    override fun showFilter(filter: TypeOptionState) {
        val command = ShowFilterCommand(filter)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFilter(filter)
        viewCommands.afterApply(command)
    }

    inner class ShowFilterCommand(val filter: TypeOptionState) : ViewCommand<DriversQueueView>("showFilter", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: DriversQueueView) = mvpView.showFilter(filter)
    }

    override fun showSelected(item: DriverQueue, filter: TypeOptionState) {
        val command = ShowSelectedCommand(item, filter)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSelected(item, filter)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so a showSelected made while no view is attached opens no
     * dialog, then or on a later attach.
     */
    inner class ShowSelectedCommand(val item: DriverQueue, val filter: TypeOptionState) : ViewCommand<DriversQueueView>("showSelected", SkipStrategy::class.java) {
        override fun apply(mvpView: DriversQueueView) = mvpView.showSelected(item, filter)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy removes the command in afterApply once a view has run it, so close
     * runs once and is not replayed to views attached afterwards.
     */
    inner class CloseCommand() : ViewCommand<DriversQueueView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: DriversQueueView) = mvpView.close()
    }
}
