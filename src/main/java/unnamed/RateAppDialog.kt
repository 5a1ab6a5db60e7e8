/*
 * Shows a star-rating dialog, built once at construction, and routes the submitted rating. Four or
 * more stars stores a preference flag, shows a store hint and, after a delay, starts an in-app
 * review, opening the store rating launcher if that reports failure. A lower rating with a typed
 * comment is sent to the server as a review; anything else just closes. The close listener
 * forwards to an optional callback set through setOnCloseCallback.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import ru.citymobil.cargo.R

class RateAppDialog(val activity: Activity): Showable {

    /**
     * Built in a property initializer declared before the view lookups below, so those lookups
     * find the inflated content.
     */
    private var dialog: CustomDialog? = CustomDialog.getBuilder(activity)
        .setCustomLayout(R.layout.dialog_rate_app_content)
        .setPositive(R.string.action_send, ::submit)
        .setNegative(R.string.action_cancel, ::dismiss)
        .setOnCloseListener { closeCallback?.invoke() }
        .setCancelable(false)
        .build()

    private val layoutParent = dialog?.dialog?.findViewById<LinearLayout>(R.id.view_rate_app_parent)
    private val ratingBar = dialog?.dialog?.findViewById<RatingBar>(R.id.view_rating_bar)
    private val ratingText = dialog?.dialog?.findViewById<TextView>(R.id.view_tv_rate)
    private val commentField = dialog?.dialog?.findViewById<EditText>(R.id.view_ed_comment)

    private var closeCallback: (() -> Unit)? = null

    private var submitted = false

    init {
        ratingBar?.setOnRatingBarChangeListener { _, rating, _ -> updateForRating(rating) }
    }

    fun setOnCloseCallback(callback: () -> Unit) {
        closeCallback = callback
    }

    fun updateForRating(rating: Float) {
        // A rating below 4 swaps the rating layout for the comment field; a later higher rating
        // leaves that swap in place.
        if(rating < 4) {
            layoutParent?.visibility = View.GONE
            commentField?.visibility = View.VISIBLE
        }
    }

    private fun submit() {
        // A second send press only dismisses, so the review or store flow starts at most once.
        if(submitted) { dismiss(); return }
        submitted = true

        ratingBar?.isEnabled = false

        val comment = commentField?.text?.toString()
        val rating = ratingBar?.rating ?: 0f

        when {
            rating >= 4 -> {
                Preferences.put("RATE_APP_ALWAYS_SET_RATE", true)
                layoutParent?.visibility = View.GONE
                commentField?.visibility = View.GONE
                ratingText?.setText(R.string.dialog_rate_app_in_google_play)
                ratingText?.animate()?.scaleX(1.25f)?.scaleY(1.25f)?.setDuration(500L)?.setStartDelay(150L)?.start()
                // The animation starts after 150 ms and runs 500 ms, so it has ended by 650 ms,
                // well before this 2500 ms delay expires.
                Logger.runDelayed(2500L) {
                    InAppReview.launch(activity) { ok ->
                        if(!ok) {
                            StoreRating.Launcher.open(activity)
                        }
                        dismiss()
                    }
                }
            }
            // E.g. 3 stars with a comment sends a review; 3 stars without a comment, or 0 stars,
            // only dismisses.
            rating > 0 && !comment.isNullOrEmpty() -> {
                sendReview(rating, comment)
            }
            else -> {
                dismiss()
            }
        }

    }

    fun sendReview(rate: Float, note: String?) {
        dialog?.setProgressVisible(true)
        RequestExecutor
            .execute(
                ApiEndpoints.Review.create(activity.getString(R.string.review_from_app, rate.toString(), note)),
                {
                    dialog?.setProgressVisible(false)
                    dismiss()
                    ToastHelper.showResource(activity, R.string.thanks_for_review)
                },
                { _,_ ->
                    dialog?.setProgressVisible(false)
                    // The dialog stays open on failure, but submitted stays true, so a later send
                    // press only dismisses.
                    ToastHelper.showError(activity, ErrorCatalog.ERROR_CODE_103)
                }

            )
    }

    override val isShowing: Boolean
        get() = dialog?.isShowing ?: false

    override fun show() {
        dialog?.show()
    }

    override fun dismiss() {
        dialog?.dismiss()
    }
}
