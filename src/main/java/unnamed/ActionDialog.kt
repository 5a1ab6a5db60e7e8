/*
 * Builds and drives a hand-made dialog window: Builder calls only store options in the private
 * fields, and create() later builds the view tree, keeps references to its views and copies the
 * stored options into them through applyTexts. After create(), setTitle, setMessage, setFootnote,
 * setInputText and setProgressVisible update both the stored field and the live view, while
 * Builder calls change only the fields. The choice list is kept as rows plus a sorted set of
 * selected positions, and renderRows rebuilds every row from them after each change. Subclasses
 * change behaviour through isMultiChoice and closesOnListenerButton.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * A message dialog with a title, a text, an optional input field, custom view or choice list and
 * up to three buttons (positive, negative, neutral). The list is single-choice (SortDialog) or
 * multiple-choice (ConfirmDialog); a tap on a row selects it. Options are collected by a Builder
 * and the window is made by create()/build(), which returns null when the activity is already
 * finishing.
 *
 * A button without a listener just closes the dialog. A button with a listener only runs it: the
 * listener closes the dialog itself when it is done, so it can keep the dialog open (for example
 * with setProgressVisible(true) while a request runs, or when the input is empty).
 */
open class ActionDialog(val context: Context) : Showable {

    /**
     * Options stored by the Builder. create() reads cancelable, customView and customViewRes only
     * once, but the button and dismiss listeners are read when they fire, so setting them later
     * still takes effect.
     */
    private var titleText: CharSequence? = null
    private var messageText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var neutralText: CharSequence? = null
    private var positiveListener: (() -> Unit)? = null
    private var negativeListener: (() -> Unit)? = null
    private var neutralListener: (() -> Unit)? = null
    private var dismissListener: (() -> Unit)? = null
    private var cancelable = true
    private var inputHint: CharSequence? = null
    private var inputTextValue: String? = null
    private var customView: View? = null
    private var customViewRes = 0
    private var footnoteText: CharSequence? = null

    /**
     * Rows of the choice list and the positions selected in it.
     */
    protected val rows = ArrayList<SortDialog.Item>()
    /**
     * A TreeSet keeps positions in ascending order, so firstSelected returns the lowest one.
     * selectOnly adds any non-negative position without checking it against rows.size, so this set
     * can hold positions past the end of the list.
     */
    protected val selected = java.util.TreeSet<Int>()

    /**
     * All view references stay null until create() succeeds, and every setter uses ?. on them so
     * that calls made before create() only store values.
     */
    private var dialog: Dialog? = null
    private var titleView: FontableTextView? = null
    private var messageView: FontableTextView? = null
    private var inputView: EditText? = null
    private var progressView: ProgressBar? = null
    private var positiveButton: BaseButton? = null
    private var negativeButton: BaseButton? = null
    private var neutralButton: BaseButton? = null
    private var listView: LinearLayout? = null
    private var footnoteView: FontableTextView? = null

    /**
     * False before create() and while the window is closed.
     */
    override val isShowing: Boolean
        get() = try {
            // An exception thrown by the window is also reported as not showing.
            dialog?.isShowing == true
        } catch (e: Exception) {
            false
        }

    /**
     * The window made by create(), or null before it; screens look up their custom views in it.
     */
    fun innerDialog(): Dialog? = dialog

    /**
     * Whether a button that has a listener also closes the dialog. Choice dialogs close on any
     * button; see the class comment for the default.
     */
    protected open fun closesOnListenerButton(): Boolean = false

    /**
     * True when several rows of the list can be selected at once.
     */
    protected open fun isMultiChoice(): Boolean = false

