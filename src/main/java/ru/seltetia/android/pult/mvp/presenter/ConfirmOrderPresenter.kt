/*
 * Drives the screen where a driver confirms an offered order. handleIntent takes the order from
 * the intent and starts a per-second countdown, confirmOrder sends the confirm request, and
 * onResponse and onError read the answer and then show an order, offer a retry or close. Answers
 * arrive through EventBus for UNLOCK_ORDER and both confirm request types, subscribed in
 * onFirstViewAttach and removed in onDestroy. Closing broadcasts an internal close action, and
 * closeScreen picks the next activity when the presenter is destroyed. The flags
 * confirmInProgress, navigateOnClose and timedOut link the timer, the confirm request and the
 * close path.
 */
package ru.seltetia.android.pult.mvp.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.application.PultApp
import unnamed.ActivityNavigator
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.ApiEndpoints
import unnamed.AppConfig
import unnamed.AppSettings
import unnamed.ConfirmOrderView
import unnamed.ErrorCatalog
import unnamed.ErrorResponse
import unnamed.EventBus
import unnamed.Logger
import unnamed.OrderConfirmResponse
import unnamed.OrderRequest
import unnamed.StatusResponse
import unnamed.OrderToConfirmModel
import unnamed.RepeatingTask
import unnamed.RequestExecutor
import unnamed.RequestType
import unnamed.ResponseParser

@InjectViewState
class ConfirmOrderPresenter : MvpPresenter<ConfirmOrderView>(), EventBus.EventListener {

    /**
     * Prefixed to every line written by log(), so output from overlapping presenter instances can
     * be told apart.
     */
    private val presenterId = System.identityHashCode(this)

    /**
     * Creation time; confirmButtonClick ignores presses made within 1000 ms of it.
     */
    private val startTime = System.currentTimeMillis()

    /**
     * tick and onTimeout post view calls through this handler so they run on the main looper
     * whatever thread calls them.
     */
    private val handler = Handler(Looper.getMainLooper())

    // variables for tick
    private var lastSecond = -1

    /**
     * Stays true until confirmOrder runs; after that closeScreen skips the address-aware
     * navigation.
     */
    private var navigateOnClose = true

    /**
     * Set by handleIntent and each time tick logs a periodic confirm event; tick counts the whole
     * seconds since this value to pace the next event.
     */
    private var lastConfirmTime: Long = -1

    /**
     * Set when tick sees the session end, so later ticks return at once and onTimeout runs once
     * per timer start; startTimer clears it.
     */
    private var timedOut = false

    /**
     * Created lazily by startTimer and reused; stopTimer cancels it.
     */
    private var repeatingTask: RepeatingTask? = null

    /**
     * Replaced by handleIntent, or by the assigned order carried in an ORDER_NOT_FOUND answer.
     */
    private var order: OrderToConfirmModel? = null
    /**
     * When null, broadcasts and navigation fall back to PultApp.instance().
     */
    private var context: Context? = null

    /**
     * Blocks a second confirm while one is pending; cleared by a confirm-type answer or error and
     * by handleIntent.
     */
    private var confirmInProgress = false

    /**
     * Counts every answer passed to onResponse, of any subscribed type; the retryable-error branch
     * closes once the count reaches 3.
     */
    private var requestCount = 0
    private val maxRetries = 2

    /**
     * Hold-off in new seconds that starts at the session midpoint; while it is above zero, tick
     * logs no periodic confirm event.
     */
    private var urgentCounter = 0

