/*
 * Stands between the presenter and the reservation-settings views: each view call becomes a
 * command object holding its arguments, which the command queue stores or drops by its strategy
 * and then runs on every attached view. Commands under AddToEndSingleTagStrategy share a tag with
 * their opposites, so only the latest of a show/hide group stays queued; AddToEndSingleStrategy
 * keeps the latest command of each class; SkipStrategy commands are never stored. When no view is
 * attached, stored commands wait in the queue and are replayed to the next view that attaches,
 * while skipped ones are lost.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiReservationFragment

/**
 * Moxy view state of [SelectionSettingsReservationView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class TaxiReservationViewState : MvpViewState<SelectionSettingsReservationView>(), SelectionSettingsReservationView {

    /**
     * Every method here follows one order: record the command with beforeApply, stop if no view is
     * attached, else call each attached view and then let the strategy finish with afterApply.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        // Recording comes before the view check, so a call made while no view is attached is still
        // replayed later, unless its strategy is SkipStrategy.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply as well, leaving the queue as beforeApply left it.
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideProgressCommand, so a hide replaces a queued show: after
     * showProgress then hideProgress only the hide stays queued, and a newly attached view just
     * hides.
     */
    inner class ShowProgressCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.hideProgress()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide content share one tag, so the queue holds only whichever of the two came last.
     */
    inner class ShowContentCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.hideContent()
    }

    /**
     * The four message-box calls share one tag, so the latest of showMessageBox, hideMessageBox,
     * showMessageBoxError and hideMessageBoxError is the only one replayed; hideMessageBoxError
     * after showMessageBox drops the show too.
     */
    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    inner class ShowMessageBoxCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showMessageBox()
    }

    /**
     * hideMessageBox removes any queued message-box command of the four, error variants included,
     * since they are matched by tag and not by class.
     */
    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.hideMessageBox()
    }

    override fun showMessageBoxError() {
        val command = ShowMessageBoxErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBoxError()
        viewCommands.afterApply(command)
    }

    inner class ShowMessageBoxErrorCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showMessageBoxError()
    }

    /**
     * If this is the last of the message-box calls, a later view replays only this hide, even when
     * no error box was ever shown.
     */
    override fun hideMessageBoxError() {
        val command = HideMessageBoxErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBoxError()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxErrorCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.hideMessageBoxError()
    }

    override fun setButtonEnabled(flag: Boolean) {
        val command = SetButtonEnabledCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setButtonEnabled(flag)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy drops an earlier SetButtonEnabledCommand and queues this one at the
     * end, so replay gives the last flag: setButtonEnabled(true) then setButtonEnabled(false)
     * replays only false.
     */
    inner class SetButtonEnabledCommand(val flag: Boolean) : ViewCommand<SelectionSettingsReservationView>("setButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setButtonEnabled(flag)
    }

    override fun setDate(date: String) {
        val command = SetDateCommand(date)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setDate(date)
        viewCommands.afterApply(command)
    }

    /**
     * The date string is captured at call time and replayed as is; setDate, setFromTime, setToTime
     * and setTime are separate classes, so one of each can be queued together.
     */
    inner class SetDateCommand(val date: String) : ViewCommand<SelectionSettingsReservationView>("setDate", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setDate(date)
    }

    override fun setFromTime(time: String) {
        val command = SetFromTimeCommand(time)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFromTime(time)
        viewCommands.afterApply(command)
    }

    inner class SetFromTimeCommand(val time: String) : ViewCommand<SelectionSettingsReservationView>("setFromTime", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setFromTime(time)
    }

    override fun setToTime(time: String) {
        val command = SetToTimeCommand(time)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setToTime(time)
        viewCommands.afterApply(command)
    }

    /**
     * From-time and to-time are kept apart, so setting one never drops the other from the queue.
     */
    inner class SetToTimeCommand(val time: String) : ViewCommand<SelectionSettingsReservationView>("setToTime", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setToTime(time)
    }

    override fun setTime(time: String) {
        val command = SetTimeCommand(time)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTime(time)
        viewCommands.afterApply(command)
    }

    /**
     * setTime is a fourth independent slot: its command replaces only an earlier setTime, never
     * setFromTime or setToTime.
     */
    inner class SetTimeCommand(val time: String) : ViewCommand<SelectionSettingsReservationView>("setTime", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setTime(time)
    }

    override fun setSelectedAddress(name: String) {
        val command = SetSelectedAddressCommand(name)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSelectedAddress(name)
        viewCommands.afterApply(command)
    }

    /**
     * The set-selected-address tag is shared by setSelectedAddress, clearSelectedAddress and
     * setSelectedLocation, so only the latest of the three is replayed; setSelectedAddress then
     * setSelectedLocation leaves just the location command.
     */
    inner class SetSelectedAddressCommand(val name: String) : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_set_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setSelectedAddress(name)
    }

    override fun clearSelectedAddress() {
        val command = ClearSelectedAddressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearSelectedAddress()
        viewCommands.afterApply(command)
    }

    /**
     * Clearing replaces a queued address command rather than adding to it, so a view attached
     * later never receives the cleared name.
     */
    inner class ClearSelectedAddressCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_set_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.clearSelectedAddress()
    }

    override fun setSelectedLocation(location: GeoPoint) {
        val command = SetSelectedLocationCommand(location)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSelectedLocation(location)
        viewCommands.afterApply(command)
    }

    /**
     * The location is held in the command and replayed to later views unless a later address or
     * clear call displaces it by tag.
     */
    inner class SetSelectedLocationCommand(val location: GeoPoint) : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_set_selected_address", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.setSelectedLocation(location)
    }

    /**
     * Under SkipStrategy beforeApply stores nothing, so a picker request made with no view
     * attached is lost and a view attached later is not asked to show it.
     */
    override fun showDatePicker(y: Int, m: Int, d: Int) {
        val command = ShowDatePickerCommand(y, m, d)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showDatePicker(y, m, d)
        viewCommands.afterApply(command)
    }

    inner class ShowDatePickerCommand(val y: Int, val m: Int, val d: Int) : ViewCommand<SelectionSettingsReservationView>("showDatePicker", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showDatePicker(y, m, d)
    }

    /**
     * Errors are skipped too: only the views attached at the moment of the call show them.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<SelectionSettingsReservationView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showError(error)
    }

    override fun selectPosition(position: Int) {
        val command = SelectPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectPosition(position)
        viewCommands.afterApply(command)
    }

    /**
     * Position commands keep their order by last call: selectPosition(2), removePosition(1),
     * selectPosition(3) leaves removePosition(1) then selectPosition(3) queued, replayed in that
     * order.
     */
    inner class SelectPositionCommand(val position: Int) : ViewCommand<SelectionSettingsReservationView>("selectPosition", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.selectPosition(position)
    }

    override fun removePosition(position: Int) {
        val command = RemovePositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.removePosition(position)
        viewCommands.afterApply(command)
    }

    /**
     * Only the last removePosition is kept, so a view attached after two removals replays just the
     * second one.
     */
    inner class RemovePositionCommand(val position: Int) : ViewCommand<SelectionSettingsReservationView>("removePosition", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.removePosition(position)
    }

    override fun showProgressDialog() {
        val command = ShowProgressDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgressDialog()
        viewCommands.afterApply(command)
    }

    /**
     * The progress dialog has its own tag, apart from the plain progress one, so a queued dialog
     * state and a queued progress state are replayed independently.
     */
    inner class ShowProgressDialogCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_progress_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showProgressDialog()
    }

    override fun hideProgressDialog() {
        val command = HideProgressDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgressDialog()
        viewCommands.afterApply(command)
    }

    inner class HideProgressDialogCommand() : ViewCommand<SelectionSettingsReservationView>("SelectionSettingsReservationView_progress_dialog", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.hideProgressDialog()
    }

    /**
     * Closing is not stored, so a view attached after this call is not closed by replay.
     */
    override fun closeScreen() {
        val command = CloseScreenCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.closeScreen()
        viewCommands.afterApply(command)
    }

    inner class CloseScreenCommand() : ViewCommand<SelectionSettingsReservationView>("closeScreen", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.closeScreen()
    }

    /**
     * The target and the hour and minute travel together in one command, and nothing of it is kept
     * for replay.
     */
    override fun showTimePicker(what: APSettTaxiReservationFragment.NotifyTarget, h: Int, m: Int) {
        val command = ShowTimePickerCommand(what, h, m)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTimePicker(what, h, m)
        viewCommands.afterApply(command)
    }

    inner class ShowTimePickerCommand(val what: APSettTaxiReservationFragment.NotifyTarget, val h: Int, val m: Int) : ViewCommand<SelectionSettingsReservationView>("showTimePicker", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showTimePicker(what, h, m)
    }

    /**
     * resetForm is not stored and does not remove stored commands, so a view attached later still
     * replays the last setDate, setTime or address command queued before the reset.
     */
    override fun resetForm() {
        val command = ResetFormCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.resetForm()
        viewCommands.afterApply(command)
    }

    inner class ResetFormCommand() : ViewCommand<SelectionSettingsReservationView>("resetForm", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.resetForm()
    }

    /**
     * Skipped like the other one-shot calls: with no view attached the request is dropped.
     */
    override fun updateData() {
        val command = UpdateDataCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updateData()
        viewCommands.afterApply(command)
    }

    inner class UpdateDataCommand() : ViewCommand<SelectionSettingsReservationView>("updateData", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.updateData()
    }

    /**
     * Only views attached now draw the route; it is not kept for later views.
     */
    override fun showRoute(from: String, to: String) {
        val command = ShowRouteCommand(from, to)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoute(from, to)
        viewCommands.afterApply(command)
    }

    inner class ShowRouteCommand(val from: String, val to: String) : ViewCommand<SelectionSettingsReservationView>("showRoute", SkipStrategy::class.java) {
        override fun apply(mvpView: SelectionSettingsReservationView) = mvpView.showRoute(from, to)
    }
}
