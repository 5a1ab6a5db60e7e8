/*
 * Drives a chat screen. A chat helper is chosen from the chat type passed in the intent, and user
 * actions (text, images, locations, resends) are forwarded to it. The presenter also implements
 * ChatView, so the helper's callbacks come back here and are passed on to the viewState. It also
 * runs a translation session through the mode field. IDLE, CHAT and FINISHED decide whether client
 * text messages go for translation, and the mode and languages are saved per helper session id in
 * onDestroy and read back in initChat. initChat must set the helper before onFirstViewAttach,
 * which otherwise shows a loading error. The companion holds chatType, isActive and orderId for
 * the whole process.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import java.io.File
import java.util.Locale
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.seltetia.android.pult.application.PultApp
import unnamed.AccountManager
import unnamed.AppConfig
import unnamed.AsyncRunner
import unnamed.ChatClient
import unnamed.ChatHost
import unnamed.Messenger.UserRole as SenderType
import unnamed.ChatMessage
import unnamed.MessageSender
import unnamed.MessageStatus
import unnamed.ChatSession2
import unnamed.ChatView
import unnamed.ChatView2
import unnamed.ClientChatHelper
import unnamed.Counters
import unnamed.DisplayUtils
import unnamed.GeoPoint
import unnamed.HapticFeedback
import unnamed.HapticType
import unnamed.ImageMessage
import unnamed.LocaleProvider
import unnamed.LocationMessage
import unnamed.LogistUiEvent
import unnamed.Place
import unnamed.PreferenceStore
import unnamed.TextMessage
import unnamed.UnreadCounters

@InjectViewState
class ChatPresenter : MvpPresenter<ChatView2>(), ChatSession2.ChatSessionListener, ChatView {
    // Режимы работы
    private val MODE_IDLE = 0
    /**
     * Modes are plain ints written to chatState by saveSettings and read back by restoreSettings,
     * so changing these values changes how a saved mode is read.
     */
    private val MODE_CHAT = 1
    private val MODE_FINISHED = 2
    private val TAG = "DrChat"
    /**
     * Set only in initChat when the intent carries a non-empty chat type. onFirstViewAttach,
     * initChat and onDestroy check isInitialized first; the other methods assume it is set.
     */
    private lateinit var chatHelper: ChatHost
    /**
     * Set before the intent is parsed, so any later initChat call returns at once, even if the
     * first call found no chat type.
     */
    private var initialized = false
    /**
     * -1 means no message has been clicked yet; dismissLastMessage removes nothing in that case.
     */
    private var lastMessageId = -1L

    /**
     * Created eagerly with this presenter as listener; translation results and model events come
     * back through the overridden listener methods.
     */
    private val session = ChatSession2(PultApp.instance, this)
    private var mode = MODE_IDLE
    /**
     * Set by sendText and cleared by onPendingCleared and onLanguageChanged.
     */
    private var textPending = false // Текст ожидает отправки

    /**
     * Clears any leftover model download progress or error before the translation state is
     * evaluated again.
     */
    override fun onViewShown() {
        viewState.hideModelDownloadingProgress()
        viewState.hideTranslateModelDownloadError()
        refreshViewState()
    }

    /**
     * Only builds the File object; the file itself is created later by whoever writes to it. Its
     * name is the current time in milliseconds, so two calls in the same millisecond get the same
     * name.
     */
    fun createPhotoFile(context: Context): File {
        val path = AppConfig.StorageDirs.ORDER_DOCS.path(context)
        var dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "" + System.currentTimeMillis() + ".jpg")
    }

    /**
     * Request codes other than 110, 111 and 112 are ignored.
     */
    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Результат с путём к готовому файлу изображения
            110 -> if (resultCode == Activity.RESULT_OK) {
                // Needs RESULT_OK both as the result code and in the EXTRA_RESULT extra.
                // runCatching swallows any failure from the file check or from sending.
                if (data != null && "RESULT_OK" == data.getStringExtra("EXTRA_RESULT")) {
                    val filePath = data.getStringExtra("RESULT_FILE_PATH")
                    if (filePath != null) {
                        runCatching {
                            val file = File(filePath)
                            if (file.exists()) {
                                sendImage(file, null)
                            }
                        }
                    }
                }
            }
            // Изображение, переданное в Intent, обрабатывается в фоне
            111 ->
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Decoding, rotating and saving the image runs as a HEAVY background task, so
                    // sendImage is then called from that task, not from the calling thread.
                    AsyncRunner.run(
                        {
                            savePhotoFromIntent(this, context, data)
                        },
                        AsyncRunner.TaskPriority.HEAVY
                    )
                }
            // Выбранное место
            112 -> if (resultCode == Activity.RESULT_OK) {
                // With no place in the result, nothing is sent.
                val place = data?.getParcelableExtra<Place?>("EXTRA_OBJECT")
                if (place != null) {
                    sendLocation(place.location)
                }
            }
        }
    }

    fun initChat(context: Context, intent: Intent?) {
        if (initialized) {
            return
        }
        initialized = true
        // A null intent or a missing extra gives 0. For a client chat, onFirstViewAttach then
        // shows a loading error.
        orderId = intent?.getLongExtra("EXTRA_ORDER_ID_LONG", 0) ?: 0L
        val chatType = intent?.getStringExtra("EXTRA_CHAT_TYPE_STR")
        if (chatType != null && chatType.isNotEmpty()) {
            // Enum valueOf throws IllegalArgumentException for a name that is not a role; nothing
            // here catches it.
            val type = SenderType.valueOf(chatType)
            Companion.chatType = type

            // The when covers all three roles, and each helper receives this presenter as its
            // ChatView.
            chatHelper = when (type) {
                SenderType.LOGIST -> LogistUiEvent(this)
                SenderType.CLIENT -> ClientChatHelper(orderId, this)
                SenderType.OKK -> ChatClient(orderId, this)
            }
            viewState.setSupportedMimeTypes(chatHelper.getSupportedTypes())
        }
        // Reads the companion value. Without a type in the intent it keeps the value from before
        // (CLIENT by default), so a counter is still written.
        when (Companion.chatType) {
            SenderType.CLIENT -> {
                UnreadCounters.setCount(
                    context,
                    UnreadCounters.UnreadCounterKey.CHAT_CLIENT_MESSAGES,
                    orderId.toInt()
                )
            }

            SenderType.LOGIST -> {
                UnreadCounters.setCount(
                    context,
                    UnreadCounters.UnreadCounterKey.CHAT_LOGIST_MESSAGES,
                    0
                )
                Counters.logistMessages.count = 0
            }

            SenderType.OKK -> {}
        }

        // restoreSettings keys its preferences by the helper's session id, so it needs a helper.
        if (::chatHelper.isInitialized) {
            restoreSettings()
        }
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // In either error case the helper is not started and the chat type is not sent to the
        // view.
        if (!::chatHelper.isInitialized || (chatType == SenderType.CLIENT && orderId == 0L)) {
            viewState.showLoadingError()
            return
        }
        viewState.setChatType(chatType)
        chatHelper.start()
    }

    fun loadPreviousOkkMessages() {
        // Only the ChatClient helper used for OKK chats can load older messages; for other helpers
        // this does nothing.
        if (chatHelper is ChatClient) {
            (chatHelper as ChatClient).loadPreviousMessages()
        }
    }

    fun onMessageClick(id: Long) {
        // An unknown id leaves lastMessageId unchanged.
        val message = chatHelper.getItem(id) ?: return
        // Remembered for every message found, not only failed ones, so dismissLastMessage removes
        // the one clicked last.
        lastMessageId = message.messageId
        // Неотправленное сообщение водителя можно отправить повторно, если у изображения есть файл
        if (message.owner == MessageSender.DRIVER && message.state == MessageStatus.ERROR &&
            (message !is ImageMessage || message.file != null)
        ) {
            // Example: a failed driver text opens the resend dialog. A failed driver image with no
            // file skips this branch and its details are shown instead.
            viewState.showResendDialog()
        } else if (message is LocationMessage) {
            viewState.showLocation(message.location)
        } else if (message is ImageMessage) {
            viewState.showMessageDetails(message)
        }
    }

    fun dismissLastMessage() {
        if (lastMessageId >= 0) {
            chatHelper.removeItem(lastMessageId)
        }
    }

    fun sendTextMessage(text: String): Boolean {
        return chatHelper.sendText(text)
    }

    fun updateMessageStatus(id: String, success: Boolean, result: String?) {
        // The id string is the messageId that sendOutgoingMessage gave the session. A non-numeric
        // id or an item that is not a text message is ignored.
        val messageId = id.toLongOrNull() ?: return
        val chatItem = chatHelper.getItem(messageId)
        val textMessage = chatItem as? TextMessage ?: return
        textMessage.isDelivered = success
        textMessage.isTranslating = success
        if (success && result != null) {
            textMessage.translation = result
        }
        viewState.selectMessage(messageId)
    }

    /**
     * From IDLE or FINISHED this turns chat mode on; from CHAT it turns it off.
     */
    fun toggleMode() {
        switchMode(mode != MODE_CHAT)
    }

    fun switchMode(state: Boolean) {
        // Turning on refreshes right away, so waiting client messages are sent for translation.
        // Turning off clears the helper through clear2. A request that matches the current state
        // does nothing.
        if (state) {
            if (mode != MODE_CHAT) {
                setMode(MODE_CHAT)
                refreshViewState()
            }
        } else if (mode == MODE_CHAT) {
            setMode(MODE_IDLE)
            chatHelper.clear2()
            viewState.hideKeyboard()
        }
    }

    fun refreshViewState() {
        // Если чат уже завершен - просто обновляем пользовательский интерфейс
        if (mode == MODE_FINISHED) {
            viewState.hideTranslateState()
            return
        }

        // Если исходный и целевой языки совпадают, переводить не нужно - завершаем режим перевода.
        if (session.isEnabled && session.sourceLanguage == session.getTargetLanguage()) {
            setMode(MODE_FINISHED)
            viewState.hideTranslateState()
            return
        }

        if (!session.isEnabled) {
            // Сессия не активна - передаём тексты сообщений клиента одной строкой.
            val itemsC = chatHelper.items.filter {
                it is TextMessage && it.owner == MessageSender.CLIENT
            }
            if (itemsC.isNotEmpty()) {
                sendText(itemsC.joinToString(
                    separator = " ",
                    transform = ClientMessageTextMapper
                ))
            }
            return
        }
        // Включаем режим чата, если модель для исходного языка загружена
        if (mode == MODE_IDLE) {
            // IDLE becomes CHAT only if the model for the source language is marked downloaded;
            // saveSettings sets that mark.
            val src = session.sourceLanguage
            if (src != null && PreferenceStore.modelSettings.isDownloaded(src, false)) {
                setMode(MODE_CHAT)
            }
        }
        // Отправляем на перевод непереведённые сообщения клиента
        if (mode == MODE_CHAT) {
            // Only client texts that are neither translated nor failed are picked, and each goes
            // through sendOutgoingMessage.
            val items = chatHelper.items.filter {
                it is TextMessage &&
                        it.owner == MessageSender.CLIENT &&
                        !it.isTranslated &&
                        !it.isFailed
            }.mapNotNull {
                it as? TextMessage
            }
            if (items.isNotEmpty()) {
                sendMessages(items)
            }
        }
        // Показываем название целевого языка
        val languageTo = session.getTargetLanguage()
        if (!languageTo.isNullOrEmpty()) {
            // The code becomes a name in the device locale, e.g. "de" shows as "German" under an
            // English locale.
            val l = Locale(languageTo)
            viewState.setTranslateLanguage(l.displayLanguage)
        }
    }

    // Устанавливает режим и обновляет интерфейс
    fun setMode(value: Int) {
        // The view is told only when the mode really changes; send-button visibility follows CHAT.
        if (mode != value) {
            mode = value
            viewState.setSendButtonVisible(mode == MODE_CHAT)
        }
    }

    fun saveSettings() {
        // Сохраняем языки только в режиме чата
        if (mode == MODE_CHAT) {
            val src = session.sourceLanguage
            val target = session.getTargetLanguage()
            if (!src.isNullOrEmpty()) {
                PreferenceStore.translatePrefs.set(src)
                PreferenceStore.modelSettings.setDownloaded(src, true)
            }
            if (!target.isNullOrEmpty()) {
                PreferenceStore.chatTarget.set(chatHelper.getSessionId(), target)
            }
        }
        // Сохраняем собственно сам статус чата
        PreferenceStore.chatState.set(chatHelper.getSessionId(), mode)
    }

    // Восстанавливает режим и языки чата из настроек
    fun restoreSettings() {
        // A session id never saved before falls back to IDLE.
        setMode(PreferenceStore.chatState.get(chatHelper.getSessionId(), MODE_IDLE))

        // Язык из настроек, иначе язык текущей локали
        val lang = PreferenceStore.translatePrefs.get(null)
        // The saved source language if there is one, otherwise the current locale's code.
        session.setSourceLanguage(lang ?: LocaleProvider.current().code)
        if (mode == MODE_CHAT) {
            val langTo = PreferenceStore.chatTarget.get(chatHelper.getSessionId(), null)
            if (!langTo.isNullOrEmpty()) { // Ставим только если есть что ставить
                session.setTargetLanguage(langTo)
            }
        }
    }

    fun sendOutgoingMessage(message: TextMessage) {
        // Sending always forces CHAT mode. A ready session translates under the message id, a
        // disabled one sends plain text, and an enabled session that is not ready has its pending
        // work cancelled.
        setMode(MODE_CHAT) // Переключаем чат в режим отправки сообщений
        if (session.isReady) {
            message.isTranslating = true
            session.translateMessage(message.messageId.toString(), message.text)
        } else if (!session.isEnabled) {
            sendText(message.text)
        } else {
            session.cancel()
        }
    }

    override fun onTextSent(id: String, text: String) {
        // Both session outcomes go through updateMessageStatus, which also selects the message in
        // the view.
        updateMessageStatus(id, true, text)
    }

    override fun onTextFailed(id: String) {
        updateMessageStatus(id, false, null)
    }

    fun clearPending() {
        session.cancel()
    }

    override fun onLanguageChanged(lang_code: String) {
        // A language change drops the pending flag and re-evaluates whether translation is still
        // needed.
        textPending = false
        refreshViewState()
    }

    fun sendMessages(msg: Collection<ChatMessage?>?) {
        // A null collection or one with no text messages sends nothing.
        val messages = msg?.filterIsInstance<TextMessage>() ?: return
        if (messages.isEmpty()) return
        for (item in messages) {
            sendOutgoingMessage(item)
        }
    }

    override fun onModelDownloadError() {
        viewState.hideModelDownloadingProgress()
        viewState.showTranslateModelDownloadError()
    }

    override fun onModelDownloading() {
        viewState.showModelDownloadingProgress()
    }

    override fun onDestroy() {
        super.onDestroy()
        // isActive lives in the companion, so clearing it here affects the whole process.
        isActive = false
        // The helper is stopped before its session id is used to save settings; without a helper
        // nothing is saved.
        if (::chatHelper.isInitialized) {
            chatHelper.stop()
            // Сохраняем состояние диалога чата
            saveSettings()
        }
    }

    fun activate() {
        isActive = true
    }

    fun deactivate() {
        isActive = false
    }

    override fun onPendingCleared() {
        textPending = false
    }

    fun sendText(string: String?) {
        // Null or empty text is ignored and leaves textPending unchanged.
        if (!string.isNullOrEmpty()) {
            textPending = true
            session.sendText(string)
        }
    }

    fun sendImage(file: File, bitmap: Bitmap?): Boolean {
        // Returns the helper's own result for the send.
        return chatHelper.sendImage(file, bitmap)
    }

    fun sendLocation(location: GeoPoint): Boolean {
        return chatHelper.sendLocation(location)
    }

    fun pauseChat() {
        // Passes the helper's flush on when the chat is paused.
        chatHelper.flush()
    }

    /**
     * The ChatView callbacks below are called by the helper and passed on to the viewState.
     */
    override fun showNewMessage(msg: ChatMessage) {
        viewState.hideMessageList()
        viewState.showLoadingErrorBanner()
        viewState.addMessage(msg)
    }

    override fun showMessages(list: List<ChatMessage>) {
        viewState.hideMessageList()
        viewState.showLoadingErrorBanner()
        viewState.addMessages(list)
    }

    override fun addMessage(msg: ChatMessage) {
        viewState.hideMessageList()
        viewState.showLoadingErrorBanner()
        viewState.updateMessage(msg)
    }

    override fun removeMessage(index: Long) {
        viewState.scrollToMessage(index)
    }

    override fun showLoading() {
        viewState.hideLoadingProgress()
        viewState.hideInputText()
    }

    override fun hideLoading() {
        viewState.hideMessageList()
        viewState.showLoadingErrorBanner()
    }
    override fun showEmpty() {
        viewState.showLoadingErrorBanner()
        viewState.showLoadingProgress()
        viewState.showMessageList()
        viewState.showInputText()
    }

    override fun showError(error: ChatView.ChatError) {
        viewState.hideLoadingProgress()
        if (error == ChatView.ChatError.CHAT_UNAVAILABLE) {
            viewState.showLoadingError()
        } else {
            viewState.hideLoadingError()
        }
    }

    override fun showMessagesWithScroll(
        list: List<ChatMessage>,
        autoScrollToLastPosition: Boolean,
        newMessagesAvailable: Boolean
    ) {
        // An empty list shows the list and asks for a reload. Otherwise the messages are shown and
        // refreshViewState runs, so new client messages get translated. The haptic effect plays
        // only when the caller says new messages arrived.
        if (list.isEmpty()) {
            viewState.showMessageList()
            viewState.retryLoading()
        } else {
            viewState.hideMessageList()
            viewState.showMessages(list, autoScrollToLastPosition)
            viewState.showLoadingErrorBanner()
            refreshViewState()
            if (newMessagesAvailable) {
                HapticFeedback.play(HapticType.EffectType.NEW_CHAT_MESSAGE)
            }
        }
    }

    override fun showChatName(name: String?) {
    }

    companion object {
        /**
         * Setters are private, so only this presenter changes these values; token and userId are
         * computed on each read.
         */
        var chatType: SenderType = SenderType.CLIENT
            private set
        var isActive = false
            private set
        var orderId: Long = 0
            private set

        /** The client chat is addressed by its order: the id of the order whose chat was opened last. */
        val token: String
            get() = orderId.toString()

        /** The signed-in driver's id: chat messages "from" it are the driver's own. */
        val userId: String
            get() = AccountManager.driverId
    }

    // Выполняется в фоновой задаче
    private fun savePhotoFromIntent(presenter: ChatPresenter, context: Context, data: Intent) {
        // Any exception is swallowed. runCatching is inline, so a null bitmap returns from the
        // whole function. The rotation fix needs the intent's content uri, and the image is sent
        // only if it was saved within the 130 KB limit.
        runCatching {
            val file = presenter.createPhotoFile(context)
            var bitmap: Bitmap = DisplayUtils.loadBitmap(context, data) ?: return
            val selectedImage = data.data
            if (selectedImage != null) {
                bitmap = DisplayUtils.fixOrientation(context, bitmap, selectedImage)
            }
            if (DisplayUtils.saveBitmap(file, bitmap, maxSizeKb = 130)) {
                presenter.sendImage(file, bitmap)
            }
        }
    }

    // Текст сообщения клиента или пустая строка
    object ClientMessageTextMapper : Function1<ChatMessage, CharSequence> {
        /**
         * Non-text messages map to an empty string; refreshViewState passes only client text
         * messages anyway.
         */
        override fun invoke(message: ChatMessage): CharSequence {
            return (message as? TextMessage)?.text ?: ""
        }
    }
}
