/*
 * Records every ChatView2 call as a command object and forwards it to each attached view. Each
 * method builds its command and hands it to viewCommands.beforeApply so the command's strategy can
 * update the stored queue. It returns early if no view is attached; otherwise it calls the same
 * method on every view and then lets afterApply run the strategy's cleanup. Commands that share a
 * tag under AddToEndSingleTagStrategy compete: only the most recent of them stays queued, which is
 * how show/hide pairs collapse to one state.
 */
package unnamed

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Moxy view state of [ChatView2] (written by hand in the shape moxy-compiler gives): each call is kept
 * as a command by the strategy ChatView2 names for it and replayed to views attached later.
 */
class ChatViewState : MvpViewState<ChatView2>(), ChatView2 {

    /**
     * beforeApply runs before the view check so a command is stored even when no view is there.
     * The early return skips afterApply, so a OneExecutionStateStrategy command stays queued for
     * the next attach instead of being dropped as if delivered. Every method below follows these
     * same steps.
     */
    override fun hideKeyboard() {
        val command = HideKeyboardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideKeyboard()
        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy keeps nothing: hiding the keyboard while no view is attached does nothing and
     * is not replayed later.
     */
    inner class HideKeyboardCommand() : ViewCommand<ChatView2>("hideKeyboard", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideKeyboard()
    }

    override fun showMessages(msgs: List<ChatMessage>, scrollToBottom: Boolean) {
        val command = ShowMessagesCommand(msgs, scrollToBottom)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessages(msgs, scrollToBottom)
        viewCommands.afterApply(command)
    }

    /**
     * AddToEndSingleStrategy drops any earlier queued ShowMessagesCommand, so only the latest list
     * and scroll flag are replayed: calls with 10 and then 12 messages leave a new view seeing the
     * 12-message list. Unlike one-execution commands, it stays queued after it runs.
     */
    inner class ShowMessagesCommand(val msgs: List<ChatMessage>, val scrollToBottom: Boolean) : ViewCommand<ChatView2>("showMessages", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showMessages(msgs, scrollToBottom)
    }

    override fun setSendButtonVisible(isVisible: Boolean) {
        val command = SetSendButtonVisibleCommand(isVisible)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSendButtonVisible(isVisible)
        viewCommands.afterApply(command)
    }

    /**
     * Same single-per-class rule: an attaching view gets the send button state from the last call
     * only.
     */
    inner class SetSendButtonVisibleCommand(val isVisible: Boolean) : ViewCommand<ChatView2>("setSendButtonVisible", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.setSendButtonVisible(isVisible)
    }

    override fun showInputText() {
        val command = ShowInputTextCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showInputText()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideInputTextCommand, so after showInputText() then hideInputText() only
     * the hide is kept, and a view attached later starts with the input hidden.
     */
    inner class ShowInputTextCommand() : ViewCommand<ChatView2>("ChatView_input_text_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showInputText()
    }

    override fun selectMessage(msgId: Long) {
        val command = SelectMessageCommand(msgId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.selectMessage(msgId)
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: a selection made while no view is attached is lost.
     */
    inner class SelectMessageCommand(val msgId: Long) : ViewCommand<ChatView2>("selectMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.selectMessage(msgId)
    }

    override fun showLoadingError() {
        val command = ShowLoadingErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingError()
        viewCommands.afterApply(command)
    }

    /**
     * Its tag is shared by the commands of showLoadingError, showLoadingErrorBanner,
     * hideLoadingError and retryLoading, so whichever of the four ran last is the only one
     * replayed; e.g. showLoadingError() then retryLoading() replays just the retry.
     */
    inner class ShowLoadingErrorCommand() : ViewCommand<ChatView2>("ChatView_loading_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showLoadingError()
    }

    override fun setTranslateLanguage(notificationLang: String) {
        val command = SetTranslateLanguageCommand(notificationLang)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setTranslateLanguage(notificationLang)
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideTranslateStateCommand: setTranslateLanguage("de") followed by
     * hideTranslateState() replays only the hide, while the reverse order replays the language.
     */
    inner class SetTranslateLanguageCommand(val notificationLang: String) : ViewCommand<ChatView2>("ChatView_translate_state", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.setTranslateLanguage(notificationLang)
    }

    override fun showLocation(geo: GeoPoint) {
        val command = ShowLocationCommand(geo)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLocation(geo)
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: a location shown with no view attached is not shown on a later attach.
     */
    inner class ShowLocationCommand(val geo: GeoPoint) : ViewCommand<ChatView2>("showLocation", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showLocation(geo)
    }

    override fun showModelDownloadingProgress() {
        val command = ShowModelDownloadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showModelDownloadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide of the model download progress share one tag, so an attaching view sees only
     * the last of the two.
     */
    inner class ShowModelDownloadingProgressCommand() : ViewCommand<ChatView2>("ChatView_translate_model_downloading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showModelDownloadingProgress()
    }

    override fun hideModelDownloadingProgress() {
        val command = HideModelDownloadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideModelDownloadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the tag with ShowModelDownloadingProgressCommand; e.g. show then hide leaves a view
     * attached later without the progress indicator.
     */
    inner class HideModelDownloadingProgressCommand() : ViewCommand<ChatView2>("ChatView_translate_model_downloading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideModelDownloadingProgress()
    }

    override fun setChatType(type: Messenger.UserRole) {
        val command = SetChatTypeCommand(type)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setChatType(type)
        viewCommands.afterApply(command)
    }

    /**
     * Skip strategy: the chat type reaches only views attached at the time of the call and is not
     * replayed to later ones.
     */
    inner class SetChatTypeCommand(val type: Messenger.UserRole) : ViewCommand<ChatView2>("setChatType", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.setChatType(type)
    }

    override fun clearInput() {
        val command = ClearInputCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.clearInput()
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: clearing the input with no view attached has no later effect.
     */
    inner class ClearInputCommand() : ViewCommand<ChatView2>("clearInput", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.clearInput()
    }

    override fun showLoadingProgress() {
        val command = ShowLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideLoadingProgressCommand, so only the latest progress state is
     * replayed.
     */
    inner class ShowLoadingProgressCommand() : ViewCommand<ChatView2>("ChatView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showLoadingProgress()
    }

    override fun addMessage(msg: ChatMessage) {
        val command = AddMessageCommand(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.addMessage(msg)
        viewCommands.afterApply(command)
    }

    /**
     * OneExecutionStateStrategy queues the command and removes it once it has run. With views
     * attached, afterApply drops it at once; with none, it waits and runs on the next attach.
     * Several addMessage calls made while detached each queue a command and are replayed in call
     * order.
     */
    inner class AddMessageCommand(val msg: ChatMessage) : ViewCommand<ChatView2>("addMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.addMessage(msg)
    }

    override fun hideLoadingProgress() {
        val command = HideLoadingProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Hide counterpart of ShowLoadingProgressCommand; show then hide replays as hidden.
     */
    inner class HideLoadingProgressCommand() : ViewCommand<ChatView2>("ChatView_loading_progress", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideLoadingProgress()
    }

    override fun showLoadingErrorBanner() {
        val command = ShowLoadingErrorBannerCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showLoadingErrorBanner()
        viewCommands.afterApply(command)
    }

    inner class ShowLoadingErrorBannerCommand() : ViewCommand<ChatView2>("ChatView_loading_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showLoadingErrorBanner()
    }

    override fun updateMessage(msg: ChatMessage) {
        val command = UpdateMessageCommand(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.updateMessage(msg)
        viewCommands.afterApply(command)
    }

    /**
     * Also one-execution: an update made while detached is applied once on the next attach, then
     * dropped.
     */
    inner class UpdateMessageCommand(val msg: ChatMessage) : ViewCommand<ChatView2>("updateMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.updateMessage(msg)
    }

    override fun hideLoadingError() {
        val command = HideLoadingErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideLoadingError()
        viewCommands.afterApply(command)
    }

    /**
     * Hiding the error under the shared tag removes a queued show or banner command, so a view
     * attached later does not see a stale error.
     */
    inner class HideLoadingErrorCommand() : ViewCommand<ChatView2>("ChatView_loading_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideLoadingError()
    }

    override fun retryLoading() {
        val command = RetryLoadingCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.retryLoading()
        viewCommands.afterApply(command)
    }

    /**
     * Shares the loading-error tag, so a retry replaces any queued error or banner command and is
     * itself replaced by the next of them.
     */
    inner class RetryLoadingCommand() : ViewCommand<ChatView2>("ChatView_loading_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.retryLoading()
    }

    override fun showTranslateModelDownloadError() {
        val command = ShowTranslateModelDownloadErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showTranslateModelDownloadError()
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide of the translate model download error share one tag; only the later is
     * replayed.
     */
    inner class ShowTranslateModelDownloadErrorCommand() : ViewCommand<ChatView2>("ChatView_translate_model_download_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showTranslateModelDownloadError()
    }

    override fun addMessages(msgs: List<ChatMessage>) {
        val command = AddMessagesCommand(msgs)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.addMessages(msgs)
        viewCommands.afterApply(command)
    }

    /**
     * One-execution like AddMessageCommand: a batch added while detached is delivered once, as one
     * list, on the next attach.
     */
    inner class AddMessagesCommand(val msgs: List<ChatMessage>) : ViewCommand<ChatView2>("addMessages", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.addMessages(msgs)
    }

    override fun showMessageList() {
        val command = ShowMessageListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageList()
        viewCommands.afterApply(command)
    }

    /**
     * Shares its tag with HideMessageListCommand; the list's visibility is replayed from the last
     * of the two calls.
     */
    inner class ShowMessageListCommand() : ViewCommand<ChatView2>("ChatView_list_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showMessageList()
    }

    override fun hideMessageList() {
        val command = HideMessageListCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideMessageList()
        viewCommands.afterApply(command)
    }

    inner class HideMessageListCommand() : ViewCommand<ChatView2>("ChatView_list_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideMessageList()
    }

    override fun showMessageDetails(msg: ChatImageMessage) {
        val command = ShowMessageDetailsCommand(msg)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showMessageDetails(msg)
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: the image details open only on views attached at the time of the call.
     */
    inner class ShowMessageDetailsCommand(val msg: ChatImageMessage) : ViewCommand<ChatView2>("showMessageDetails", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showMessageDetails(msg)
    }

    override fun showResendDialog() {
        val command = ShowResendDialogCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showResendDialog()
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: the resend dialog is not shown again to a view attached later.
     */
    inner class ShowResendDialogCommand() : ViewCommand<ChatView2>("showResendDialog", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.showResendDialog()
    }

    override fun scrollToMessage(msgId: Long) {
        val command = ScrollToMessageCommand(msgId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.scrollToMessage(msgId)
        viewCommands.afterApply(command)
    }

    /**
     * Not stored: a scroll requested with no view attached is dropped.
     */
    inner class ScrollToMessageCommand(val msgId: Long) : ViewCommand<ChatView2>("scrollToMessage", SkipStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.scrollToMessage(msgId)
    }

    override fun hideTranslateModelDownloadError() {
        val command = HideTranslateModelDownloadErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideTranslateModelDownloadError()
        viewCommands.afterApply(command)
    }

    inner class HideTranslateModelDownloadErrorCommand() : ViewCommand<ChatView2>("ChatView_translate_model_download_error", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideTranslateModelDownloadError()
    }

    override fun hideTranslateState() {
        val command = HideTranslateStateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideTranslateState()
        viewCommands.afterApply(command)
    }

    inner class HideTranslateStateCommand() : ViewCommand<ChatView2>("ChatView_translate_state", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideTranslateState()
    }

    override fun setSupportedMimeTypes(supportedMimeTypes: Set<Messenger.MessageType?>) {
        val command = SetSupportedMimeTypesCommand(supportedMimeTypes)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.setSupportedMimeTypes(supportedMimeTypes)
        viewCommands.afterApply(command)
    }

    /**
     * Single per class: only the latest set is replayed; its elements may be null, as the
     * parameter type allows.
     */
    inner class SetSupportedMimeTypesCommand(val supportedMimeTypes: Set<Messenger.MessageType?>) : ViewCommand<ChatView2>("setSupportedMimeTypes", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.setSupportedMimeTypes(supportedMimeTypes)
    }

    override fun hideInputText() {
        val command = HideInputTextCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideInputText()
        viewCommands.afterApply(command)
    }

    /**
     * Hide counterpart of ShowInputTextCommand under the shared input visibility tag.
     */
    inner class HideInputTextCommand() : ViewCommand<ChatView2>("ChatView_input_text_visibility", AddToEndSingleTagStrategy::class.java) {
        override fun apply(mvpView: ChatView2) = mvpView.hideInputText()
    }

}