    /**
     * Checks an ErrorResponse first, then the result of an OrderConfirmResponse, then the bare
     * status. Each deciding branch returns, so each answer runs at most one close or retry path.
     */
    override fun onResponse(type: RequestType, response: StatusResponse) {

        // The flag is cleared before anything else, so a retry or a new intent can send another
        // confirm after any answer.
        if (type === RequestType.CONFIRM_ORDER_DEFAULT
            || type === RequestType.CONFIRM_ORDER_ON_TOMORROW) {
            confirmInProgress = false
        }

        log("$type ${response.javaClass.simpleName}")

        requestCount++

        viewState.hideLoading()

        if (response is ErrorResponse) {

            // For ERROR_CODE_109 and TRY_LATER the first two counted answers offer a retry and the
            // third closes; in both cases the error is shown as well.
            if (response.error == ErrorCatalog.ERROR_CODE_109
                || response.error == ErrorCatalog.TRY_LATER) {
                if (requestCount >= 3) {
                    closeWithError(response.status, response.error)
                } else {
                    viewState.showRetry()
                }
                viewState.showError(response.error)
            } else if (response.error == ErrorCatalog.NO_ORDERS_BY_ARRIVAL_TIME
                || response.error == ErrorCatalog.CANT_TAKE_ILS_ORDER_SELECT_ANOTHER_DRIVER
                || response.error == ErrorCatalog.NOT_FOUND_NIGHT_PARKING) {
                // Shows the message only; closeWithErrorOnly sends no close broadcast, so the
                // screen stays open.
                closeWithErrorOnly(response.error)
            } else if (response.error == ErrorCatalog.DRIVER_NOT_SET_TO_AUTO) {
                closeWithErrorOnly(response.error)
            } else {
                closeWithError(response.status, response.error)
            }

            return
        }

        if (response is OrderConfirmResponse) {
            val result = response.result
            when (result) {
                OrderConfirmResponse.ConfirmResult.CONFIRMED -> {
                    // CONFIRMED also goes through closeWithError with no error info, so the view
                    // gets showConfirmError(null) and the close broadcast.
                    closeWithError(response.status)
                    return
                }

                OrderConfirmResponse.ConfirmResult.ORDER_NOT_FOUND -> {
                    // The SELECT_ORDER prompt appears only for this status; what follows depends
                    // on whether the server offered another order.
                    if (response.status == ResponseParser.CONFIRM_ORDER_NOT_FOUND) {
                        viewState.showError(ErrorCatalog.SELECT_ORDER)
                    }

                    if (response.assignedDriver != null) {
                        // After this replacement, a retry confirms the newly offered order.
                        order = response.assignedDriver

                        viewState.showOrder(response.assignedDriver!!)
                    } else {
                        log("ORDER_NOT_FOUND, new_order is NULL")
                        sendCloseBroadcast()
                    }

                    return
                }

                OrderConfirmResponse.ConfirmResult.ORDER_ALREADY_TAKEN -> {
                    closeWithError(response.status)
                    return
                }

                OrderConfirmResponse.ConfirmResult.NEED_UPDATE_ORDER -> {
                    // Closes with WAS_CHANGED as the error info, whatever the status.
                    closeWithError(response.status, ErrorCatalog.WAS_CHANGED)
                    return
                }
                else -> {
                }
            }
        }

        // Reached by unlisted confirm results and by other response types such as UNLOCK_ORDER
        // answers: status 1 closes, 0 asks for an order and offers a retry, and any other value
        // closes with ERROR_CODE_100.
        when (response.status) {
            1 -> {
                log("can't processed response")
                sendCloseBroadcast()
            }
            0 -> {
                viewState.showError(ErrorCatalog.SELECT_ORDER)
                viewState.showRetry()
            }
            else -> {
                val errorInfo = if (response is ErrorResponse) response.error else null
                closeWithError(
                    response.status,
                    errorInfo ?: ErrorCatalog.ERROR_CODE_100
                )
            }
        }
    }

    /**
     * Connection failure: never closes and never adds to requestCount; it always shows
     * ERROR_CODE_103 and offers a retry.
     */
    override fun onError(type: RequestType) {
        if (type === RequestType.CONFIRM_ORDER_DEFAULT || type === RequestType.CONFIRM_ORDER_ON_TOMORROW) {
            confirmInProgress = false
        }

        viewState.showError(ErrorCatalog.ERROR_CODE_103)
        viewState.hideLoading()
        viewState.showRetry()
        log("error $type")
        AppConfig.logger.log("Err, connection ${type.name}")
    }

    private fun closeWithError(status: Int, error: ErrorCatalog.ErrorInfo? = null) {
        log("close s=$status err=$error")
        sendCloseBroadcast(error)
        if (error == null) {
            AppConfig.logger.log("Destroy [s: $status]")
        } else {
            AppConfig.logger.log("Destroy [s: $status, code: ${error.code}]")
        }
    }

    /**
     * Each close path ends here. The view gets the error first (it may be null), then the close
     * action is broadcast; with no context available, nothing is sent.
     */
    private fun sendCloseBroadcast(error: ErrorCatalog.ErrorInfo? = null) {
        viewState.showConfirmError(error)
        val c = context ?: PultApp.instance()
        c?.sendBroadcast(Intent(
            "ru.seltetia.android.pult.internal.CLOSE_CONFIRM_ORDER"))
    }

    private fun closeWithErrorOnly(error: ErrorCatalog.ErrorInfo) {
        viewState.showError(error)
        AppConfig.logger.log("Destroy [code: ${error.code}]")
        log("close err=$error")
    }

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * A close by the user takes the timeout path, so the timeout request is sent too.
     */
    fun closeOnTimeout() {
        AppConfig.logger.log("Close, by user")
        log("on_closed_by_user")
        onTimeout()
    }

