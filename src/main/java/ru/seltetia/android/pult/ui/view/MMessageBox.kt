package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import ru.citymobil.cargo.R
import unnamed.DimensionHelper
import unnamed.FontCache

/**
 * A full-area message that replaces a screen's content: a connection error with a retry button,
 * an empty list, or a custom text with an icon. The box is hidden until one of its show calls
 * names the type to display.
 *
 * Each type keeps its own texts. CONNECTION_ERROR and EMPTY come with default texts; CUSTOM shows
 * what setMessage (or one of its aliases) stored for it last. The action button runs the action
 * listener; by default the box hides itself first (see set_dismiss_automatically).
 */
class MMessageBox : FrameLayout {

    enum class MessageBoxType {
        CONNECTION_ERROR, EMPTY, CUSTOM
    }

    /**
     * The same types under the shorter name some screens use.
     */
    object Type {
        @JvmField
        val CONNECTION_ERROR = MessageBoxType.CONNECTION_ERROR

        @JvmField
        val EMPTY = MessageBoxType.EMPTY

        @JvmField
        val CUSTOM = MessageBoxType.CUSTOM
    }

    private class Content(
        val title: CharSequence?,
        val subtitle: CharSequence?,
        val action: CharSequence?,
        val iconRes: Int,
        val iconColor: Int?
    )

    private val contents = HashMap<MessageBoxType, Content>()

    private lateinit var iconView: ImageView
    private lateinit var titleView: FontableTextView
    private lateinit var subtitleView: FontableTextView
    private lateinit var actionButton: BaseButton

    private var actionListener: (() -> Unit)? = null
    private var messageClickListener: (() -> Unit)? = null
    private var dismissAutomatically = true

    /**
     * The type on screen, or null while the box is hidden.
     */
    var current_state: MessageBoxType? = null
        private set

    /**
     * The type shown last; show() without a type shows it again (CONNECTION_ERROR at first).
     */
    private var lastType = MessageBoxType.CONNECTION_ERROR

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        contents[MessageBoxType.CONNECTION_ERROR] = Content(
            context.getString(R.string.connection_error),
            context.getString(R.string.check_internet_connection_and_repeate),
            context.getString(R.string.message_box_action_retry),
            0,
            null
        )
        contents[MessageBoxType.EMPTY] = Content(context.getString(R.string.message_box_empty_title), null, null, 0, null)
        contents[MessageBoxType.CUSTOM] = Content(null, null, null, 0, null)

