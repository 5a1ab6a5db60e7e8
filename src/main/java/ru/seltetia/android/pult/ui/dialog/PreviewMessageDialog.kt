/*
 * Shows a centered modal dialog that previews either a notification item or a plain title and
 * text, with up to two images and a column of action buttons. The Android Dialog and its views are
 * created once in init and reused on every show, so each bind step must reset whatever the
 * previous content left visible. show and showWithActions fill the action set, open the dialog,
 * then bind content; binding ends by rebuilding the buttons from that set. Button taps report the
 * chosen Action through the action callback and then dismiss. Every dismissal, whether by button,
 * close icon or system, reaches the dismiss callback.
 */
package ru.seltetia.android.pult.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.annotation.StringRes
import java.util.Calendar
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.ImageViewerActivity
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.ProgressedImageView
import unnamed.ActionsProvider
import unnamed.Analytics
import unnamed.AvatarRequest
import unnamed.Formatters
import unnamed.FormatUtils
import unnamed.NotificationItem

class PreviewMessageDialog(private val context: Context) {

    /**
     * Each action carries the string resource used as its button label.
     */
    enum class Action(@StringRes val title: Int) {
        BUILD_ROUTE(R.string.action_build_route),
        CALL(R.string.action_call),
        OPEN_AUTO_INSPECTION(R.string.pass_the_photoinspection),
        UPLOAD_DOCS(R.string.action_upload_docs),
        GO_TO_CHAT(R.string.action_go_to_chat);
    }

    /**
     * Set by bindMessage and cleared by showText. Image taps read their URLs from it, so they do
     * nothing while plain text is shown.
     */
    private var message: NotificationItem? = null
    private var actionCallback: ((Action)->Unit)? = null
    private var dismissCallback: (()->Unit)? = null
    private val dateFormatter = Formatters.dateFormatter()
    /**
     * Actions to render as buttons for the current content; the set collapses duplicates passed to
     * showWithActions.
     */
    private val actions = HashSet<Action>()

    //Dialog
    private var dialog: Dialog? = null
    private var titleView: FontableTextView? = null
    private var subtitleView: FontableTextView? = null
    private var textView: FontableTextView? = null
    private var buttonsContainer: LinearLayout? = null
    private var imagesContainer: LinearLayout? = null
    private var imagesSpace: View? = null
    private var imageView1: ProgressedImageView? = null
    private var imageView2: ProgressedImageView? = null

    /**
     * Builds the dialog once per instance. The transparent window background lets the layout draw
     * its own shape, and the title feature is requested before setContentView. The dismiss
     * listener is attached here so that every way of closing routes to handleDismiss.
     */
    init {
        dialog = Dialog(context, R.style.AppTheme_AlertDialog)
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        val attr = dialog?.window?.attributes
        attr?.windowAnimations = R.style.DialogAnimation
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.dialog_message_preview)
        dialog?.setOnDismissListener(DialogInterface.OnDismissListener { handleDismiss(it) })

        dialog?.window?.let {
            // The attributes are read, changed and assigned back so the gravity change reaches the
            // window.
            it.attributes = it.attributes?.apply {
                gravity = Gravity.CENTER
            }
        }

        titleView = dialog?.findViewById(R.id.view_tv_title)
        subtitleView = dialog?.findViewById(R.id.view_tv_subtitle)
        textView = dialog?.findViewById(R.id.view_tv_text)
        dialog?.findViewById<View>(R.id.view_btn_close)?.setOnClickListener(::handleCloseClick)
        buttonsContainer = dialog?.findViewById(R.id.view_btns_container)
        imagesContainer = dialog?.findViewById(R.id.view_images_container)
        imagesSpace = dialog?.findViewById(R.id.view_images_space)
        imageView1 = dialog?.findViewById(R.id.view_iv_1)
        imageView2 = dialog?.findViewById(R.id.view_iv_2)

