/*
 * Draggable overlay that asks the user to confirm an order status change. A caller first sets the
 * status with setStatus and then calls show. show opens the window only for CLOSE_ORDER, ARRIVED
 * and CLIENT_IN_CAR, and updateQuestion then picks the title and the analytics effect. The
 * positive button passes the status to StatusChangeSubmitter and shows loading until the callback
 * runs. The negative button, or any other status, dismisses the window, and dismissing also clears
 * the status. The window's position is saved to Preferences whenever it changes and restored the
 * next time it is created.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.BaseButton
import ru.seltetia.android.pult.ui.view.FontableTextView

class ChangeStatusNoticeWindow(context: Context) : DraggableOverlay(context, R.layout.window_change_status_notice, "StatusNotice") {

	private var status: OrderAction? = null
	private var titleView: FontableTextView? = null
	private var negativeButton: BaseButton? = null
	private var positiveButton: BaseButton? = null

	/**
	 * The saved position is restored only when both coordinates are non-negative; -1 marks an
	 * unsaved value, so on first use the window sits centred at the top.
	 */
	init {
		val x = Preferences.getInt(keyPosX, -1)
		val y = Preferences.getInt(keyPosY, -1)
		if (x >= 0 && y >= 0) {
			setPosition(x, y)
		} else {
			setGravity(Gravity.CENTER or Gravity.TOP)
		}
	}

	/**
	 * Clearing the status means a later show without a new setStatus keeps the window hidden.
	 */
	override fun dismiss() {
		status = null
		super.dismiss()
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onViewInflated(view: View) {
		titleView = view.findViewById<View>(R.id.view_tv_title) as FontableTextView?
		negativeButton = view.findViewById<View>(R.id.view_btn_negative) as BaseButton?
		negativeButton?.setOnClickListener { onNegativeClick(it) }
		positiveButton = view.findViewById<View>(R.id.view_btn_positive) as BaseButton?
		positiveButton?.setOnClickListener { onPositiveClick(it) }
		// Touches on the root view go to the overlay's own onTouchEvent, which lets the whole
		// window take part in dragging.
		view.setOnTouchListener { v: View?, event: MotionEvent -> onTouch(v, event) }
	}

	override fun onPositionChanged(x: Int, y: Int) {
		Preferences.putInt(keyPosX, x)
		Preferences.putInt(keyPosY, y)
	}

	private fun onNegativeClick(view: View?) {
		dismiss()
	}

	private fun onPositiveClick(view: View?) {
		submitStatusChange()
	}

	private fun onTouch(v: View?, event: MotionEvent): Boolean {
		return onTouchEvent(event)
	}

	private fun submitStatusChange() {
		// With no status there is nothing to submit, so the window only closes.
		status?.let {
			positiveButton?.setLoading(true)
			// The callback always turns loading off. CLOSE_ORDER dismisses the window even after a
			// failure. Other failures show the error, or ERROR_CODE_100 when none is given, and
			// leave the window open for another try.
			StatusChangeSubmitter.submit(context, it) { success, error ->
				positiveButton?.setLoading(false)
				if (success || it == OrderAction.CLOSE_ORDER) {
					dismiss()
				} else {
					ToastHelper.reportError(error ?: ErrorCatalog.ERROR_CODE_100)
				}
			}
		} ?: dismiss()
	}

	override fun show() {
		val st = status
		if (st == OrderAction.CLOSE_ORDER || st == OrderAction.ARRIVED || st == OrderAction.CLIENT_IN_CAR) {
			super.show()
			updateQuestion()
		}
	}

	fun setStatus(status: OrderAction?) {
		this.status = status
		// The title is refreshed only while visible; otherwise show calls updateQuestion itself.
		if (isShowing) {
			updateQuestion()
		}
	}

	fun getStatus(): OrderAction? {
		return status
	}

	private fun updateQuestion() {
		val status = status
		if (status == OrderAction.CLOSE_ORDER) {
			titleView?.setText(R.string.close_order_question)
			Analytics.track(AnalyticsEvents.EffectType.NOTIFICATION)
		} else if (status == OrderAction.ARRIVED) {
			titleView?.setText(R.string.question_you_arrived)
			Analytics.track(AnalyticsEvents.EffectType.NOTIFICATION)
		} else if (status == OrderAction.CLIENT_IN_CAR) {
			titleView?.setText(R.string.question_client_in_car)
			// Paid waiting in progress with a positive duration picks a dedicated attention effect
			// instead of the plain notification.
			if (PaidWaitingTracker.isPaidWaiting(OrderHolder.currentOrder()) && PaidWaitingTracker.paidWaitingDuration() > 0) {
				Analytics.track(
					AnalyticsEvents.EffectType.ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS,
					Analytics.VibroPattern.SHORT
				)
			} else {
				Analytics.track(AnalyticsEvents.EffectType.NOTIFICATION, Analytics.VibroPattern.SHORT)
			}
		} else {
			// Any other status has no question text, so the window closes.
			dismiss()
		}
	}

	companion object {
		private const val keyPosX = "CHANGE_STATUS_NOTICE_VIEW_X"
		private const val keyPosY = "CHANGE_STATUS_NOTICE_VIEW_Y"
	}
}
