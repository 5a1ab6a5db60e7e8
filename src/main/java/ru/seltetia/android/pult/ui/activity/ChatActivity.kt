/*
 * Acts as the passive view of ChatPresenter. onCreate finds the widgets, wires the listeners and
 * hands the intent to initChat; the presenter then drives the rest through the ChatView2
 * callbacks. The placeholder area is computed from three fields, progressShown,
 * loadingCaptionShown and placeholderState. Each callback changes one of them and redraws through
 * updatePlaceholder. Results from the gallery, camera and map screens come back through
 * onActivityResult to handleActivityResult, keyed by the request codes in the companion.
 */
package ru.seltetia.android.pult.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Locale
import moxy.presenter.InjectPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ChatPresenter
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity
import unnamed.AnalyticsLogger
import unnamed.AppConfig
import unnamed.BaseActivity
import unnamed.ChatImageMessage
import unnamed.ChatMessage
import unnamed.ChatMessageAdapter
import unnamed.ChatView2
import unnamed.GeoPoint
import unnamed.Logger
import unnamed.Messenger

/**
 * The chat screen: the chat with the client of an order (EXTRA_CHAT_TYPE_STR "CLIENT" with
 * EXTRA_ORDER_ID_LONG), with the dispatcher ("LOGIST") or with quality control ("OKK", for the order
 * EXTRA_ORDER_ID_LONG). Messages come and go through ChatPresenter; the driver writes texts and, where
 * the chat takes them, sends a photo (gallery or camera) or a location. Pulling the list down fetches
 * new messages, scrolling to its top loads older ones (quality-control chat). The bar under the toolbar
 * offers the translation of the other side's messages once their language is known.
 */
class ChatActivity : BaseActivity(), ChatView2 {

    @InjectPresenter
    lateinit var presenter: ChatPresenter

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var adapter: ChatMessageAdapter
    private lateinit var placeholder: View
    private lateinit var progress: ProgressBar
    private lateinit var loadingText: TextView
    private lateinit var placeholderText: TextView
    private lateinit var inputPanel: View
    private lateinit var messageInput: EditText
    private lateinit var attachPhoto: View
    private lateinit var attachCamera: View
    private lateinit var attachLocation: View
    private lateinit var translateBar: View
    private lateinit var translateLanguage: TextView
    private lateinit var translateProgress: ProgressBar
    private lateinit var translateButton: Button
    private lateinit var translateError: TextView

    // The placeholder's parts: the loading progress and its caption, and one of the texts below.
    private var progressShown = false
    private var loadingCaptionShown = false
    /**
     * NONE shows no text; EMPTY, UNAVAILABLE and NO_CONNECTION each select one string in
     * updatePlaceholder, and UNAVAILABLE also hides the input panel.
     */
    private var placeholderState = PlaceholderState.NONE