    /**
     * Resets the per-second state on each call but keeps a running task as it is; otherwise it
     * shows the remaining time and schedules tick with arguments 1 and 50 in milliseconds.
     */
    fun startTimer() {
        lastSecond = -1
        timedOut = false

        if (repeatingTask != null && repeatingTask!!.isRunning) {
            return
        }

        viewState.showTime(remainingMillis())

        if (repeatingTask == null) {
            repeatingTask = RepeatingTask()
        }

        repeatingTask!!.schedule({ tick() }, 1, 50, TimeUnit.MILLISECONDS)
    }

    fun stopTimer() {
        repeatingTask?.cancel()
    }

    /**
     * Example: a 30 s session after 12345 ms elapsed gives 30000 - 12345 = 17655 ms. The value
     * goes negative once the session is over.
     */
    private fun remainingMillis(): Long {
        return AppConfig.sessionLength() * 1000 - AppConfig.elapsed(TimeUnit.MILLISECONDS)
    }

    /**
     * Runs many times a second. Most work happens only when the whole second changes, and other
     * calls just refresh the timeout display. The end-of-session check runs on every call.
     */
    private fun tick() {
        if (timedOut) {
            return
        }

        val remainingMs = remainingMillis()
        // Truncates: 17655 ms gives 17 s.
        val remainingS = TimeUnit.MILLISECONDS.toSeconds(remainingMs).toInt()

        if (lastSecond != remainingS && remainingS >= 0) {
            lastSecond = remainingS

            handler.post {
                viewState.showSeconds(remainingS)
                viewState.showTimeout(remainingMs)
            }

            val autoRangeOneMinute = order?.isOnTomorrow == true

            // On-tomorrow orders double the pacing, so a calcDelay of 3 becomes 6 s between
            // events.
            var delay = calcDelay()
            if (autoRangeOneMinute) {
                delay *= 2
            }

            // Exactly at the midpoint, for example 15 s left of 30, an urgent event is logged and
            // the hold-off becomes min(delay, 4); with delay 3 it is 3.
            if (remainingS == AppConfig.sessionLength() / 2) {
                Analytics.logEvent(AnalyticsEvents.Event.URGENTLY_CONFIRM_ORDER)
                urgentCounter = Math.min(delay, 4)
            }

            // Counts down once per new second, not once per call.
            if (urgentCounter > 0) {
                urgentCounter--
            }

            val confirmElapsed = (System.currentTimeMillis() - lastConfirmTime) / 1000

            // Fires only at non-zero multiples of delay. With delay 3 it fires when 3 s have
            // passed, and resetting lastConfirmTime starts the count again from 0.
            if (urgentCounter <= 0 &&
                confirmElapsed != 0L && (confirmElapsed % delay == 0L)) {
                lastConfirmTime = System.currentTimeMillis()

                if (autoRangeOneMinute) {
                    Analytics.logEvent(AnalyticsEvents.Event.CONFIRM_ORDER_ON_TOMORROW,
                        Analytics.VibroPattern.LONG)
                } else {
                    Analytics.logEvent(
                        if (order!!.paymentAmount > 0) AnalyticsEvents.Event.CONFIRM_ORDER_WITH_MIN_COST else AnalyticsEvents.Event.CONFIRM_ORDER,
                        Analytics.VibroPattern.LONG
                    )
                }
            }
        } else {
            handler.post { viewState.showTimeout(remainingMs) }
        }

        // Uses whole elapsed seconds: the session ends once elapsed reaches sessionLength.
        if (AppConfig.elapsed(TimeUnit.SECONDS) >= AppConfig.sessionLength()) {
            timedOut = true
            onTimeout()
        }
    }

    /**
     * Stops the countdown, clears navigateOnClose and swaps the button for a loading state. It
     * then builds the on-tomorrow or regular confirm request from the order's fields. A missing
     * order or an orderId of 0 or less closes the screen instead.
     */
    private fun confirmOrder() {
        if (confirmInProgress) {
            return
        }

        confirmInProgress = true

        stopTimer()
        navigateOnClose = false

        AppConfig.logger.log("OK, took the order")
        log("confirm_order")

        viewState.hideConfirmButton()
        viewState.showLoading()

        val o = order

        if (o == null) {
            log("oid is NULL (${order?.orderId})")
            sendCloseBroadcast()
            return
        }

        if (o.orderId > 0) {
            val request = if (o.isOnTomorrow) {
                ApiEndpoints.Orders.confirmOnTomorrow(o.orderId, o.dopAddressesCount, o.acceptOrderHash,
                    o.inAddress, o.outAddress)
            } else {
                ApiEndpoints.Orders.confirm(o.orderId, o.dopAddressesCount, o.acceptOrderHash,
                    o.inAddress, o.outAddress)
            }

            RequestExecutor.execute(request)

        } else {
            log("oid <= 0 (${o.orderId})")
            sendCloseBroadcast()
            return
        }
    }