    /**
     * Builds the window. Returns null, without building anything, when the context is a finishing
     * activity.
     */
    open fun create(): ActionDialog? {
        // Returning here leaves dialog and every view field null, so show() does nothing and the
        // setters only keep their values.
        if (context is Activity && context.isFinishing) return null

        val d = Dialog(context, R.style.AppTheme_AlertDialog)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.window?.attributes?.windowAnimations = R.style.DialogAnimation

        // Padding is 20 dp on the top and sides but only 8 dp at the bottom, under the button row.
        val pad = DimensionHelper.dpToPx(context, 20)
        val root = FrameLayout(context)
        root.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = DimensionHelper.dpToPx(context, 8).toFloat()
        }
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, DimensionHelper.dpToPx(context, 8))
        }

        // Views are added to the column in a fixed order: title, message, input, custom view,
        // list, footnote, spinner, then buttons. Each one is hidden later by applyTexts when it
        // has nothing to show.
        titleView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setFont(FontCache.RobotoFont.ROBOTO_MEDIUM)
        }
        column.addView(titleView, matchWrap().apply { bottomMargin = DimensionHelper.dpToPx(context, 12) })

        messageView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        column.addView(messageView, matchWrap().apply { bottomMargin = DimensionHelper.dpToPx(context, 8) })

        // The input field starts hidden; applyTexts shows it only if a hint or a preset text was
        // stored.
        inputView = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine(true)
            visibility = View.GONE
        }
        column.addView(inputView, matchWrap())

        // A view object takes precedence over a layout id. The layout is inflated with the column
        // as parent only so that its layout params resolve; it is not attached there (false) and
        // is added explicitly below.
        val custom = customView ?: if (customViewRes != 0) {
            LayoutInflater.from(context).inflate(customViewRes, column, false)
        } else null
        custom?.let { column.addView(it, matchWrap()) }

        // The list starts empty; rows stored before create() are drawn when applyTexts calls
        // renderRows.
        listView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(listView, matchWrap())
        footnoteView = FontableTextView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.base_subtext_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        column.addView(footnoteView, matchWrap().apply { topMargin = DimensionHelper.dpToPx(context, 8) })

        progressView = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.GONE
        }
        val progressSize = DimensionHelper.dpToPx(context, 32)
        column.addView(progressView, LinearLayout.LayoutParams(progressSize, progressSize).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimensionHelper.dpToPx(context, 8)
        })

        // Button row: neutral first, then a zero-size spacer with weight 1 that pushes negative
        // and positive to the end edge.
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        // Each lambda passes the listener field read at click time, not at create() time.
        neutralButton = makeButton(buttons) { onButton(neutralListener) }
        buttons.addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
        negativeButton = makeButton(buttons) { onButton(negativeListener) }
        positiveButton = makeButton(buttons) { onButton(positiveListener) }
        column.addView(buttons, matchWrap().apply { topMargin = DimensionHelper.dpToPx(context, 12) })

        // The scroll view keeps long content, such as a long list or message, reachable within the
        // screen height.
        val scroll = ScrollView(context)
        scroll.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        root.addView(scroll, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        d.setContentView(root)
        // The window is 90% of the screen width, for example 972 px on a 1080 px wide display, and
        // as tall as its content.
        d.window?.setLayout(
            (context.resources.displayMetrics.widthPixels * 0.9f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        d.setCancelable(cancelable)
        // The dismiss listener fires for every way of closing the window: a button, a back press
        // when cancelable, or dismiss().
        d.setOnDismissListener { dismissListener?.invoke() }
        dialog = d

        // Runs after all view fields are assigned, because it pushes the options stored before the
        // views existed into them.
        applyTexts()
        return this
    }

    private fun matchWrap() = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
    )

    private fun makeButton(parent: LinearLayout, onClick: () -> Unit): BaseButton {
        val button = BaseButton(context, null, R.style.BaseButton_Negative)
        button.cardElevation = 0f
        button.setOnClickListener { onClick() }
        parent.addView(button, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { marginStart = DimensionHelper.dpToPx(context, 4) })
        return button
    }

    /**
     * Without a listener the button always closes the dialog. With one, the dialog closes only if
     * the subclass allows it and the listener did not leave the spinner visible, so
     * setProgressVisible(true) inside the listener keeps even a choice dialog open.
     */
    private fun onButton(listener: (() -> Unit)?) {
        if (listener == null) {
            dismiss()
            return
        }
        listener()
        if (closesOnListenerButton() && progressView?.visibility != View.VISIBLE) {
            dismiss()
        }
    }

    /**
     * Builder.setInput stores "" for a null hint, which is non-null, so the field is still shown,
     * just without a hint.
     */
    private fun applyTexts() {
        setOptional(titleView, titleText)
        setOptional(messageView, messageText)
        if (inputHint != null || inputTextValue != null) {
            inputView?.visibility = View.VISIBLE
            inputView?.hint = inputHint
            inputTextValue?.let { inputView?.setText(it) }
        }
        setButton(positiveButton, positiveText)
        setButton(negativeButton, negativeText)
        setButton(neutralButton, neutralText)
        setOptional(footnoteView, footnoteText)
        renderRows()
    }

    // ---- choice list ----

    protected fun replaceRows(items: List<SortDialog.Item>) {
        // Selected positions that no longer exist are dropped: with 5 rows selected at {1, 4},
        // replacing them by 3 rows leaves {1}.
        rows.clear()
        rows.addAll(items)
        selected.removeAll { it >= rows.size }
        renderRows()
    }

    /**
     * Rebuilds the list rows from the items and the selection.
     */
    protected fun renderRows() {
        // Before create() there is no list view; the rows are drawn later by applyTexts.
        val list = listView ?: return
        list.removeAllViews()
        // The check-mark drawable comes from the current theme: the multiple-choice indicator for
        // multi-select dialogs, the single-choice one otherwise.
        val indicator = if (isMultiChoice()) android.R.attr.listChoiceIndicatorMultiple else android.R.attr.listChoiceIndicatorSingle
        val pad = DimensionHelper.dpToPx(context, 12)
        // Every row is recreated on each call, so any tap redraws the whole list.
        rows.forEachIndexed { position, item ->
            val row = CheckedTextView(context).apply {
                text = item.text
                setTextColor(ContextCompat.getColor(context, R.color.base_normal_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, pad, 0, pad)
                themeDrawable(indicator)?.let { checkMarkDrawable = it }
                isChecked = selected.contains(position)
                if (item.badge) {
                    val size = DimensionHelper.dpToPx(context, 8)
                    val dot = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(ContextCompat.getColor(context, R.color.default_negative_color))
                        setSize(size, size)
                    }
                    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, dot, null)
                    compoundDrawablePadding = DimensionHelper.dpToPx(context, 8)
                }
                // The lambda captures this row's position, which stays valid until the next
                // renderRows rebuilds the rows.
                setOnClickListener { onRowClicked(position) }
            }
            list.addView(row, matchWrap())
        }
    }

    private fun themeDrawable(attr: Int): Drawable? {
        val value = TypedValue()
        // If the theme does not define the attribute, or it does not point to a resource, the row
        // is drawn without a check mark.
        if (!context.theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
        return ContextCompat.getDrawable(context, value.resourceId)
    }

    private fun onRowClicked(position: Int) {
        if (isMultiChoice()) {
            // Multi-choice toggles the row: remove returns false when the position was absent, and
            // then it is added, so {0, 2} becomes {0} after a tap on row 2 and {0, 1, 2} after a
            // tap on row 1. Single-choice replaces the selection with this row.
            if (!selected.remove(position)) selected.add(position)
        } else {
            selected.clear()
            selected.add(position)
        }
        renderRows()
    }

    /**
     * Selects only the row at position; -1 (or any position outside the list) clears the
     * selection.
     */
    protected fun selectOnly(position: Int) {
        // Any negative position clears the selection; positions past the end are stored but never
        // drawn, and firstSelected ignores them.
        selected.clear()
        if (position >= 0) selected.add(position)
        renderRows()
    }

    /**
     * The first selected row, or -1.
     */
    protected fun firstSelected(): Int = selected.firstOrNull()?.takeIf { it < rows.size } ?: -1

    /**
     * A smaller text under the list; null or empty hides it.
     */
    fun setFootnote(text: CharSequence?) {
        footnoteText = text
        setOptional(footnoteView, text)
    }

    private fun setOptional(view: FontableTextView?, text: CharSequence?) {
        view?.text = text
        view?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Links in the text (e.g. a privacy policy link) only react to taps with this method.
        if (text is Spanned && text.getSpans(0, text.length, ClickableSpan::class.java).isNotEmpty()) {
            view?.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setButton(button: BaseButton?, text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            button?.visibility = View.GONE
        } else {
            // Button captions are drawn in upper case, whatever case the stored text uses.
            button?.set_text(text.toString().uppercase())
            button?.visibility = View.VISIBLE
        }
    }

    // ---- changes after create() ----

    fun setTitle(title: CharSequence?) {
        titleText = title
        setOptional(titleView, title)
    }

    fun setMessage(message: CharSequence?) {
        messageText = message
        setOptional(messageView, message)
    }

    /**
     * After create() this returns the field's current text; before it, the value last given to
     * setInputText.
     */
    fun getInputText(): String? = inputView?.text?.toString() ?: inputTextValue

    /**
     * The cursor is placed after the text. This does not change the field's visibility after
     * create(); the field is shown only if applyTexts found a hint or a text.
     */
    fun setInputText(text: String) {
        inputTextValue = text
        inputView?.setText(text)
        inputView?.setSelection(text.length)
    }

    /**
     * Shows a spinner in the dialog and blocks the positive button while something is loading.
     */
    fun setProgressVisible(visible: Boolean) {
        // The positive button is disabled while the spinner shows, so it cannot be pressed again
        // while the request it started is still running.
        progressView?.visibility = if (visible) View.VISIBLE else View.GONE
        positiveButton?.isEnabled = !visible
    }

    fun isProgressVisible(): Boolean = progressView?.visibility == View.VISIBLE

    /**
     * Does nothing before create() or while already showing.
     */
    override fun show() {
        // Exceptions thrown while showing are printed and not rethrown.
        try {
            val d = dialog ?: return
            if (!d.isShowing) d.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun display() = show()

    /**
     * Failures while closing (e.g. a window already gone) are ignored.
     */
    override fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Collects the options of dialog D; every method returns the builder, and build()/create()
     * make the window.
     */
    open class Builder<D : ActionDialog>(protected val dialog: D) {
        /**
         * The dialog's context, used to turn string resource ids into text when a Builder method
         * is called.
         */
        protected val context: Context get() = dialog.context

        /**
         * Builder setters write only the stored fields; after create() the window changes only
         * through the dialog's own setters.
         */
        fun title(title: CharSequence?): Builder<D> = apply { dialog.titleText = title }
        fun title(titleRes: Int): Builder<D> = title(context.getString(titleRes))
        fun titleRes(titleRes: Int): Builder<D> = title(titleRes)
        fun titleText(title: CharSequence?): Builder<D> = title(title)
        fun setTitle(titleRes: Int): Builder<D> = title(titleRes)
        fun setTitle(title: CharSequence?): Builder<D> = title(title)
        fun setTitleText(title: CharSequence?): Builder<D> = title(title)
        /**
         * Sets the title, not the message.
         */
        fun text(titleRes: Int): Builder<D> = title(titleRes)

        fun message(message: CharSequence?): Builder<D> = apply { dialog.messageText = message }
        fun message(messageRes: Int): Builder<D> = message(context.getString(messageRes))
        fun messageRes(messageRes: Int): Builder<D> = message(messageRes)
        fun messageText(message: CharSequence?): Builder<D> = message(message)
        fun messageSequence(message: CharSequence?): Builder<D> = message(message)
        fun setMessage(message: CharSequence?): Builder<D> = message(message)
        fun setMessage(messageRes: Int): Builder<D> = message(messageRes)

        /**
         * The default null listener makes the button just close the dialog.
         */
        fun positiveButton(text: CharSequence?, listener: (() -> Unit)? = null): Builder<D> = apply {
            dialog.positiveText = text
            dialog.positiveListener = listener
        }
        fun positiveButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> =
            positiveButton(context.getString(textRes), listener)
        fun positiveButtonRes(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = positiveButton(textRes, listener)
        fun setPositiveButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = positiveButton(textRes, listener)
        fun setPositiveText(textRes: Int): Builder<D> = positiveButton(textRes, null)
        fun setAction(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = positiveButton(textRes, listener)
        fun positive(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = positiveButton(textRes, listener)

        fun negativeButton(text: CharSequence?, listener: (() -> Unit)? = null): Builder<D> = apply {
            dialog.negativeText = text
            dialog.negativeListener = listener
        }
        fun negativeButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> =
            negativeButton(context.getString(textRes), listener)
        fun negativeButtonRes(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = negativeButton(textRes, listener)
        fun setNegativeButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = negativeButton(textRes, listener)
        fun cancelButton(textRes: Int): Builder<D> = negativeButton(textRes, null)
        fun setCancel(textRes: Int): Builder<D> = negativeButton(textRes, null)

        /**
         * The neutral button can only be given a string resource id.
         */
        fun neutralButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = apply {
            dialog.neutralText = context.getString(textRes)
            dialog.neutralListener = listener
        }
        fun setNeutralButton(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = neutralButton(textRes, listener)
        fun neutral(textRes: Int, listener: (() -> Unit)? = null): Builder<D> = neutralButton(textRes, listener)

        fun onDismiss(listener: (() -> Unit)?): Builder<D> = apply { dialog.dismissListener = listener }

        /**
         * Read only by create(); changing it afterwards has no effect on the built window.
         */
        fun cancelable(cancelable: Boolean): Builder<D> = apply { dialog.cancelable = cancelable }
        fun setCancelable(cancelable: Boolean): Builder<D> = cancelable(cancelable)

        /**
         * Adds a one-line text field with the given hint.
         */
        fun setInput(hint: CharSequence?): Builder<D> = apply { dialog.inputHint = hint ?: "" }
        fun input(hint: CharSequence?): Builder<D> = setInput(hint)

        /**
         * Rows of the choice list.
         */
        @JvmName("itemsOfStrings")
        fun items(items: List<String>): Builder<D> = apply { dialog.replaceRows(items.map { SortDialog.Item(it) }) }
        /**
         * Goes through replaceRows, so selected positions beyond the new list are dropped.
         */
        fun items(items: List<SortDialog.Item>): Builder<D> = apply { dialog.replaceRows(items) }
        fun strings(items: List<String>): Builder<D> = items(items)
        @JvmName("setItemsOfStrings")
        fun setItems(items: List<String>): Builder<D> = items(items)
        fun setItems(items: List<SortDialog.Item>): Builder<D> = items(items)

        fun customView(view: View): Builder<D> = apply { dialog.customView = view }
        fun customViewRes(layoutRes: Int): Builder<D> = apply { dialog.customViewRes = layoutRes }

        /**
         * dialog.create() returns either null or the same dialog this builder holds, which is of
         * type D, so the cast matches the object.
         */
        @Suppress("UNCHECKED_CAST")
        fun create(): D? = dialog.create() as D?
        fun build(): D? = create()
    }

    /**
     * Builder entry under the name some screens use.
     */
    object DialogFactory {
        /**
         * Same result as ActionDialog.builder: a Builder around a new plain ActionDialog.
         */
        @JvmStatic
        fun builder(context: Context): Builder<ActionDialog> = Builder(ActionDialog(context))
    }

    companion object {
        @JvmStatic
        fun builder(context: Context): Builder<ActionDialog> = Builder(ActionDialog(context))
    }
}
