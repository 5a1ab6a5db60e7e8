/*
 * Stands between the presenter and its views: every TomorrowOrderView call becomes a command
 * object, is filed into the command queue by the strategy its command names, and is then passed to
 * each view attached now. Commands with AddToEndSingleTagStrategy replace earlier queued commands
 * of the same tag. Those with AddToEndSingleStrategy replace earlier commands of their own class.
 * SkipStrategy commands are never queued. The queue is what a view attaching later receives, so it
 * holds the latest state of each tagged part of the screen but none of the one-off events.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [TomorrowOrderView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class TomorrowOrderViewState : MvpViewState<TomorrowOrderView>(), TomorrowOrderView {

    /**
     * Every override keeps the same order: build the command, let the strategy update the queue,
     * stop if no view is attached, call each view, then tell the strategy the command ran. The
     * queue is updated before the view check, so a call made with no view attached still reaches
     * the next view that attaches.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached the method returns here and afterApply is skipped; any command the
        // strategy queued waits for the next view.
        if (hasNotView()) return
        for (view in views) view.showProgress()
        // The strategies used in this class leave the queue as beforeApply left it, so this step
        // changes nothing for them.
        viewCommands.afterApply(command)
    }

    /**
     * Shares the progress tag with HideProgressCommand, so the queue holds at most one of the two:
     * after showProgress then hideProgress, only the hide is replayed.
     */
    inner class ShowProgressCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.hideProgress()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.hideContent()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * The message box tag is shared by ShowMessageBoxCommand, HideMessageBoxCommand and
     * HideMessageBoxErrorCommand, so whichever ran last is the only one replayed; hideMessageBox
     * then showMessageBox leaves just the show.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.hideMessageBox()
    }

    override fun hideMessageBoxError() {
        val command = HideMessageBoxErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBoxError()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxErrorCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.hideMessageBoxError()
    }

    override fun setSelectedAddress(address: String) {
        val command = SetSelectedAddressCommand(address)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSelectedAddress(address)
        viewCommands.afterApply(command)
    }

    /**
     * The address text, the point and the clearing all use the selected address tag, so each
     * replaces the others in the queue. After setSelectedAddress(text) then
     * setSelectedLocation(point), a view attaching later gets only the point, not the text.
     */
    inner class SetSelectedAddressCommand(val address: String) : ViewCommand<TomorrowOrderView>("TomorrowOrderView_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.setSelectedAddress(address)
    }

    override fun setSelectedLocation(location: GeoPoint) {
        val command = SetSelectedLocationCommand(location)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSelectedLocation(location)
        viewCommands.afterApply(command)
    }

    inner class SetSelectedLocationCommand(val location: GeoPoint) : ViewCommand<TomorrowOrderView>("TomorrowOrderView_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.setSelectedLocation(location)
    }

    override fun clearSelectedAddress() {
        val command = ClearSelectedAddressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearSelectedAddress()
        viewCommands.afterApply(command)
    }

    /**
     * Replaces both the address and the point command in the queue, so a view attaching later sees
     * no selection.
     */
    inner class ClearSelectedAddressCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.clearSelectedAddress()
    }

    override fun setRadius(value: Int) {
        val command = SetRadiusCommand(value)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setRadius(value)
        viewCommands.afterApply(command)
    }

    /**
     * Uses AddToEndSingleStrategy rather than a shared tag: an earlier SetRadiusCommand is removed
     * from the queue and this one is added at the end, so setRadius(3) then setRadius(5) replays
     * only 5.
     */
    inner class SetRadiusCommand(val value: Int) : ViewCommand<TomorrowOrderView>("setRadius", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.setRadius(value)
    }

    override fun setChecked(value: Boolean) {
        val command = SetCheckedCommand(value)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setChecked(value)
        viewCommands.afterApply(command)
    }

    /**
     * Kept like the radius: only the latest checked value is replayed.
     */
    inner class SetCheckedCommand(val value: Boolean) : ViewCommand<TomorrowOrderView>("setChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.setChecked(value)
    }

    override fun setCount(count: Int) {
        val command = SetCountCommand(count)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setCount(count)
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest count is queued; it does not replace the radius or checked commands, so all
     * three are replayed together.
     */
    inner class SetCountCommand(val count: Int) : ViewCommand<TomorrowOrderView>("setCount", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.setCount(count)
    }

    override fun showProgressDialog() {
        val command = ShowProgressDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgressDialog()
        viewCommands.afterApply(command)
    }

    /**
     * The progress dialog has its own tag, separate from the progress indicator, so the queue
     * keeps the latest state of each side by side.
     */
    inner class ShowProgressDialogCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_progress_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showProgressDialog()
    }

    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgressDialog()
        viewCommands.afterApply(command)
    }

    inner class HideProgressDialogCommand() : ViewCommand<TomorrowOrderView>("TomorrowOrderView_progress_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.hideProgressDialog()
    }

    /**
     * SkipStrategy never queues this command, so with no view attached the call is dropped and a
     * view attaching later does not close.
     */
    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.closeScreen()
        viewCommands.afterApply(command)
    }

    inner class CloseScreenCommand() : ViewCommand<TomorrowOrderView>("closeScreen", SkipStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.closeScreen()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The error reaches only the views attached at the moment of the call and is not shown again
     * when a view re-attaches.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<TomorrowOrderView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showError(error)
    }

    override fun showLocationRequired() {
        val command = ShowLocationRequiredCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLocationRequired()
        viewCommands.afterApply(command)
    }

    /**
     * Like closeScreen and showError, a one-off prompt that is never queued.
     */
    inner class ShowLocationRequiredCommand() : ViewCommand<TomorrowOrderView>("showLocationRequired", SkipStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.showLocationRequired()
    }

    /**
     * addressText and loc may be null; they are passed on to each view as they are.
     */
    override fun restoreForm(radius: Int, driverLoader: Boolean, loaderCount: Int, addressText: String?, loc: GeoPoint?) {
        val command = RestoreFormCommand(radius, driverLoader, loaderCount, addressText, loc)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.restoreForm(radius, driverLoader, loaderCount, addressText, loc)
        viewCommands.afterApply(command)
    }

    /**
     * Holds the five values for apply, but under SkipStrategy the command is not queued, so these
     * values are not replayed to later views.
     */
    inner class RestoreFormCommand(val radius: Int, val driverLoader: Boolean, val loaderCount: Int, val addressText: String?, val loc: GeoPoint?) : ViewCommand<TomorrowOrderView>("restoreForm", SkipStrategy::class.java) {
        override fun apply(mvpView: TomorrowOrderView) = mvpView.restoreForm(radius, driverLoader, loaderCount, addressText, loc)
    }
}
