/*
 * Declares the chat screen commands a Moxy presenter sends to its view, and each method's strategy
 * decides whether Moxy's view state keeps the call and replays it to a recreated view. Commands
 * sharing a tag replace one another, so for each tag only the latest call is kept. Skip commands
 * are dropped when no view is attached. One-execution commands wait for a view to attach, run once
 * and are then discarded.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType
import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.Skip

interface ChatView2 : MvpView{
    /**
     * Not kept, so a view attached later never receives it.
     */
    @Skip
    fun hideKeyboard()

    /**
     * Only the latest list is kept and replayed, which also replaces any earlier call of this same
     * method.
     */
    @AddToEndSingle
    fun showMessages(msgs: List<ChatMessage>, scrollToBottom: Boolean)

    @AddToEndSingle
    fun setSendButtonVisible(isVisible: Boolean)

    /**
     * Shares its tag with hideInputText, so a reattached view gets only whichever of the two ran
     * last.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_input_text_visibility")
    fun showInputText()

    @Skip
    fun selectMessage(msgId: Long)

    /**
     * Four commands share this tag (showLoadingError, showLoadingErrorBanner, hideLoadingError,
     * retryLoading), so only the latest of them is replayed.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_error")
    fun showLoadingError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_state")
    fun setTranslateLanguage(notificationLang: String)

    @StateStrategyType(SkipStrategy::class)
    fun showLocation(geo: GeoPoint)

    /**
     * Show and hide share one tag, so a recreated view is left in the last progress state rather
     * than replaying both calls.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_model_downloading_progress")
    fun showModelDownloadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_model_downloading_progress")
    fun hideModelDownloadingProgress()

    @StateStrategyType(SkipStrategy::class)
    fun setChatType(type: Messenger.UserRole)

    @StateStrategyType(SkipStrategy::class)
    fun clearInput()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_progress")
    fun showLoadingProgress()

    /**
     * Runs once and is then dropped, so a view recreated later shows only what the kept
     * showMessages call held.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun addMessage(msg: ChatMessage)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_progress")
    fun hideLoadingProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_error")
    fun showLoadingErrorBanner()

    /**
     * Delivered once, like addMessage, and not replayed afterwards.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun updateMessage(msg: ChatMessage)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_error")
    fun hideLoadingError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_loading_error")
    fun retryLoading()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_model_download_error")
    fun showTranslateModelDownloadError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun addMessages(msgs: List<ChatMessage>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_list_visibility")
    fun showMessageList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_list_visibility")
    fun hideMessageList()

    /**
     * Not kept, so the details are not reopened when the view is recreated.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMessageDetails(msg: ChatImageMessage)

    /** Offers to send a message that failed again (the one last clicked). */
    @StateStrategyType(SkipStrategy::class)
    fun showResendDialog()

    @StateStrategyType(SkipStrategy::class)
    fun scrollToMessage(msgId: Long)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_model_download_error")
    fun hideTranslateModelDownloadError()

    /**
     * Paired with setTranslateLanguage by tag, so hiding replaces a kept language call.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_translate_state")
    fun hideTranslateState()

    /**
     * Only the most recent set is kept; a null entry in the set is allowed.
     */
    @AddToEndSingle
    fun setSupportedMimeTypes(supportedMimeTypes: Set<Messenger.MessageType?>)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "ChatView_input_text_visibility")
    fun hideInputText()
}
