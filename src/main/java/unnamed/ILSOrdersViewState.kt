/*
 * Passes every LayerHotOrdersView call through Moxy. Each override wraps its arguments in a
 * command, lets the command's strategy record it, sends the call to every attached view and then
 * lets the strategy finish. Commands that their strategy keeps are replayed to a view that
 * attaches later. So what a new view sees depends on the strategy and tag each command declares,
 * not on the order of the methods here.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [LayerHotOrdersView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class ILSOrdersViewState : MvpViewState<LayerHotOrdersView>(), LayerHotOrdersView {

    override fun selectTypeAuto(typeAutoId: Int) {
        val command = SelectTypeAutoCommand(typeAutoId)
        // beforeApply runs first, so a command with a storing strategy is queued even when no view
        // is attached and the method returns early.
        viewCommands.beforeApply(command)
        // hasNotView is true when no view is attached; returning here skips both delivery and
        // afterApply and leaves the command as beforeApply left it.
        if (hasNotView()) return
        for (view in views) view.selectTypeAuto(typeAutoId)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing, so a selectTypeAuto call made while no view is attached is lost
     * rather than replayed.
     */
    inner class SelectTypeAutoCommand(val typeAutoId: Int) : ViewCommand<LayerHotOrdersView>("selectTypeAuto", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.selectTypeAuto(typeAutoId)
    }

    override fun showNothing() {
        val command = ShowNothingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showNothing()
        viewCommands.afterApply(command)
    }

    /**
     * Like the other SkipStrategy commands here, showNothing reaches only the views attached at
     * the time of the call.
     */
    inner class ShowNothingCommand() : ViewCommand<LayerHotOrdersView>("showNothing", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showNothing()
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the tag. showProgress and hideProgress share it, and
     * AddToEndSingleTagStrategy drops any queued command with the same tag before adding the new
     * one, so after showProgress then hideProgress a newly attached view gets only hideProgress.
     */
    inner class ShowProgressCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.hideProgress()
    }

    override fun showOrder(order: Order) {
        val command = ShowOrderCommand(order)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOrder(order)
        viewCommands.afterApply(command)
    }

    /**
     * A single order goes only to views attached now; unlike showOrders it is never replayed.
     */
    inner class ShowOrderCommand(val order: Order) : ViewCommand<LayerHotOrdersView>("showOrder", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showOrder(order)
    }

    override fun showOrders(orders: List<Order>) {
        val command = ShowOrdersCommand(orders)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOrders(orders)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy matches commands by class, so only the latest showOrders call stays
     * queued; the command holds the list by reference until replay.
     */
    inner class ShowOrdersCommand(val orders: List<Order>) : ViewCommand<LayerHotOrdersView>("showOrders", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showOrders(orders)
    }

    override fun showBounds(bound: List<GeoPoint>) {
        val command = ShowBoundsCommand(bound)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBounds(bound)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest showBounds stays queued. It is a different class from ShowOrdersCommand, so
     * both survive and a new view receives them in the order they were last queued.
     */
    inner class ShowBoundsCommand(val bound: List<GeoPoint>) : ViewCommand<LayerHotOrdersView>("showBounds", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showBounds(bound)
    }

    override fun setFilterTypeAuto(typeAutoId: Int) {
        val command = SetFilterTypeAutoCommand(typeAutoId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFilterTypeAuto(typeAutoId)
        viewCommands.afterApply(command)
    }

    /**
     * setFilterTypeAuto and showFilterTypeAutoName share one tag, so a new view gets only
     * whichever of the two was called last; for example, setFilterTypeAuto(3) followed by
     * showFilterTypeAutoName replays just showFilterTypeAutoName.
     */
    inner class SetFilterTypeAutoCommand(val typeAutoId: Int) : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_filter_typeauto_name", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.setFilterTypeAuto(typeAutoId)
    }

    override fun showFilterTypeAutoName() {
        val command = ShowFilterTypeAutoNameCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFilterTypeAutoName()
        viewCommands.afterApply(command)
    }

    inner class ShowFilterTypeAutoNameCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_filter_typeauto_name", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showFilterTypeAutoName()
    }

    override fun showFilterButton() {
        val command = ShowFilterButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFilterButton()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide of the filter button share a tag, so only the most recent of the two is
     * replayed.
     */
    inner class ShowFilterButtonCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_filter_typeauto_filter_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showFilterButton()
    }

    override fun hideFilterButton() {
        val command = HideFilterButtonCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideFilterButton()
        viewCommands.afterApply(command)
    }

    inner class HideFilterButtonCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_filter_typeauto_filter_button", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.hideFilterButton()
    }

    override fun showOrdersDisabledError(why: ClosedOrders.OrdersLayerError) {
        val command = ShowOrdersDisabledErrorCommand(why)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOrdersDisabledError(why)
        viewCommands.afterApply(command)
    }

    /**
     * The error and its clearing share a tag, so after clearOrdersDisabledError a new view gets
     * the clear call and never the earlier error.
     */
    inner class ShowOrdersDisabledErrorCommand(val why: ClosedOrders.OrdersLayerError) : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_ils_orders_disabled_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showOrdersDisabledError(why)
    }

    override fun clearOrdersDisabledError() {
        val command = ClearOrdersDisabledErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearOrdersDisabledError()
        viewCommands.afterApply(command)
    }

    inner class ClearOrdersDisabledErrorCommand() : ViewCommand<LayerHotOrdersView>("LayerHotOrdersView_ils_orders_disabled_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.clearOrdersDisabledError()
    }

    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideKeyboard()
        viewCommands.afterApply(command)
    }

    /**
     * Uses SkipStrategy, so a view attached later never receives this call.
     */
    inner class HideKeyboardCommand() : ViewCommand<LayerHotOrdersView>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.hideKeyboard()
    }

    override fun showSkippedFilter() {
        val command = ShowSkippedFilterCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSkippedFilter()
        viewCommands.afterApply(command)
    }

    /**
     * showSkippedFilter also goes only to the views attached at the time of the call.
     */
    inner class ShowSkippedFilterCommand() : ViewCommand<LayerHotOrdersView>("showSkippedFilter", SkipStrategy::class.java) {
        override fun apply(mvpView: LayerHotOrdersView) = mvpView.showSkippedFilter()
    }
}
