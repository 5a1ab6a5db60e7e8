/*
 * Records each call made on AutoInspectionView and forwards it to every attached view, so a view
 * attaching later is given the calls still held. Every method takes the same steps: wrap the
 * arguments in a command, let the command's strategy update the queue in viewCommands, stop if no
 * view is attached, otherwise call each view and let the strategy act again. The strategy decides
 * what is replayed: commands sharing a tag under AddToEndSingleTagStrategy replace each other, so
 * each show and hide pair keeps only its last call, while SkipStrategy calls reach only the views
 * attached at that moment.
 */
package unnamed

import java.io.File
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [AutoInspectionView] (written by hand in the shape moxy-compiler gives): each call is kept as a
 * command by its strategy and replayed to views attached later.
 */
class AutoInspectionViewState : MvpViewState<AutoInspectionView>(), AutoInspectionView {

    override fun setSendingProgress(progress: Int) {
        val command = SetSendingProgressCommand(progress)
        // beforeApply runs before the view check, so the command is queued by its strategy even
        // when no view is attached.
        viewCommands.beforeApply(command)
        // With no view, the call ends here and afterApply never runs; only what beforeApply queued
        // survives.
        if (hasNotView()) return
        for (view in views) view.setSendingProgress(progress)
        // afterApply lets the strategy drop a command that has now been applied; the
        // AddToEndSingle commands stay queued for views attached later.
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy removes an earlier queued command of this class before adding this
     * one: after setSendingProgress(30) and then setSendingProgress(80), a newly attached view
     * gets 80 only.
     */
    inner class SetSendingProgressCommand(val progress: Int) : ViewCommand<AutoInspectionView>("setSendingProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.setSendingProgress(progress)
    }

    override fun showInspectionData(data: List<PhotoStub>) {
        val command = ShowInspectionDataCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showInspectionData(data)
        viewCommands.afterApply(command)
    }

    /**
     * Only the list from the last call is replayed; the command keeps the list object it was
     * given.
     */
    inner class ShowInspectionDataCommand(val data: List<PhotoStub>) : ViewCommand<AutoInspectionView>("showInspectionData", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showInspectionData(data)
    }

    override fun close() {
        val command = CloseCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.close()
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy queues close and removes it in afterApply, so it runs once: at
     * once when a view is attached, otherwise on the next attach.
     */
    inner class CloseCommand() : ViewCommand<AutoInspectionView>("close", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.close()
    }

    override fun setFaceRequired(faceRequired: Boolean) {
        val command = SetFaceRequiredCommand(faceRequired)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setFaceRequired(faceRequired)
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy queues nothing, so a value set while no view is attached is lost and a view
     * attached later never receives it.
     */
    inner class SetFaceRequiredCommand(val faceRequired: Boolean) : ViewCommand<AutoInspectionView>("setFaceRequired", SkipStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.setFaceRequired(faceRequired)
    }

    override fun showFile(file: File) {
        val command = ShowFileCommand(file)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showFile(file)
        viewCommands.afterApply(command)
    }

    /**
     * Also skipped: a file shown while no view is attached is not shown later.
     */
    inner class ShowFileCommand(val file: File) : ViewCommand<AutoInspectionView>("showFile", SkipStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showFile(file)
    }

    override fun showContent() {
        val command = ShowContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showContent()
        viewCommands.afterApply(command)
    }

    /**
     * showContent and hideContent share the tag AutoInspectionView_content, so each removes the
     * other from the queue and a later view gets only the last of the two.
     */
    inner class ShowContentCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showContent()
    }

    override fun hideContent() {
        val command = HideContentCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideContent()
        viewCommands.afterApply(command)
    }

    inner class HideContentCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_content", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.hideContent()
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Loading progress show and hide share their own tag, paired the same way and apart from the
     * content and sending tags.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showLoadingProgress()
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideLoadingProgressCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.hideLoadingProgress()
    }

    override fun showSendingProgress() {
        val command = ShowSendingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showSendingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The sending-progress tag differs from the loading-progress one, so both indicators are
     * replayed on their own; the progress value is kept apart by SetSendingProgressCommand.
     */
    inner class ShowSendingProgressCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_sending_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showSendingProgress()
    }

    override fun hideSendingProgress() {
        val command = HideSendingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideSendingProgress()
        viewCommands.afterApply(command)
    }

    inner class HideSendingProgressCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_sending_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.hideSendingProgress()
    }

    override fun hideLoading() {
        val command = HideLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Skipped, and outside the loading_progress tag, so it does not remove a queued
     * ShowLoadingProgressCommand.
     */
    inner class HideLoadingCommand() : ViewCommand<AutoInspectionView>("hideLoading", SkipStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.hideLoading()
    }

    override fun showError(error: ErrorCatalog.ErrorInfo) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Errors reach only the views attached at the time; none is replayed.
     */
    inner class ShowErrorCommand(val error: ErrorCatalog.ErrorInfo) : ViewCommand<AutoInspectionView>("showError", SkipStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showError(error)
    }

    override fun showMessageBoxA() {
        val command = ShowMessageBoxACommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBoxA()
        viewCommands.afterApply(command)
    }

    /**
     * Five commands share the message_box tag (show and hide A, show B, show C, connection error),
     * so at most one is queued: showMessageBoxA followed by showConnectionError leaves only the
     * connection error for a later view.
     */
    inner class ShowMessageBoxACommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showMessageBoxA()
    }

    override fun hideMessageBoxA() {
        val command = HideMessageBoxACommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageBoxA()
        viewCommands.afterApply(command)
    }

    /**
     * Because the tag is shared, this also removes a queued B, C or connection-error command, not
     * only A's.
     */
    inner class HideMessageBoxACommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.hideMessageBoxA()
    }

    override fun showMessageBoxB() {
        val command = ShowMessageBoxBCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBoxB()
        viewCommands.afterApply(command)
    }

    inner class ShowMessageBoxBCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showMessageBoxB()
    }

    override fun showConnectionError() {
        val command = ShowConnectionErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showConnectionError()
        viewCommands.afterApply(command)
    }

    /**
     * Takes part in the message_box tag like the message boxes, so it replaces whichever of them
     * is queued.
     */
    inner class ShowConnectionErrorCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showConnectionError()
    }

    override fun showMessageBoxC() {
        val command = ShowMessageBoxCCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageBoxC()
        viewCommands.afterApply(command)
    }

    /**
     * Last of the message_box group; it too replaces any queued message-box command.
     */
    inner class ShowMessageBoxCCommand() : ViewCommand<AutoInspectionView>("AutoInspectionView_message_box", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: AutoInspectionView) = mvpView.showMessageBoxC()
    }
}
