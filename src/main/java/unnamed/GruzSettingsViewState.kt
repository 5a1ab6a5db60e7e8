/*
 * Relays each call of GruzSettingsView to the attached views and records it for views that attach
 * later. Each method builds its command, hands it to viewCommands.beforeApply, returns when no
 * view is attached, calls every attached view, and then runs afterApply. Show and hide pairs share
 * one tag under AddToEndSingleTagStrategy, so only the latest call of each pair is replayed.
 * Single-value setters use AddToEndSingleStrategy and keep their last call. SkipStrategy calls are
 * never queued: they reach only the views attached at that moment and are lost when there are
 * none.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [GruzSettingsView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class GruzSettingsViewState : MvpViewState<GruzSettingsView>(), GruzSettingsView {

    /**
     * For the strategies used here, the queue is already settled after beforeApply, so returning
     * before afterApply loses nothing for replay. A SkipStrategy call is never queued, so it is
     * simply dropped when no view is attached.
     */
    override fun setEnabledFlag(flag: Boolean) {
        val command = SetEnabledFlagCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setEnabledFlag(flag)
        viewCommands.afterApply(command)
    }

    /**
     * Replacement is by command class. A later setEnabledFlag removes the earlier one, leaving a
     * single flag to replay.
     */
    inner class SetEnabledFlagCommand(val flag: Boolean) : ViewCommand<GruzSettingsView>("setEnabledFlag", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.setEnabledFlag(flag)
    }

    /**
     * Shares its tag with hideHomeAddressState. A show followed by a hide leaves only the hide
     * command, so a newly attached view gets the final visibility instead of both steps.
     */
    override fun showHomeAddressState() {
        val command = ShowHomeAddressStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showHomeAddressState()
        viewCommands.afterApply(command)
    }

    /**
     * The first constructor argument is the tag that the tag strategy compares. The show and hide
     * commands pass the same string, which is what makes them replace each other.
     */
    inner class ShowHomeAddressStateCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_home_address_state", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showHomeAddressState()
    }

    override fun hideHomeAddressState() {
        val command = HideHomeAddressStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideHomeAddressState()
        viewCommands.afterApply(command)
    }

    inner class HideHomeAddressStateCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_home_address_state", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideHomeAddressState()
    }

    /**
     * showContent and hideContent share a separate tag from the home-address pair. A content
     * command and a home-address command can therefore both sit in the queue at once.
     */
    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    inner class ShowContentCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideContent()
    }

    /**
     * SkipStrategy means the empty state reaches only the views attached now. A view attached
     * later does not get it unless the call is made again.
     */
    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy, the tag string plays no part in queueing, because the command is never
     * stored.
     */
    inner class ShowEmptyStateCommand() : ViewCommand<GruzSettingsView>("showEmptyState", SkipStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showEmptyState()
    }

    /**
     * Loading has its own tag pair. After showLoading and then hideLoading, only
     * HideLoadingCommand stays queued, and a late view never shows the progress.
     */
    override fun showLoading() {
        val command = ShowLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoading()
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showLoading()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideLoading()
    }

    /**
     * Saving progress is tagged apart from loading progress, so both can be replayed together.
     * Each pair keeps only its last call.
     */
    override fun showSavingProgress() {
        val command = ShowSavingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSavingProgress()
        viewCommands.afterApply(command)
    }

    inner class ShowSavingProgressCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_saving_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showSavingProgress()
    }

    override fun hideSavingProgress() {
        val command = HideSavingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSavingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideSavingProgressCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_saving_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideSavingProgress()
    }

    /**
     * clearState is skipped rather than queued, so it does not remove earlier queued commands. A
     * view attached later still gets the replayed settings, selections and visibility.
     */
    override fun clearState() {
        val command = ClearStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearState()
        viewCommands.afterApply(command)
    }

    inner class ClearStateCommand() : ViewCommand<GruzSettingsView>("clearState", SkipStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.clearState()
    }

    /**
     * selectIndex and selectPosition are separate command classes, so each keeps its own last
     * value. Both are replayed, in the order in which they were last called.
     */
    override fun selectIndex(index: Int) {
        val command = SelectIndexCommand(index)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectIndex(index)
        viewCommands.afterApply(command)
    }

    inner class SelectIndexCommand(val index: Int) : ViewCommand<GruzSettingsView>("selectIndex", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.selectIndex(index)
    }

    override fun selectPosition(position: Int) {
        val command = SelectPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectPosition(position)
        viewCommands.afterApply(command)
    }

    inner class SelectPositionCommand(val position: Int) : ViewCommand<GruzSettingsView>("selectPosition", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.selectPosition(position)
    }

    /**
     * The address may be null. A null is stored in the command and replayed like any other value,
     * and it replaces an earlier address.
     */
    override fun showAddress(address: String?) {
        val command = ShowAddressCommand(address)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAddress(address)
        viewCommands.afterApply(command)
    }

    inner class ShowAddressCommand(val address: String?) : ViewCommand<GruzSettingsView>("showAddress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showAddress(address)
    }

    /**
     * Address details are skipped, so a view attached later does not get them. The plain address
     * from showAddress is still restored.
     */
    override fun showAddressDetails(address: Place?) {
        val command = ShowAddressDetailsCommand(address)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAddressDetails(address)
        viewCommands.afterApply(command)
    }

    inner class ShowAddressDetailsCommand(val address: Place?) : ViewCommand<GruzSettingsView>("showAddressDetails", SkipStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showAddressDetails(address)
    }

    /**
     * Options are not queued either. A view that attaches afterwards gets no option list until
     * showOptions is called again.
     */
    override fun showOptions(type_auto_id: Int, req_options: List<OptionItem>, selected_ids: List<Int>) {
        val command = ShowOptionsCommand(type_auto_id, req_options, selected_ids)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOptions(type_auto_id, req_options, selected_ids)
        viewCommands.afterApply(command)
    }

    inner class ShowOptionsCommand(val type_auto_id: Int, val req_options: List<OptionItem>, val selected_ids: List<Int>) : ViewCommand<GruzSettingsView>("showOptions", SkipStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showOptions(type_auto_id, req_options, selected_ids)
    }

    /**
     * The message box has its own tag pair. Show and then hide while no view is attached replays
     * only the hide.
     */
    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    inner class ShowMessageBoxCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideMessageBox()
    }

    /**
     * Unlike the one-time error of the shift-opening dialog, this error is skipped. If it is
     * raised while no view is attached, it is never shown.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<GruzSettingsView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showError(error)
    }

    /**
     * The last settings object is replayed to any view that attaches. An earlier showSettings is
     * removed from the queue.
     */
    override fun showSettings(settings: CalculationSettings) {
        val command = ShowSettingsCommand(settings)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSettings(settings)
        viewCommands.afterApply(command)
    }

    inner class ShowSettingsCommand(val settings: CalculationSettings) : ViewCommand<GruzSettingsView>("showSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showSettings(settings)
    }

    /**
     * The auto-renew, notification and sound setters are separate command classes. Their states
     * are kept independently, one last value each.
     */
    override fun setAutoRenewChecked(checked: Boolean) {
        val command = SetAutoRenewCheckedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setAutoRenewChecked(checked)
        viewCommands.afterApply(command)
    }

    inner class SetAutoRenewCheckedCommand(val checked: Boolean) : ViewCommand<GruzSettingsView>("setAutoRenewChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.setAutoRenewChecked(checked)
    }

    override fun setNotificationsEnabled(flag: Boolean) {
        val command = SetNotificationsEnabledCommand(flag)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setNotificationsEnabled(flag)
        viewCommands.afterApply(command)
    }

    inner class SetNotificationsEnabledCommand(val flag: Boolean) : ViewCommand<GruzSettingsView>("setNotificationsEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.setNotificationsEnabled(flag)
    }

    /**
     * The last item list replaces any earlier one in the queue.
     */
    override fun showItems(items: List<Int>) {
        val command = ShowItemsCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showItems(items)
        viewCommands.afterApply(command)
    }

    inner class ShowItemsCommand(val items: List<Int>) : ViewCommand<GruzSettingsView>("showItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showItems(items)
    }

    override fun setSoundChecked(checked: Boolean) {
        val command = SetSoundCheckedCommand(checked)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSoundChecked(checked)
        viewCommands.afterApply(command)
    }

    inner class SetSoundCheckedCommand(val checked: Boolean) : ViewCommand<GruzSettingsView>("setSoundChecked", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.setSoundChecked(checked)
    }

    /**
     * Radius selection has the last tag pair. Only the final show or hide of it is replayed.
     */
    override fun showRadiusSelection() {
        val command = ShowRadiusSelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRadiusSelection()
        viewCommands.afterApply(command)
    }

    inner class ShowRadiusSelectionCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_radius_selection", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.showRadiusSelection()
    }

    override fun hideRadiusSelection() {
        val command = HideRadiusSelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRadiusSelection()
        viewCommands.afterApply(command)
    }

    inner class HideRadiusSelectionCommand() : ViewCommand<GruzSettingsView>("APSettGruzView_radius_selection", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: GruzSettingsView) = mvpView.hideRadiusSelection()
    }
}
