/*
 * Shows an order confirmation screen that wakes the device and appears over the lock screen. It
 * passes intents, confirm clicks, retries and back presses to a Moxy presenter. The presenter
 * calls back through ConfirmOrderView to toggle layouts, update the countdown text and progress
 * bar, and open toasts or dialogs. A broadcast with CLOSE_ACTION closes the screen through
 * showConfirmError(null). The shared started flag follows onStart and onStop, and
 * ActivityNavigator is told about the screen only after it stays resumed for 500 ms.
 */
package ru.seltetia.android.pult.ui.activity

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import moxy.presenter.InjectPresenter

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.ConfirmOrderPresenter

import unnamed.ActivityNavigator
import unnamed.AnalyticsLogger
import unnamed.AppConfig2
import unnamed.BaseActivity
import unnamed.ConfirmOrderBinding
import unnamed.ConfirmOrderView
import unnamed.CustomDialog
import unnamed.ErrorCatalog
import unnamed.Logger
import unnamed.OrderDetailsBinder
import unnamed.OrderToConfirmModel
import unnamed.ToastHelper

class ConfirmOrderActivity : BaseActivity(), ConfirmOrderView {

    @InjectPresenter
    lateinit var presenter: ConfirmOrderPresenter

    /**
     * Identity hash tags each log line, so entries from separate instances of this activity can be
     * told apart.
     */
    private val instanceId = System.identityHashCode(this)
    private val closeReceiver = CloseReceiver()

    /**
     * Only message 0 is ever sent: onResume queues it with a 500 ms delay and onPause removes it.
     * Returning true marks the message handled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper()) {
        ActivityNavigator.onActivityShown(this)
        true
    }

    private lateinit var binding: ConfirmOrderBinding

    companion object {
        private const val CLOSE_ACTION = "ru.seltetia.android.pult.internal.CLOSE_CONFIRM_ORDER"

        /**
         * Lives in the companion object, so every instance reads and writes the same flag that
         * isActive reports.
         */
        private var started = false

        fun isActive(): Boolean {
            return started
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("onCreate")

        // LAYOUT_FULLSCREEN lets content draw behind the status bar, and LAYOUT_STABLE keeps the
        // insets steady when system bars change.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        // From API 27 the activity methods replace the window flags used on older versions. The
        // null callback means the outcome of the keyguard dismissal is not observed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            km.requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        binding = ConfirmOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        AnalyticsLogger.trackActivityScreen(this, "ConfirmOrderActivity")

        val intent = intent
        // Later intents delivered to the running instance go through the same handleIntent call in
        // onNewIntent.
        presenter.handleIntent(intent)
        binding.content.confirmButton.setOnClickListener {
            presenter.confirmButtonClick()
        }

        presenter.setContext(this)

        val intentFilter = IntentFilter().apply {
            addAction(CLOSE_ACTION)
        }
        // From API 33 a runtime receiver must declare whether it is exported. Not exported means
        // other apps' broadcasts are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(closeReceiver, intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logEvent("onDestroy")
        // unregisterReceiver throws when the receiver is not registered, for example if onCreate
        // failed earlier; runCatching swallows that.
        runCatching { unregisterReceiver(closeReceiver) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        presenter.handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending navigator report, so a pause within 500 ms of resuming never reports
        // the screen.
        handler.removeMessages(0)
        logEvent("onPause")
    }

    override fun onResume() {
        super.onResume()
        // Removing first leaves at most one queued message, even when onResume runs repeatedly.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, 500)
        AppConfig2.Events.log("Started")
        logEvent("onResume")
    }

    override fun onStart() {
        super.onStart()
        started = true
        logEvent("onStart")
    }

    override fun onStop() {
        super.onStop()
        started = false
        logEvent("onStop")
    }

    // Relaunches the screen when the user leaves it with the Home button
    override fun onUserLeaveHint() {
        AppConfig2.Events.log("Close, home pressed")
        // getIntent still returns the launch intent here, because onNewIntent passes new intents
        // to the presenter without calling setIntent.
        startActivity(intent)
        super.onUserLeaveHint()
    }

    /**
     * The accept button retries through the presenter, while cancel only closes the dialog.
     */
    override fun showRetry() {
        CustomDialog.builder(this)
            .title(getString(R.string.confirmation))
            .messageText(getString(R.string.accept_order))
            .positiveButton(getString(R.string.action_accept)) {
                presenter.onRetryClick()
            }
            .setNegativeText(getString(R.string.action_cancel))
            .create()
            ?.show()
    }

    /**
     * super is not called, so back never finishes the activity by itself; the presenter decides
     * what happens.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showLoading() {
        // INVISIBLE keeps the layout's space, so the surrounding views do not shift while loading.
        binding.content.contentLayout.visibility = View.INVISIBLE
    }

    override fun showConfirmButton() {
        binding.content.confirmLayout.visibility = View.VISIBLE
    }

    override fun showOrder(order: OrderToConfirmModel) {
        OrderDetailsBinder.bind(this, binding.viewDataParent, order)
    }

    override fun showText(text: Int) {
        ToastHelper.showResource(this, text)
    }

    override fun showSeconds(sec: Int) {
        binding.content.secondsText.text = sec.toString()
    }

    override fun showTime(time: Long) {
        binding.content.progressBar.setProgressMax(time)
    }

    override fun showTimeout(time: Long) {
        binding.content.progressBar.setProgress(time)
    }

    override fun showDone() {
        ToastHelper.showResource(this, R.string.refreshing)
    }

    override fun hideConfirmButton() {
        binding.content.confirmLayout.visibility = View.INVISIBLE
    }

    override fun hideLoading() {
        binding.content.contentLayout.visibility = View.VISIBLE
    }

    /**
     * Opens an exit confirmation dialog. Only the exit button calls closeOnTimeout; cancel just
     * dismisses it.
     */
    override fun hideProgress() {
        CustomDialog.builder(this)
            .title(getString(R.string.confirmation))
            .messageText(getString(R.string.confirm_order_exit_message))
            .setPositiveText(getString(R.string.action_cancel))
            .negativeButton(getString(R.string.action_exit)) {
                presenter.closeOnTimeout()
            }
            .create()
            ?.show()
    }

    override fun showFailure(error: ErrorCatalog.ErrorInfo) {
        ToastHelper.showError(this, error)
    }

    /**
     * The activity finishes whenever this dialog is dismissed.
     */
    override fun showError(error: ErrorCatalog.ErrorInfo) {
        CustomDialog.builder(this)
            .title(getString(R.string.attention))
            .messageRes(error.messageRes)
            .setNegativeText(getString(R.string.action_close))
            .onDismiss { finish() }
            .create()
            ?.show()
    }

    /**
     * A null error, as sent by CloseReceiver, closes the screen without a toast. A non-null error
     * shows a toast first.
     */
    override fun showConfirmError(error: ErrorCatalog.ErrorInfo?) {
        logEvent("close")
        error?.let(this::showFailure)
        finish()
    }

    private fun logEvent(text: String) {
        Logger.log("ConfirmOrderL", "ui $instanceId $text")
    }

    inner class CloseReceiver : BroadcastReceiver() {

        /**
         * The intent filter registers only CLOSE_ACTION; this check also ignores a null intent.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == CLOSE_ACTION) {
                showConfirmError(null)
            }
        }

    }
}