        val padding = DimensionHelper.dpToPx(context, 24)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }

        iconView = ImageView(context)
        val iconSize = DimensionHelper.dpToPx(context, 64)
        column.addView(iconView, LinearLayout.LayoutParams(iconSize, iconSize).apply {
            bottomMargin = DimensionHelper.dpToPx(context, 16)
        })

        titleView = FontableTextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setFont(FontCache.RobotoFont.ROBOTO_MEDIUM)
        }
        column.addView(titleView, wrapWidth())

        subtitleView = FontableTextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.base_subtext_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        column.addView(subtitleView, wrapWidth().apply {
            topMargin = DimensionHelper.dpToPx(context, 8)
        })

        actionButton = BaseButton(context, null, R.style.BaseButton_Negative)
        actionButton.setOnClickListener { onActionClicked() }
        column.addView(actionButton, wrapWidth().apply {
            topMargin = DimensionHelper.dpToPx(context, 16)
        })

        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        super.setOnClickListener { messageClickListener?.invoke() }
        // A message box may cover other content; it takes the touches over its area.
        isClickable = true

        if (isInEditMode) {
            show(MessageBoxType.CONNECTION_ERROR)
        } else {
            visibility = View.GONE
        }
    }

    private fun wrapWidth() = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
    )

    private fun onActionClicked() {
        if (dismissAutomatically) {
            hide()
        }
        actionListener?.invoke()
    }

    // ---- content ----

    /**
     * Stores the texts and icon of a type; they appear the next time that type is shown (at once
     * when it is on screen). Null texts and a 0 icon leave the matching view out; a null icon
     * colour keeps the icon's own colours.
     */
    fun setMessage(
        type: MessageBoxType,
        title: CharSequence?,
        subtitle: CharSequence? = null,
        action: CharSequence? = null,
        iconRes: Int = 0,
        iconColor: Int? = null
    ) {
        contents[type] = Content(title, subtitle, action, iconRes, iconColor)
        if (current_state == type) {
            bind(type)
        }
    }

    fun setContent(
        type: MessageBoxType,
        title: CharSequence?,
        subtitle: CharSequence? = null,
        action: CharSequence? = null,
        iconRes: Int = 0,
        iconColor: Int? = null
    ) = setMessage(type, title, subtitle, action, iconRes, iconColor)

    fun setCustomMessage(
        type: MessageBoxType,
        title: CharSequence?,
        subtitle: CharSequence? = null,
        action: CharSequence? = null,
        iconRes: Int = 0,
        iconColor: Int? = null
    ) = setMessage(type, title, subtitle, action, iconRes, iconColor)

    fun configureState(
        type: MessageBoxType,
        title: CharSequence?,
        subtitle: CharSequence? = null,
        action: CharSequence? = null,
        iconRes: Int = 0,
        iconColor: Int? = null
    ) = setMessage(type, title, subtitle, action, iconRes, iconColor)

    fun setup(
        type: MessageBoxType,
        title: CharSequence?,
        subtitle: CharSequence? = null,
        action: CharSequence? = null,
        icon: Int = 0,
        iconColor: Int? = null
    ) = setMessage(type, title, subtitle, action, icon, iconColor)

    private fun bind(type: MessageBoxType) {
        val content = contents[type] ?: return
        setText(titleView, content.title)
        setText(subtitleView, content.subtitle)
        if (content.action.isNullOrEmpty()) {
            actionButton.visibility = View.GONE
        } else {
            actionButton.set_text(content.action)
            actionButton.visibility = View.VISIBLE
        }
        if (content.iconRes != 0) {
            iconView.setImageResource(content.iconRes)
            ImageViewCompat.setImageTintList(iconView, content.iconColor?.let { ColorStateList.valueOf(it) })
            iconView.visibility = View.VISIBLE
        } else {
            iconView.setImageDrawable(null)
            iconView.visibility = View.GONE
        }
    }

    private fun setText(view: FontableTextView, text: CharSequence?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    // ---- showing and hiding ----

    /**
     * Shows the box with the texts of the given type.
     */
    fun show(type: MessageBoxType) {
        lastType = type
        current_state = type
        bind(type)
        visibility = View.VISIBLE
    }

    /**
     * Shows the type shown last again (CONNECTION_ERROR when none was shown yet).
     */
    fun show() = show(lastType)

    fun showType(type: MessageBoxType) = show(type)

    fun showMessageBox(type: MessageBoxType) = show(type)

    fun showState(type: MessageBoxType) = show(type)

    fun setVisible(type: MessageBoxType) = show(type)

    fun setMessageBoxType(type: MessageBoxType) = show(type)

    fun hide() {
        current_state = null
        visibility = View.GONE
    }

    fun hideMessageBox() = hide()

    fun clear() = hide()

    // ---- listeners ----

    /**
     * The action button's listener (retry for CONNECTION_ERROR, any custom action otherwise).
     */
    fun setOnActionListener(listener: (() -> Unit)?) {
        actionListener = listener
    }

    fun setOnRetryListener(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setRetryListener(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setOnRetry(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setOnRetryClickListener(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setButtonCallback(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setOnButtonClickListener(listener: (() -> Unit)?) = setOnActionListener(listener)

    fun setOnActionClick(listener: (() -> Unit)?) = setOnActionListener(listener)

    /**
     * Called for taps on the box outside the action button.
     */
    fun setOnMessageClick(listener: (() -> Unit)?) {
        messageClickListener = listener
    }

    /**
     * With true (the default) the action button hides the box before calling the listener; with
     * false the box stays until hide() or another show call.
     */
    fun set_dismiss_automatically(dismiss: Boolean) {
        dismissAutomatically = dismiss
    }
}