    /**
     * The close broadcast is posted to the main looper, like the other view calls that tick makes.
     */
    private fun onTimeout() {

        log("confirmation_timeout")
        stopTimer()

        RequestExecutor.execute(ApiEndpoints.Orders.timeout())

        handler.post {
            sendCloseBroadcast()
        }

        AppConfig.logger.log("Close, timeout")
    }

    /**
     * Seconds between confirm events. With a 30 s session, a setting of 0 gives 2, a setting of 45
     * gives 30 / 2 = 15, and a setting of 5 stays 5.
     */
    fun calcDelay(): Int {
        var autoConfirmPeriod = AppSettings.RideSettings.get().delay
        if (autoConfirmPeriod <= 0) {
            autoConfirmPeriod = 2
        } else if (autoConfirmPeriod >= AppConfig.sessionLength()) {
            autoConfirmPeriod = AppConfig.sessionLength() / 2
        }

        return autoConfirmPeriod
    }

    /**
     * While a confirm is pending, a tap only shows a wait text; otherwise it dismisses the loading
     * overlay.
     */
    fun loadingClick() {
        if (confirmInProgress) {
            viewState.showText(R.string.loading_wait)
        } else {
            viewState.hideLoading()
        }
    }

    /**
     * Presses within the first second after creation only show the button again and do not
     * confirm.
     */
    fun confirmButtonClick() {
        if (System.currentTimeMillis() - startTime < 1000) {
            viewState.showConfirmButton()
        } else {
            confirmOrder()
        }
    }

    /**
     * Stops the timer and unsubscribes before closeScreen navigates away; the session logger is
     * closed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        EventBus.removeListener(this)
        closeScreen()
        AppConfig.logger.close()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        AppConfig.start()

        EventBus.addListener(this,
            RequestType.UNLOCK_ORDER,
            RequestType.CONFIRM_ORDER_DEFAULT, RequestType.CONFIRM_ORDER_ON_TOMORROW)
    }

    /**
     * A new orderId, or the same orderId with a different dopAddressesCount, replaces the current
     * order. The old order is marked done, SERVICE_PROCESSING is sent with the order id, and the
     * countdown restarts. If the intent carries no order, the screen closes with
     * TAXIMETER_ORDER_NOT_FOUND, even when an order is already shown.
     */
    fun handleIntent(intent: Intent) {
        // Pacing of confirm events restarts from the arrival of this intent.
        lastConfirmTime = System.currentTimeMillis()

        val extraOrder = intent.getParcelableExtra<OrderToConfirmModel>("EXTRA_ORDER")

        confirmInProgress = false

        log("received intent ${extraOrder?.orderId}")

        if (order == null && extraOrder == null) {
            log("order is null 1")
            sendCloseBroadcast(ErrorCatalog.TAXIMETER_ORDER_NOT_FOUND)
            return
        }

        if (extraOrder != null) {
            // an order with the same id and the same count is already shown
            if (order == null || order!!.orderId != extraOrder.orderId
                || order != null && order!!.dopAddressesCount != extraOrder.dopAddressesCount) {
                if (order != null) {
                    viewState.showDone()
                }

                log("received order ${extraOrder.orderId}")
                order = extraOrder

                EventBus.send(RequestType.SERVICE_PROCESSING, OrderRequest(order!!.orderId, true))
                viewState.showOrder(order!!)

                startTimer()

                // Tags later session log lines with the order's inAddress address, or with an
                // empty tag when there is none.
                AppConfig.logger.setTag(order?.inAddress?.address ?: "")
            }
        } else {
            log("order is null 2")
            sendCloseBroadcast(ErrorCatalog.TAXIMETER_ORDER_NOT_FOUND)
        }
    }

    private fun log(text: String) {
        Logger.log("ConfirmOrderL", "$presenterId $text")
    }

    /**
     * The confirmInProgress guard in confirmOrder still applies to retries.
     */
    fun onRetryClick() {
        confirmOrder()
    }

    /** Back does not leave the offer at once: the driver is asked whether to give it up. */
    fun onBackPressed() {
        viewState.hideProgress()
    }

    /**
     * Before any confirm, a non-empty inAddress address goes to openWithAddress; after a confirm,
     * or with no address, the plain open is used.
     */
    fun closeScreen() {
        if (navigateOnClose) {
            val address = order?.inAddress?.address
            if (address != null && !address.isEmpty()) {
                ActivityNavigator.openWithAddress(context ?: PultApp.instance(), address)
            } else {
                ActivityNavigator.open(context ?: PultApp.instance())
            }
        } else {
            ActivityNavigator.open(context ?: PultApp.instance())
        }
    }
}