    private enum class PlaceholderState { NONE, EMPTY, UNAVAILABLE, NO_CONNECTION }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        AnalyticsLogger.trackActivityScreen(this, "ChatActivity")
        setSupportActionBar(findViewById<Toolbar>(R.id.view_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById(R.id.view_recycler_view)
        swipeRefresh = findViewById(R.id.view_swipe_refresh)
        placeholder = findViewById(R.id.view_placeholder)
        progress = findViewById(R.id.view_progress)
        loadingText = findViewById(R.id.view_tv_loading)
        placeholderText = findViewById(R.id.view_tv_placeholder)
        inputPanel = findViewById(R.id.view_input_panel)
        messageInput = findViewById(R.id.view_et_message)
        attachPhoto = findViewById(R.id.view_btn_attach_photo)
        attachCamera = findViewById(R.id.view_btn_attach_camera)
        attachLocation = findViewById(R.id.view_btn_attach_location)
        translateBar = findViewById(R.id.view_translate_bar)
        translateLanguage = findViewById(R.id.view_tv_translate_language)
        translateProgress = findViewById(R.id.view_translate_progress)
        translateButton = findViewById(R.id.view_btn_translate)
        translateError = findViewById(R.id.view_tv_translate_error)

        // Each tap passes the message's id to onMessageClick; what follows is decided by the
        // presenter.
        adapter = ChatMessageAdapter(this) { id -> presenter.onMessageClick(id) }
        // stackFromEnd lays items out from the bottom, so a short chat sits next to the input
        // panel.
        recyclerView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The first message is in sight (scrolled up, or a layout left it there): older ones are asked for.
                if (dy <= 0 && adapter.itemCount > 0 && !recyclerView.canScrollVertically(-1)) {
                    // onScrolled also runs after layout changes with dy 0, which the check lets
                    // through, so a list that fits on one screen also asks for older messages.
                    presenter.loadPreviousOkkMessages()
                }
            }
        })
        // A pull calls pauseChat and the spinner is hidden at once; the indicator does not wait
        // for any result.
        swipeRefresh.setOnRefreshListener {
            presenter.pauseChat()
            swipeRefresh.isRefreshing = false
        }

        findViewById<View>(R.id.view_btn_send).setOnClickListener { onSendClick() }
        attachPhoto.setOnClickListener {
            val pick = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startForResult(Intent.createChooser(pick, getString(R.string.chat_attach_photo)), REQUEST_GALLERY)
        }
        attachCamera.setOnClickListener {
            // The camera screen receives the ORDER_DOCS directory from AppConfig as the place for
            // the photo file.
            startForResult(
                Intent(this, FotoapparatActivity::class.java)
                    .putExtra(FotoapparatActivity.EXTRA_FILE_PATH, AppConfig.StorageDirs.ORDER_DOCS.getPath(this)),
                REQUEST_CAMERA
            )
        }
        attachLocation.setOnClickListener {
            startForResult(Intent(this, FindAddressOnMapActivity::class.java), REQUEST_LOCATION)
        }
        translateButton.setOnClickListener { presenter.toggleMode() }

        // The presenter gets the intent carrying the companion's extras. updatePlaceholder then
        // draws the state held in the three fields, which is only the input panel if no callback
        // changed them during initChat.
        presenter.initChat(this, intent)
        updatePlaceholder()
    }

    override fun onResume() {
        super.onResume()
        // activate on each resume and deactivate before super.onPause on each pause keep the two
        // calls paired for every time the screen comes to the front.
        presenter.activate()
    }

    override fun onPause() {
        presenter.deactivate()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on without checking resultCode or requestCode here.
        presenter.handleActivityResult(this, requestCode, resultCode, data)
    }

    @Suppress("DEPRECATION")
    private fun startForResult(intent: Intent, requestCode: Int) {
        try {
            startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            // No app on the device takes this request: the button does nothing.
        }
    }

    private fun onSendClick() {
        // Surrounding whitespace is trimmed, so "  " becomes empty and nothing is sent.
        val text = messageInput.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        // The field is cleared only when sendTextMessage returns true, so a rejected text stays
        // for another try.
        if (presenter.sendTextMessage(text)) {
            clearInput()
        }
    }

    /**
     * Never sets the placeholder itself to GONE; only hideMessageList does that, and it redraws
     * right after, so a NO_CONNECTION state makes the placeholder visible again.
     */
    private fun updatePlaceholder() {
        // Example: progressShown true with loadingCaptionShown false shows the spinner alone; the
        // caption never shows without the spinner.
        progress.visibility = if (progressShown) View.VISIBLE else View.GONE
        loadingText.visibility = if (progressShown && loadingCaptionShown) View.VISIBLE else View.GONE
        val text = when (placeholderState) {
            PlaceholderState.EMPTY -> getString(R.string.chat_empty)
            PlaceholderState.UNAVAILABLE -> getString(R.string.chat_unavailable)
            PlaceholderState.NO_CONNECTION -> getString(R.string.chat_no_connection)
            PlaceholderState.NONE -> null
        }
        placeholderText.text = text
        placeholderText.visibility = if (text == null) View.GONE else View.VISIBLE
        // A connection error stays in sight even when messages are on the screen.
        if (placeholderState == PlaceholderState.NO_CONNECTION) placeholder.visibility = View.VISIBLE
        // Only UNAVAILABLE hides the input; every other state, NO_CONNECTION included, shows it.
        inputPanel.visibility = if (placeholderState == PlaceholderState.UNAVAILABLE) View.GONE else View.VISIBLE
    }

    private fun scrollToBottom() {
        // An empty adapter is skipped, because position itemCount - 1 would be -1.
        if (adapter.itemCount > 0) recyclerView.scrollToPosition(adapter.itemCount - 1)
    }

    // ------------------------------------------------------------------ ChatView2

    override fun hideKeyboard() {
        Logger.hideKeyboard(messageInput)
    }

    override fun showMessages(msgs: List<ChatMessage>, scrollToBottom: Boolean) {
        // The adapter gets its own shallow copy, so later changes the caller makes to msgs do not
        // reach it.
        adapter.setMessages(ArrayList(msgs))
        if (scrollToBottom) scrollToBottom()
    }

    /** The presenter's chat (translation) mode: translations are shown while it is on. */
    override fun setSendButtonVisible(isVisible: Boolean) {
        translateButton.setText(if (isVisible) R.string.chat_translate_off else R.string.chat_translate_on)
        // All rows are redrawn after the button label flips.
        adapter.notifyDataSetChanged()
    }

    /** The caption under the first load's progress. */
    override fun showInputText() {
        loadingCaptionShown = true
        updatePlaceholder()
    }

    override fun hideInputText() {
        loadingCaptionShown = false
        updatePlaceholder()
    }

    /** A translation of message [msgId] arrived (or failed): its row is drawn again. */
    override fun selectMessage(msgId: Long) {
        adapter.removeMessage(msgId)
    }

    /** The chat cannot be used. */
    override fun showLoadingError() {
        placeholderState = PlaceholderState.UNAVAILABLE
        // The placeholder is made visible here directly, because updatePlaceholder does not show
        // it for UNAVAILABLE.
        placeholder.visibility = View.VISIBLE
        // Nothing to refresh: the screen is opened again to try once more.
        swipeRefresh.isEnabled = false
        updatePlaceholder()
    }

    override fun setTranslateLanguage(notificationLang: String) {
        translateBar.visibility = View.VISIBLE
        // Only the first character changes, in the default locale: "english" becomes "English".
        translateLanguage.text = getString(
            R.string.chat_translate_from,
            notificationLang.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        )
    }

    override fun showLocation(geo: GeoPoint) {
        // Locale.US keeps a dot as the decimal separator, so 55.75, 37.6 gives
        // "55.750000,37.600000"; the same text is used as the geo: point and as the query.
        val point = String.format(Locale.US, "%.6f,%.6f", geo.latitude, geo.longitude)
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:$point?q=$point")))
        } catch (e: ActivityNotFoundException) {
            // No map app on the device.
        }
    }

    override fun showModelDownloadingProgress() {
        translateProgress.visibility = View.VISIBLE
    }

    override fun hideModelDownloadingProgress() {
        translateProgress.visibility = View.GONE
    }

    override fun setChatType(type: Messenger.UserRole) {
        // The when is an expression covering every UserRole, so adding a value to the enum stops
        // this from compiling until a title is chosen.
        supportActionBar?.setTitle(
            when (type) {
                Messenger.UserRole.CLIENT -> R.string.chat_title_client
                Messenger.UserRole.LOGIST -> R.string.chat_title_logist
                Messenger.UserRole.OKK -> R.string.chat_title_okk
            }
        )
    }

    override fun clearInput() {
        messageInput.setText("")
    }

    override fun showLoadingProgress() {
        progressShown = true
        updatePlaceholder()
    }

    override fun addMessage(msg: ChatMessage) {
        // Each single added message scrolls to the end, whatever the user was reading.
        adapter.addMessage(msg)
        scrollToBottom()
    }

    override fun hideLoadingProgress() {
        progressShown = false
        updatePlaceholder()
    }

    /** No error to show. */
    override fun showLoadingErrorBanner() {
        placeholderState = PlaceholderState.NONE
        updatePlaceholder()
    }

    override fun updateMessage(msg: ChatMessage) {
        adapter.updateMessage(msg)
    }

    /** The presenter's answer to a connection error: the chat stays, the error is told. */
    override fun hideLoadingError() {
        placeholderState = PlaceholderState.NO_CONNECTION
        updatePlaceholder()
    }

    /** Loaded, and the chat has no messages yet. */
    override fun retryLoading() {
        placeholderState = PlaceholderState.EMPTY
        updatePlaceholder()
    }

    override fun showTranslateModelDownloadError() {
        translateError.visibility = View.VISIBLE
    }

    override fun addMessages(msgs: List<ChatMessage>) {
        // Same copy and scroll as showMessages with scrollToBottom true, but the messages are
        // appended.
        adapter.addMessages(ArrayList(msgs))
        scrollToBottom()
    }

    /** The area for the loading state and the texts of an empty or unusable chat. */
    override fun showMessageList() {
        placeholder.visibility = View.VISIBLE
    }

    override fun hideMessageList() {
        placeholder.visibility = View.GONE
        // Redrawing right after hiding lets NO_CONNECTION show the placeholder again at once.
        updatePlaceholder()
    }

    override fun showMessageDetails(msg: ChatImageMessage) {
        // msg.bitmap is scaled to fit inside the dialog with its aspect ratio kept.
        val image = ImageView(this).apply {
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageBitmap(msg.bitmap)
            contentDescription = getString(R.string.chat_image_preview)
        }
        AlertDialog.Builder(this)
            .setView(image)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** A message of the chat went away (it is sent again as a new one). */
    override fun scrollToMessage(msgId: Long) {
        adapter.deleteMessage(msgId)
    }

    override fun hideTranslateModelDownloadError() {
        translateError.visibility = View.GONE
    }

    override fun hideTranslateState() {
        translateBar.visibility = View.GONE
        translateError.visibility = View.GONE
    }

    override fun setSupportedMimeTypes(supportedMimeTypes: Set<Messenger.MessageType?>) {
        // The photo and camera buttons share the IMAGE check; a set holding only LOCATION hides
        // both and shows the location button.
        val images = if (Messenger.MessageType.IMAGE in supportedMimeTypes) View.VISIBLE else View.GONE
        attachPhoto.visibility = images
        attachCamera.visibility = images
        attachLocation.visibility = if (Messenger.MessageType.LOCATION in supportedMimeTypes) View.VISIBLE else View.GONE
    }

    override fun showResendDialog() {
        // Confirming calls dismissLastMessage; cancel only closes the dialog.
        AlertDialog.Builder(this)
            .setTitle(R.string.chat_resend_title)
            .setMessage(R.string.chat_resend_text)
            .setPositiveButton(R.string.chat_action_resend) { _, _ -> presenter.dismissLastMessage() }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
    }

    companion object {
        /**
         * Intent extra keys for the chat type as a string and the order id as a long; the intent
         * carrying them is handed to initChat.
         */
        const val EXTRA_CHAT_TYPE_STR = "EXTRA_CHAT_TYPE_STR"
        const val EXTRA_ORDER_ID_LONG = "EXTRA_ORDER_ID_LONG"

        // The request codes ChatPresenter.handleActivityResult reads.
        private const val REQUEST_CAMERA = 110
        private const val REQUEST_GALLERY = 111
        private const val REQUEST_LOCATION = 112
    }
}
