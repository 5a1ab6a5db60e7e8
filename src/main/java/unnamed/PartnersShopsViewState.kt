/*
 * Records every PartnersShopsView call as a command, forwards it to the views attached at that
 * moment, and replays the queue to any view that attaches later. Each method lets the command's
 * strategy edit the queue in beforeApply and returns early when no view is attached. Otherwise it
 * calls every view and runs afterApply. Tagged strategies split the screen into slots (progress,
 * buy progress, buy dialog, list, msb), each holding only the most recent command with its tag.
 * Errors and shop codes use SkipStrategy and are never queued.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter

/**
 * Moxy view state of [PartnersShopsView] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by its strategy and replayed to views attached later.
 */
class PartnersShopsViewState : MvpViewState<PartnersShopsView>(), PartnersShopsView {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // A queued PartnersShopsView_progress command, show or hide, is dropped first; after
        // showProgress, hideProgress and showProgress, the queue holds one ShowProgressCommand.
        viewCommands.beforeApply(command)
        // With no view attached, the command is kept only in the queue and applied when a view
        // attaches.
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showProgress()
    }

    /**
     * Removes any queued ShowProgressCommand, so a view attaching after loading has ended gets no
     * spinner.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.hideProgress()
    }

    override fun showBuyProgress() {
        val command = ShowBuyProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBuyProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Its tag is separate from the page progress tag, so the buy spinner and the page spinner are
     * replayed independently.
     */
    inner class ShowBuyProgressCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_buy_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showBuyProgress()
    }

    override fun hideBuyProgress() {
        val command = HideBuyProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideBuyProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Clearing the buy progress slot also removes a queued ShowBuyProgressCommand.
     */
    inner class HideBuyProgressCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_buy_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.hideBuyProgress()
    }

    override fun showBuyDialog(item: PartnerCodes.PartnerProduct, min_balance: Int) {
        val command = ShowBuyDialogCommand(item, min_balance)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showBuyDialog(item, min_balance)
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the product and min_balance, so a replay redraws the same dialog; HideBuyDialogCommand
     * shares the tag and cancels it.
     */
    inner class ShowBuyDialogCommand(val item: PartnerCodes.PartnerProduct, val min_balance: Int) : ViewCommand<PartnersShopsView>("PartnersShopsView_buy_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showBuyDialog(item, min_balance)
    }

    override fun hideBuyDialog() {
        val command = HideBuyDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideBuyDialog()
        viewCommands.afterApply(command)
    }

    /**
     * Removing ShowBuyDialogCommand from the queue keeps a dismissed dialog from reopening when a
     * view reattaches.
     */
    inner class HideBuyDialogCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_buy_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.hideBuyDialog()
    }

    override fun showList() {
        val command = ShowListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showList()
        viewCommands.afterApply(command)
    }

    /**
     * This is the list visibility slot: show or hide, whichever came last, is the one replayed.
     */
    inner class ShowListCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_list", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showList()
    }

    override fun hideList() {
        val command = HideListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideList()
        viewCommands.afterApply(command)
    }

    /**
     * A hidden list is replayed as hidden even if a ShowListCommand came earlier.
     */
    inner class HideListCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_list", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.hideList()
    }

    override fun showProducts(products: List<PartnerCodes.PartnerProduct>, codes: List<PartnerCodes.PromoCode>, groups: List<PartnersShopsPresenter.Group>) {
        val command = ShowProductsCommand(products, codes, groups)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Every attached view gets the same list instances that the command keeps for replay.
        for (view in views) view.showProducts(products, codes, groups)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy works per class, so only the newest products, codes and groups stay
     * queued, and a replay sends all three lists together.
     */
    inner class ShowProductsCommand(val products: List<PartnerCodes.PartnerProduct>, val codes: List<PartnerCodes.PromoCode>, val groups: List<PartnersShopsPresenter.Group>) : ViewCommand<PartnersShopsView>("showProducts", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showProducts(products, codes, groups)
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * An error raised while no view is attached is dropped, not replayed.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<PartnersShopsView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showError(error)
    }

    override fun showMsb() {
        val command = ShowMsbCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMsb()
        viewCommands.afterApply(command)
    }

    /**
     * showMsb, hideMsb and showMsbError all share this tag, so the slot holds whichever of the
     * three came last; for example, showMsb followed by showMsbError replays only the error.
     */
    inner class ShowMsbCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_msb", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showMsb()
    }

    override fun hideMsb() {
        val command = HideMsbCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMsb()
        viewCommands.afterApply(command)
    }

    inner class HideMsbCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_msb", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.hideMsb()
    }

    override fun showMsbError() {
        val command = ShowMsbErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMsbError()
        viewCommands.afterApply(command)
    }

    /**
     * An error state queued here is cleared by a later showMsb or hideMsb, so a recovered state is
     * not replayed as failed.
     */
    inner class ShowMsbErrorCommand() : ViewCommand<PartnersShopsView>("PartnersShopsView_msb", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showMsbError()
    }

    override fun showShopCode(shop_name: String, code: PartnerCodes.PromoCode) {
        val command = ShowShopCodeCommand(shop_name, code)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showShopCode(shop_name, code)
        viewCommands.afterApply(command)
    }

    /**
     * Skipped, so a bought code reaches only a view attached when it arrives and is not shown
     * again on reattach.
     */
    inner class ShowShopCodeCommand(val shop_name: String, val code: PartnerCodes.PromoCode) : ViewCommand<PartnersShopsView>("showShopCode", SkipStrategy::class.java) {
        override fun apply(mvpView: PartnersShopsView) = mvpView.showShopCode(shop_name, code)
    }
}