        imageView1?.setOnClickListener(::handleImage1Click)
        imageView2?.setOnClickListener(::handleImage2Click)
    }

    private fun handleButtonClick(v: View) {
        // The tag is the Action stored on the button in rebuildButtons. Any action dismisses the
        // dialog after the callback.
        actionCallback?.invoke(v.tag as Action)
        dismiss()
    }

    /**
     * Runs for every dismissal, including the one triggered after an action, so in that case the
     * dismiss callback follows the action callback.
     */
    private fun handleDismiss(i: DialogInterface) {
        dismissCallback?.invoke()
    }

    private fun handleCloseClick(v: View) {
        dismiss()
    }

    private fun handleImage1Click(v: View) {
        openImage(message?.image1)
    }

    private fun handleImage2Click(v: View) {
        openImage(message?.image2)
    }

    /**
     * Rebuilds the buttons from scratch each time so buttons from earlier content don't pile up.
     * One full-width button is added per action, in the reverse of the set's iteration order, and
     * each is tagged with its Action for handleButtonClick. With no actions the container is only
     * hidden.
     */
    private fun rebuildButtons() {
        if (actions.isNotEmpty()) {
            buttonsContainer?.removeAllViews()
            buttonsContainer?.visibility = View.VISIBLE
            actions.reversed().forEach {
                val button = BaseButton(context, null, R.style.BaseButton_Negative)
                button.tag = it
                button.set_text(it.title)
                button.setOnClickListener(::handleButtonClick)

                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                buttonsContainer?.addView(button, params)
            }
        } else {
            buttonsContainer?.visibility = View.GONE
        }
    }

    fun setOnDismissCallback(callback: ()->Unit) {
        this.dismissCallback = callback
    }

    /**
     * Null or empty URLs are ignored; otherwise the image viewer activity is started with the URL
     * as its extra.
     */
    private fun openImage(url: String?) {
        if (!url.isNullOrEmpty()) {
            val intent = Intent(context, ImageViewerActivity::class.java)
                .putExtra("EXTRA_IMG_URL", url)
            context.startActivity(intent)
        }
    }

    /**
     * Image example: with image1 set and image2 empty, the container is visible, the first view is
     * shown, and the second view and the spacer are gone. The spacer appears only when both images
     * are present.
     */
    private fun bindMessage(message: NotificationItem) {
        this.message = message

        titleView?.text = FormatUtils.getMessageTitle(context, message)
        subtitleView?.text = dateFormatter.format(message.date)
        textView?.text = message.data

        val image1 = message.image1
        val image2 = message.image2
        if (image1.isNullOrEmpty() && image2.isNullOrEmpty()) {
            imagesContainer?.visibility = View.GONE
        } else {
            imagesContainer?.visibility = View.VISIBLE
            imageView1?.visibility = if (image1.isNullOrEmpty()) View.GONE else View.VISIBLE
            imageView2?.visibility = if (image2.isNullOrEmpty()) View.GONE else View.VISIBLE
            imagesSpace?.visibility = if (image1.isNullOrEmpty() || image2.isNullOrEmpty()) View.GONE else View.VISIBLE

            if (!image1.isNullOrEmpty()) {
                imageView1?.let {
                    // Clearing first keeps a reused view from showing the previous message's
                    // picture while the new one loads.
                    it.setImageDrawable(null)

                    AvatarRequest(context, image1!!)
                        .placeholder(R.drawable.ic_image_error_stub)
                        .into(it)
                }
            }
            if (!image2.isNullOrEmpty()) {
                imageView2?.let {
                    it.setImageDrawable(null)

                    AvatarRequest(context, image2!!)
                        .placeholder(R.drawable.ic_image_error_stub)
                        .into(it)
                }
            }
        }

        rebuildButtons()
    }

    /**
     * Plain-text mode has no images and no message, and the subtitle shows the current time
     * instead of a message date.
     */
    private fun showText(title: String, text: String?) {
        message = null
        imagesContainer?.visibility = View.GONE
        titleView?.text = title
        textView?.text = text
        subtitleView?.text = dateFormatter.format(Calendar.getInstance())
        rebuildButtons()
    }

    fun setActionCallback(callback: (Action) -> Unit) {
        actionCallback = callback
    }

    /**
     * Actions are collected only when an action callback is already set, so setActionCallback must
     * be called before show for any buttons to appear. The dialog is opened before binding. If
     * show throws, the error is printed and binding still happens.
     */
    fun show(message: NotificationItem) {
        Analytics.trackScreen(context, "PreviewMessageDialog")

        this.actions.clear()
        if (actionCallback != null) {
            this.actions.addAll(ActionsProvider.actionsFor(message))
        }
        try {
            if (dialog?.isShowing == false) dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bindMessage(message)
    }

    /**
     * Same flow as show, but uses the caller's actions and text instead of ones derived from a
     * notification.
     */
    fun showWithActions(title: String, text: String, vararg actions: Action) {
        Analytics.trackScreen(context, "PreviewMessageDialog")

        this.actions.clear()
        if (actionCallback != null) {
            this.actions.addAll(actions)
        }
        try {
            if (dialog?.isShowing == false) dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        showText(title, text)
    }

    /**
     * Exceptions from dismissing are swallowed, so calling this when the dialog cannot be
     * dismissed has no effect.
     */
    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            //ignored
        }
    }
}
