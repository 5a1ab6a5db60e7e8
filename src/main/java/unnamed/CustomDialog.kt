/*
 * Builds and drives an app-styled alert dialog. Builder setters, reached through builder(ctx) and
 * its aliases, only store texts, listeners and flags in this object's fields. create() then makes
 * the platform Dialog, inflates dialog_alert, binds the views and applies those fields once, so
 * the order must be builder calls, then create(), then show(). After create(), the set* methods,
 * clickButton and setProgressVisible change the bound views directly; before it they do nothing,
 * because every view field is still null. Button taps and the dialog's dismiss and cancel events
 * come back through onPositiveClick, onNegativeClick, onDismiss and onCancel, which forward to the
 * stored callbacks.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import java.util.Locale

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.ui.view.FontableTextView

class CustomDialog(val context: Context) : Showable {

    /**
     * Bound by create() from the dialog_alert layout. It stays null before create() runs or when
     * the layout has no view with that id.
     */
    private var messageView: FontableTextView? = null
    private var titleView: FontableTextView? = null
    private var negativeButton: BaseButton? = null
    private var positiveButton: BaseButton? = null
    private var inputParentView: View? = null
    private var inputLabelView: TextView? = null
    private var inputView: EditText? = null
    private var progressView: View? = null

    /**
     * The platform dialog, null until create() has run. Also read through getDialog().
     */
    @get:JvmName("dialogOrNull")
    var dialog: Dialog? = null
        private set
    private var gravity = Gravity.CENTER
    /**
     * create() applies this to the window's decor view only when it is strictly between 0 and 1,
     * so the default 1 leaves the alpha untouched.
     */
    private var dimAlpha = 1f

    /**
     * Builder input that create() reads once. Changing these after create() does not reach the
     * shown views; use the set* methods for that.
     */
    private var titleText: String? = null
    private var messageText: CharSequence? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    /**
     * Text for a button that only closes the dialog. create() moves it into whichever of the
     * positive and negative places is free.
     */
    private var neutralText: String? = null
    private var inputLabel: String? = null
    private var inputHint: String? = null
    private var inputType = InputType.TYPE_CLASS_TEXT
    private var inputFilters: Array<InputFilter>? = null
    private var customView: View? = null
    private var checkboxText: String? = null
    private var checkBox: CheckBox? = null

    /**
     * create() passes cancelable to the dialog and the AND of both flags to
     * setCanceledOnTouchOutside.
     */
    private var cancelable = true
    private var outsideCancelable = true

    private var onDismissListener: ((Dialog) -> Unit)? = null
    private var onCancelListener: ((Dialog) -> Unit)? = null
    private var positiveListener: (() -> Unit)? = null
    private var negativeListener: (() -> Unit)? = null
    /**
     * When no button text is set at all, true leaves both buttons hidden instead of adding the
     * default close button.
     */
    private var autoClose = false
    /**
     * False keeps the dialog open after a button tap, for example so the positive listener can
     * check getInputText() first.
     */
    private var dismissOnClick = true

    /**
     * Declared explicitly. The property getter is compiled under the JVM name dialogOrNull, so the
     * two don't clash.
     */
    fun getDialog(): Dialog? = dialog

    /**
     * Null before create(), or when the layout has no input field.
     */
    fun getInputText(): String? = inputView?.text?.toString()

    val isChecked: Boolean
        get() = checkBox?.isChecked ?: false

    /**
     * Any exception thrown by the platform dialog is reported as not showing.
     */
    override val isShowing: Boolean
        get() = try {
            dialog != null && dialog?.isShowing == true
        } catch (e: Exception) {
            false
        }

    enum class ButtonType {
        POSITIVE, NEGATIVE
    }

    companion object {
        /**
         * Each call makes a fresh CustomDialog and returns its inner Builder, so every builder
         * writes into its own dialog's fields.
         */
        fun builder(ctx: Context): Builder {
            return CustomDialog(ctx).Builder()
        }

        /** The same as builder(ctx). */
        fun create(ctx: Context): Builder = builder(ctx)

        /** The same as builder(ctx). */
        fun getBuilder(ctx: Context): Builder = builder(ctx)

        /** The same as builder(ctx). */
        fun getDialog(ctx: Context): Builder = builder(ctx)

        /** The same as builder(ctx). */
        fun dialogFor(ctx: Context): Builder = builder(ctx)
    }

    /**
     * The factory form some screens use; each call starts a new dialog like builder(ctx).
     */
    object DialogFactory {
        fun builder(ctx: Context): Builder = CustomDialog.builder(ctx)

        fun newBuilder(ctx: Context): Builder = CustomDialog.builder(ctx)
    }

    /**
     * When dismissOnClick is set, the dialog is dismissed before the listener runs. The bound
     * views stay referenced, so the listener can still read getInputText() and isChecked.
     */
    fun onPositiveClick(dialog: CustomDialog, view: View) {
        if (dialog.dismissOnClick) {
            dialog.dismiss()
        }

        dialog.positiveListener?.invoke()
    }

    fun onNegativeClick(dialog: CustomDialog, view: View) {
        if (dialog.dismissOnClick) {
            dialog.dismiss()
        }

        dialog.negativeListener?.invoke()
    }

    fun onDismiss(dialog: CustomDialog, di: DialogInterface) {
        // The !! relies on dialog having been set by create(), which registers this handler right
        // after creating it.
        dialog.onDismissListener?.invoke(dialog.dialog!!)
    }

    fun onCancel(dialog: CustomDialog, di: DialogInterface) {
        dialog.onCancelListener?.invoke(dialog.dialog!!)
    }

    /**
     * performClick takes the same path as a tap, including dismissal and the stored listener.
     * Before create() the buttons are null and nothing happens.
     */
    fun clickButton(button: ButtonType) {
        if (button == ButtonType.POSITIVE) {
            positiveButton?.performClick()
        }

        if (button == ButtonType.NEGATIVE) {
            negativeButton?.performClick()
        }
    }

    /**
     * Null or empty text hides the button. Unlike in create(), the text is not upper-cased, so
     * "Retry" stays "Retry".
     */
    fun setButtonText(button: ButtonType, text: String?) {
        if (button == ButtonType.POSITIVE) {
            if (text != null && text.isNotEmpty()) {
                positiveButton?.set_text(text)
                positiveButton?.visibility = View.VISIBLE
            } else {
                positiveButton?.visibility = View.GONE
            }
        }

        if (button == ButtonType.NEGATIVE) {
            if (text != null && text.isNotEmpty()) {
                negativeButton?.set_text(text)
                negativeButton?.visibility = View.VISIBLE
            } else {
                negativeButton?.visibility = View.GONE
            }
        }
    }

    fun setButtonEnabled(flag: Boolean, button: ButtonType) {
        if (button == ButtonType.POSITIVE) {
            positiveButton?.isEnabled = flag
        }

        if (button == ButtonType.NEGATIVE) {
            negativeButton?.isEnabled = flag
        }
    }

    fun setInputText(text: String) {
        inputView?.setText(text)
    }

    /**
     * Shows the message view even if the resource text is empty, unlike setMessageChars and
     * setMessageText, which hide it for empty text.
     */
    fun setMessageRes(message: Int) {
        messageView?.visibility = View.VISIBLE
        messageView?.setText(message)
    }

    fun setMessageChars(text: CharSequence) {
        messageView?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        messageView?.text = text
    }

    fun setMessageText(text: String) {
        messageView?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        messageView?.text = text
    }

    fun setTitleRes(title: Int) {
        titleView?.visibility = View.VISIBLE
        titleView?.setText(title)
    }

    fun setTitle(title: Int) {
        setTitleRes(title)
    }

    fun setTitleText(title: String) {
        titleView?.visibility = View.VISIBLE
        titleView?.text = title
    }

    /** The same as show(). */
    fun display() {
        show()
    }

    /** The same as show(). */
    fun showDialog() {
        show()
    }

    override fun show() {
        try {
            // Before create() dialog is null, and null == false is false, so nothing happens. The
            // same check skips a dialog that is already showing.
            if (dialog?.isShowing == false) {
                dialog?.show()
                inputView?.let { Logger.showKeyboard(it) }
            }
        } catch (e: Exception) {
            // Exceptions from the platform while showing are printed rather than thrown.
            e.printStackTrace()
        }
    }

    fun create(): CustomDialog? {
        // Returns null and leaves dialog null for a finishing activity, so callers must handle
        // null. A later show() on this object would do nothing.
        if (context is Activity && context.isFinishing) return null

        val theme = R.style.AppTheme_AlertDialog
        val dialog_anim = R.style.DialogAnimation

        // Each call makes a new Dialog and rebinds every view field to it.
        dialog = Dialog(context, theme)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.attributes?.windowAnimations = dialog_anim
        dialog?.window?.setGravity(gravity)
        // Called before setContentView, because the platform only accepts window features before
        // content is added.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_alert)
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable && outsideCancelable)

        if (dimAlpha > 0 && dimAlpha < 1f) {
            dialog?.window?.decorView?.alpha = dimAlpha
        }

        titleView = dialog?.findViewById(R.id.dialog_message_title)
        messageView = dialog?.findViewById(R.id.dialog_message_message)
        positiveButton = dialog?.findViewById(R.id.dialog_message_positive_button)
        negativeButton = dialog?.findViewById(R.id.dialog_message_negative_button)
        checkBox = dialog?.findViewById(R.id.dialog_message_check)
        inputParentView = dialog?.findViewById(R.id.dialog_message_message_input_text_parent)
        inputView = dialog?.findViewById(R.id.dialog_message_message_input_text)
        inputLabelView = dialog?.findViewById(R.id.dialog_message_input_label)
        progressView = dialog?.findViewById(R.id.dialog_message_progress)

        val parent = dialog?.findViewById<LinearLayout>(R.id.dialog_message_content_parent)

        // A null title hides the title view. An empty string still shows the view, just with no
        // text.
        if (titleText == null) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.text = titleText
        }

        if (messageText == null) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.text = messageText
        }

        // A neutral button only closes the dialog; it takes whichever of the two button places is
        // free, the positive one first.
        if (neutralText != null) {
            // For example, if positive "OK" is set, negative is unset and neutral is "Later", the
            // negative place shows "LATER" with no listener. If both places are already taken, the
            // neutral text is dropped.
            if (positiveText == null) {
                positiveText = neutralText
                positiveListener = null
            } else if (negativeText == null) {
                negativeText = neutralText
                negativeListener = null
            }
        }

        // With autoClose off, a dialog without any button text gets the action_close string in the
        // positive place.
        if (positiveText == null && negativeText == null && !autoClose) {
            positiveText = context.getString(R.string.action_close)
        }

        if (positiveText != null) {
            // Texts are upper-cased with Locale.ROOT, so the result does not depend on the device
            // language.
            positiveButton?.set_text(positiveText!!.uppercase(Locale.ROOT))
        } else {
            positiveButton?.visibility = View.GONE
        }

        if (negativeText != null) {
            negativeButton?.set_text(negativeText!!.uppercase(Locale.ROOT))
        } else {
            negativeButton?.visibility = View.GONE
        }

        // Both buttons get handlers even when hidden, so clickButton still reaches the stored
        // listeners through them.
        positiveButton?.setOnClickListener { view -> onPositiveClick(this, view) }
        negativeButton?.setOnClickListener { view -> onNegativeClick(this, view) }

        // The input section appears when a label or a hint is set. The label text falls back to
        // the hint, then to an empty string.
        if (inputLabel != null || inputHint != null) {
            inputParentView?.visibility = View.VISIBLE
            inputLabelView?.text = inputLabel ?: inputHint ?: ""
            inputView?.hint = inputHint ?: ""
            inputView?.inputType = inputType

            // Filters are applied only when the array is non-empty; otherwise the field keeps its
            // default filters.
            if (inputFilters != null && inputFilters!!.isNotEmpty()) {
                inputView?.filters = inputFilters
            }
        }

        if (checkboxText != null) {
            checkBox?.visibility = View.VISIBLE
            checkBox?.text = checkboxText
        }

        if (customView != null) {
            // The view is appended to the content parent at full width and its own height. It must
            // not already have a parent, because addView throws for a view that does.
            parent?.addView(customView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Registered after the views are bound, so onDismiss and onCancel find dialog set.
        dialog?.setOnDismissListener { di -> onDismiss(this, di) }
        dialog?.setOnCancelListener { di -> onCancel(this, di) }

        return this
    }

    fun setProgressVisible(flag: Boolean) {
        progressView?.visibility = if (flag) View.VISIBLE else View.GONE
    }

    /**
     * The progress indicator inside the dialog; false before create().
     */
    var isProgressVisible: Boolean
        /**
         * Renamed because the default setter name, setProgressVisible, would clash with the method
         * above on the JVM.
         */
        @JvmName("progressShown") get() = progressView?.visibility == View.VISIBLE
        @JvmName("progressShownSet") set(value) = setProgressVisible(value)

    override fun dismiss() {
        // Exceptions from the platform dismiss are swallowed. Before create() this does nothing.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
        }

    }

    /**
     * Inner class: every setter writes straight into the owning CustomDialog's fields and returns
     * this for chaining. Nothing reaches the views until create().
     */
    inner class Builder {

        /**
         * Replaces all four input settings at once, so a later call without filters clears filters
         * set earlier.
         */
        fun input(label: String, hint: String? = null, inputType: Int = InputType.TYPE_CLASS_TEXT, inputFilters: Array<InputFilter>? = null): Builder {
            this@CustomDialog.inputLabel = label
            this@CustomDialog.inputHint = hint
            this@CustomDialog.inputType = inputType
            this@CustomDialog.inputFilters = inputFilters
            return this
        }

        fun customView(view: View): Builder {
            this@CustomDialog.customView = view
            return this
        }

        fun message(message: CharSequence): Builder {
            this@CustomDialog.messageText = message
            return this
        }

        fun messageText(message: String): Builder {
            this@CustomDialog.messageText = message
            return this
        }

        /**
         * A null text leaves this place free, so create() hides the button or fills it with the
         * neutral or default close text.
         */
        fun negativeButton(text: String?, onClickListener: (() -> Unit)? = null): Builder {
            this@CustomDialog.negativeText = text
            this@CustomDialog.negativeListener = onClickListener
            return this
        }

        fun positiveButton(text: String?, onClickListener: (() -> Unit)? = null): Builder {
            this@CustomDialog.positiveText = text
            this@CustomDialog.positiveListener = onClickListener
            return this
        }

        fun create(): CustomDialog? {
            // Same result as the outer create(), including null for a finishing activity.
            return this@CustomDialog.create()
        }

        fun cancelable(flag: Boolean): Builder {
            this@CustomDialog.cancelable = flag
            return this
        }

        fun dismissOnClick(close: Boolean): Builder {
            this@CustomDialog.dismissOnClick = close
            return this
        }

        fun customViewRes(res: Int): Builder {
            // Inflated without a root, so layout params from the XML root are dropped. create()
            // supplies its own when it adds the view.
            this@CustomDialog.customView = LayoutInflater.from(context).inflate(res, null, false)
            return this
        }

        fun messageRes(message: Int?): Builder {
            // A null resource id leaves the message unchanged rather than clearing it.
            return if (message != null) {
                messageText(context.getString(message))
            } else {
                this
            }
        }

        fun negativeButtonRes(text: Int?, onClickListener: (() -> Unit)? = null): Builder {
            return if (text != null) {
                negativeButton(context.getString(text), onClickListener)
            } else this
        }

        fun onCancel(onCancelListener: ((Dialog) -> Unit)?): Builder {
            this@CustomDialog.onCancelListener = onCancelListener
            return this
        }

        fun onDismiss(onDismissListener: ((Dialog) -> Unit)?): Builder {
            this@CustomDialog.onDismissListener = onDismissListener
            return this
        }

        fun positiveButtonRes(text: Int?, onClickListener: (() -> Unit)? = null): Builder {
            return if (text != null) {
                positiveButton(context.getString(text), onClickListener)
            } else this
        }

        fun titleRes(title: Int?): Builder {
            return if (title != null) {
                title(context.getString(title))
            } else {
                this
            }
        }

        fun title(title: String?): Builder {
            this@CustomDialog.titleText = title
            return this
        }

        fun autoClose(flag: Boolean): Builder {
            this@CustomDialog.autoClose = flag
            return this
        }

        fun inputRes(label: Int, hint: Int = 0, inputType: Int = InputType.TYPE_CLASS_TEXT): Builder {
            // A hint id of 0 means no hint. No filters are passed, so any filters set earlier are
            // cleared.
            return input(context.getString(label), if (hint != 0) context.getString(hint) else null, inputType)
        }

        fun checkboxTextRes(text: Int): Builder {
            this@CustomDialog.checkboxText = context.getString(text)
            return this
        }

        /** The same as create(). */
        fun build(): CustomDialog? = create()

        /**
         * The methods from here on forward to the ones above with the same arguments.
         */
        fun title(title: Int): Builder = titleRes(title)

        fun setTitle(title: Int): Builder = titleRes(title)

        fun setTitle(title: String?): Builder = title(title)

        fun setTitleRes(title: Int): Builder = titleRes(title)

        fun message(message: Int): Builder = messageRes(message)

        fun setMessage(message: Int): Builder = messageRes(message)

        fun setMessage(message: String): Builder = messageText(message)

        fun positiveButton(text: Int, onClickListener: (() -> Unit)? = null): Builder =
            positiveButtonRes(text, onClickListener)

        fun setPositiveButton(text: Int, onClickListener: (() -> Unit)? = null): Builder =
            positiveButtonRes(text, onClickListener)

        fun setPositive(text: Int, onClickListener: (() -> Unit)?): Builder =
            positiveButtonRes(text, onClickListener)

        /** A positive button that only closes the dialog. */
        fun setPositiveButtonTitle(text: Int): Builder = positiveButtonRes(text)

        /** A positive button that only closes the dialog. */
        fun setPositiveText(text: Int): Builder = positiveButtonRes(text)

        /** A positive button that only closes the dialog. */
        fun okButton(text: Int): Builder = positiveButtonRes(text)

        /**
         * The text of the positive button, which then only closes the dialog (used for the
         * "cancel" choice of a confirmation whose action sits on the negative button).
         */
        fun setPositiveText(text: String?): Builder = positiveButton(text)

        fun negativeButton(text: Int, onClickListener: (() -> Unit)? = null): Builder =
            negativeButtonRes(text, onClickListener)

        fun setNegativeButton(text: Int, onClickListener: (() -> Unit)? = null): Builder =
            negativeButtonRes(text, onClickListener)

        fun setNegative(text: Int, onClickListener: (() -> Unit)?): Builder =
            negativeButtonRes(text, onClickListener)

        /** A negative button that only closes the dialog. */
        fun setNegativeText(text: String?): Builder = negativeButton(text)

        /** A negative button that only closes the dialog. */
        fun cancelButton(text: Int): Builder = negativeButtonRes(text)

        /**
         * A button that only closes the dialog; create() puts it in the positive place, or in the
         * negative one when a positive button is set.
         */
        fun neutralButton(text: Int): Builder {
            // The string is resolved from context immediately, and a later call replaces the
            // earlier text.
            this@CustomDialog.neutralText = context.getString(text)
            return this
        }

        fun neutralButtonRes(text: Int): Builder = neutralButton(text)

        /** A layout resource inflated as the custom view. */
        fun customView(res: Int): Builder = customViewRes(res)

        fun layout(res: Int): Builder = customViewRes(res)

        fun setLayout(res: Int): Builder = customViewRes(res)

        fun setCustomLayout(res: Int): Builder = customViewRes(res)

        fun setCancelable(flag: Boolean): Builder = cancelable(flag)

        /** Whether a touch outside the window cancels the dialog (only while it is cancelable). */
        fun outsideCancelable(flag: Boolean): Builder {
            this@CustomDialog.outsideCancelable = flag
            return this
        }

        fun setDismissOnClick(close: Boolean): Builder = dismissOnClick(close)

        /** Runs when the dialog is closed in any way. */
        fun setOnCloseListener(listener: ((Dialog) -> Unit)?): Builder = onDismiss(listener)
    }
}
