/*
 * Relays the presenter's calls to the taxi-settings views and keeps a queue of them for views that
 * attach later. Each call builds a command carrying its arguments; the queue stores it by
 * strategy, and if any view is attached every one of them runs it at once. Visibility pairs such
 * as content, message box, loading progress, saving progress and radius selection share a tag per
 * pair, so only the last of each pair is replayed, while data setters keep their latest call and
 * one-shot events under SkipStrategy are never replayed.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [TaxiSettingsView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class TaxiSettingsViewState : MvpViewState<TaxiSettingsView>(), TaxiSettingsView {

    /**
     * Not stored, so a view attached afterwards does not get the initial state replayed; it only
     * sees whatever stored commands remain.
     */
    override fun showInitialState() {
        val command = ShowInitialStateCommand()
        viewCommands.beforeApply(command)
        // With no view attached, stored commands wait for replay and afterApply is not called.
        if (hasNotView()) return
        for (view in views) view.showInitialState()
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy means beforeApply and afterApply leave the queue untouched for this command.
     */
    inner class ShowInitialStateCommand() : ViewCommand<TaxiSettingsView>("showInitialState", SkipStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showInitialState()
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideContentCommand; showContent then hideContent queues only the hide.
     */
    inner class ShowContentCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    /**
     * A hide here replaces a queued showContent, so a later view starts with the content hidden.
     */
    inner class HideContentCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_content_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.hideContent()
    }

    override fun showMessageBox() {
        val command = ShowMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBox()
        viewCommands.afterApply(command)
    }

    /**
     * Message-box show and hide share a tag, so at most one of them is queued.
     */
    inner class ShowMessageBoxCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showMessageBox()
    }

    override fun hideMessageBox() {
        val command = HideMessageBoxCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBox()
        viewCommands.afterApply(command)
    }

    inner class HideMessageBoxCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.hideMessageBox()
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Loading and saving progress use different tags, so showLoadingProgress and
     * showSavingProgress can both sit in the queue and both be replayed.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Hiding loading progress replaces only the loading show, never the saving one.
     */
    inner class HideLoadingProgressCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.hideLoadingProgress()
    }

    override fun showSavingProgress() {
        val command = ShowSavingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSavingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Repeated calls collapse by tag: showSavingProgress, hideSavingProgress, showSavingProgress
     * leaves just the last show queued.
     */
    inner class ShowSavingProgressCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_saving_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showSavingProgress()
    }

    override fun hideSavingProgress() {
        val command = HideSavingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSavingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideSavingProgressCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_saving_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.hideSavingProgress()
    }

    override fun showSettings(settings: CalculationSettings) {
        val command = ShowSettingsCommand(settings)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // All attached views get the same settings object in one pass.
        for (view in views) view.showSettings(settings)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy keeps only the latest settings command, so a view attached later gets
     * the last settings passed, not each one.
     */
    inner class ShowSettingsCommand(val settings: CalculationSettings) : ViewCommand<TaxiSettingsView>("showSettings", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showSettings(settings)
    }

    override fun showSaveRetry() {
        val command = ShowSaveRetryCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSaveRetry()
        viewCommands.afterApply(command)
    }

    /**
     * Retry prompts are one-shot: a view attached after the call never sees it.
     */
    inner class ShowSaveRetryCommand() : ViewCommand<TaxiSettingsView>("showSaveRetry", SkipStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showSaveRetry()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Skipped like showSaveRetry; errors raised with no view attached are dropped.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<TaxiSettingsView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showError(error)
    }

    override fun showEmptyState() {
        val command = ShowEmptyStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showEmptyState()
        viewCommands.afterApply(command)
    }

    /**
     * The empty state is not stored, so a later view replays stored content or progress commands
     * but not this one.
     */
    inner class ShowEmptyStateCommand() : ViewCommand<TaxiSettingsView>("showEmptyState", SkipStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showEmptyState()
    }

    override fun showRadiusSelection() {
        val command = ShowRadiusSelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRadiusSelection()
        viewCommands.afterApply(command)
    }

    /**
     * Radius selection show and hide share a tag apart from content, so each has its own queued
     * state.
     */
    inner class ShowRadiusSelectionCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_radius_selection", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showRadiusSelection()
    }

    override fun hideRadiusSelection() {
        val command = HideRadiusSelectionCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideRadiusSelection()
        viewCommands.afterApply(command)
    }

    /**
     * hideRadiusSelection displaces a queued showRadiusSelection by tag, leaving a later view with
     * the selection hidden.
     */
    inner class HideRadiusSelectionCommand() : ViewCommand<TaxiSettingsView>("APSettTaxiView_radius_selection", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.hideRadiusSelection()
    }

    override fun setSaveEnabled(enabled: Boolean) {
        val command = SetSaveEnabledCommand(enabled)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSaveEnabled(enabled)
        viewCommands.afterApply(command)
    }

    /**
     * Replay gives the last flag only: setSaveEnabled(false) then setSaveEnabled(true) replays
     * true.
     */
    inner class SetSaveEnabledCommand(val enabled: Boolean) : ViewCommand<TaxiSettingsView>("setSaveEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.setSaveEnabled(enabled)
    }

    override fun showItems(items: List<Int>) {
        val command = ShowItemsCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showItems(items)
        viewCommands.afterApply(command)
    }

    /**
     * The command keeps the list object it was given; only the latest showItems is queued.
     */
    inner class ShowItemsCommand(val items: List<Int>) : ViewCommand<TaxiSettingsView>("showItems", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showItems(items)
    }

    override fun selectPosition(position: Int) {
        val command = SelectPositionCommand(position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectPosition(position)
        viewCommands.afterApply(command)
    }

    /**
     * Only the last selected position is replayed; showItems and selectPosition are different
     * classes, so both stay queued in order of last call.
     */
    inner class SelectPositionCommand(val position: Int) : ViewCommand<TaxiSettingsView>("selectPosition", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.selectPosition(position)
    }

    /**
     * The three arguments travel together; because the command is skipped, the options reach only
     * views attached at the time of the call.
     */
    override fun showOptions(type_auto_id: Int, req_options: List<OptionItem>, selected_ids: List<Int>) {
        val command = ShowOptionsCommand(type_auto_id, req_options, selected_ids)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showOptions(type_auto_id, req_options, selected_ids)
        viewCommands.afterApply(command)
    }

    inner class ShowOptionsCommand(val type_auto_id: Int, val req_options: List<OptionItem>, val selected_ids: List<Int>) : ViewCommand<TaxiSettingsView>("showOptions", SkipStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.showOptions(type_auto_id, req_options, selected_ids)
    }

    /**
     * Saving state is queued under its own class, separate from the saving-progress tag, so a
     * hideSavingProgress and a setSavingState(true) can both be replayed.
     */
    override fun setSavingState(inProj: Boolean) {
        val command = SetSavingStateCommand(inProj)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSavingState(inProj)
        viewCommands.afterApply(command)
    }

    /**
     * The flag is captured at call time; setSavingState(true) then setSavingState(false) replays
     * only false.
     */
    inner class SetSavingStateCommand(val inProj: Boolean) : ViewCommand<TaxiSettingsView>("setSavingState", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: TaxiSettingsView) = mvpView.setSavingState(inProj)
    }
}
