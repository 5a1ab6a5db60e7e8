/*
 * Mirrors each call on HotOrdersLayerView into the attached views and a replay queue, with the
 * same build, queue, early return on no view, apply and after-step sequence as the other view
 * states. Progress and the pre-orders disabled error each use a show and hide pair under one tag,
 * so only the latest of each pair stays queued. The orders and bounds are queued with
 * AddToEndSingleStrategy, while the filter and order selection calls are never queued.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [HotOrdersLayerView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class LayerPoolPreOrdersViewState : MvpViewState<HotOrdersLayerView>(), HotOrdersLayerView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Tag shared with HideProgressCommand, so the queue never holds both a show and a hide of the
     * progress.
     */
    inner class ShowProgressCommand() : ViewCommand<HotOrdersLayerView>("LayerHotOrdersView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<HotOrdersLayerView>("LayerHotOrdersView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.hideProgress()
    }

    override fun setFilter(filter: OrderFilter) {
        val command = SetFilterCommand(filter)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFilter(filter)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing, so a filter sent while no view is attached never reaches that
     * view.
     */
    inner class SetFilterCommand(val filter: OrderFilter) : ViewCommand<HotOrdersLayerView>("setFilter", SkipStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.setFilter(filter)
    }

    override fun showOrders(orders: List<Order>, with_zoom_bound: Boolean) {
        val command = ShowOrdersCommand(orders, with_zoom_bound)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOrders(orders, with_zoom_bound)
        viewCommands.afterApply(command)
    }

    /**
     * Only the newest showOrders command is kept. The with_zoom_bound flag is stored too, so a
     * replay repeats the zoom choice of the last call.
     */
    inner class ShowOrdersCommand(val orders: List<Order>, val with_zoom_bound: Boolean) : ViewCommand<HotOrdersLayerView>("showOrders", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.showOrders(orders, with_zoom_bound)
    }

    override fun onOrderSelected(order: Order) {
        val command = OnOrderSelectedCommand(order)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onOrderSelected(order)
        viewCommands.afterApply(command)
    }

    /**
     * Not queued, so a selection is delivered only to views attached when it happens and is not
     * repeated on reattach.
     */
    inner class OnOrderSelectedCommand(val order: Order) : ViewCommand<HotOrdersLayerView>("onOrderSelected", SkipStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.onOrderSelected(order)
    }

    override fun showBounds(bound: List<GeoPoint>) {
        val command = ShowBoundsCommand(bound)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBounds(bound)
        viewCommands.afterApply(command)
    }

    /**
     * Only the last bounds list is kept for replay; an older showBounds is dropped when a newer
     * one arrives.
     */
    inner class ShowBoundsCommand(val bound: List<GeoPoint>) : ViewCommand<HotOrdersLayerView>("showBounds", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.showBounds(bound)
    }

    override fun showPreOrdersDisabledError(why: PreOrdersDisableMessageType) {
        val command = ShowPreOrdersDisabledErrorCommand(why)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showPreOrdersDisabledError(why)
        viewCommands.afterApply(command)
    }

    /**
     * The reason why is stored in the command, so a replay shows the same message. Its tag is
     * shared with the hide command, so a later hide removes it from the queue.
     */
    inner class ShowPreOrdersDisabledErrorCommand(val why: PreOrdersDisableMessageType) : ViewCommand<HotOrdersLayerView>("LayerHotOrdersView_pre_orders_disabled_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.showPreOrdersDisabledError(why)
    }

    override fun hidePreOrdersDisabledError() {
        val command = HidePreOrdersDisabledErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hidePreOrdersDisabledError()
        viewCommands.afterApply(command)
    }

    inner class HidePreOrdersDisabledErrorCommand() : ViewCommand<HotOrdersLayerView>("LayerHotOrdersView_pre_orders_disabled_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: HotOrdersLayerView) = mvpView.hidePreOrdersDisabledError()
    }
}
