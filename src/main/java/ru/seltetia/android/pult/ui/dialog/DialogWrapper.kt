/*
 * Hosts the driver app's pop-up dialogs inside an activity. Each incoming intent carries an
 * EXTRA_TYPE string, and handleIntent builds or reuses the matching dialog, shows it and often
 * plays an Analytics effect. Dialogs are kept in Showable fields, which onStatusChanged reads
 * directly and which finish and onDestroy find by reflection over every declared field. Nearly
 * every dialog calls finish from its dismiss or close callback, and finish returns early while
 * another field dialog is showing or previewCount is above zero, so the activity stays open while
 * any dialog is up. Later intents reach the same instance through onNewIntent, which is why most
 * branches first check whether their dialog already exists or is showing.
 */
package ru.seltetia.android.pult.ui.dialog

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity
import ru.seltetia.android.pult.ui.activity.OrderDocumentsActivity
import ru.seltetia.android.pult.ui.activity.RateFranchActivity
import ru.seltetia.android.pult.ui.activity.TaximeterActivity
import ru.seltetia.android.pult.ui.activity.pools.PoolOpenActivity
import ru.seltetia.android.pult.ui.view.FontableTextView
import unnamed.AccountManager
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.ApiEndpoints
import unnamed.AppConfig2
import unnamed.CacheStore
import unnamed.CustomDialog
import unnamed.DriverStatus
import unnamed.DriverStatusListener
import unnamed.DriverStatusManager
import unnamed.ErrorCatalog
import unnamed.FormatUtils
import unnamed.GfTimerStart
import unnamed.HolidayManager
import unnamed.LocalizedActivity
import unnamed.NotificationItem
import unnamed.OrderAction
import unnamed.OrderHolder
import unnamed.OrderListener
import unnamed.PhoneFormatter
import unnamed.PushMessage
import unnamed.PushMessageHandlers
import unnamed.PushPreviewDialog
import unnamed.RateAppDialog
import unnamed.RequestExecutor
import unnamed.ResponseParser
import unnamed.RouteBuilderLauncher
import unnamed.Session
import unnamed.Showable
import unnamed.SortDialog
import unnamed.TaximeterMode
import unnamed.TimerListener
import unnamed.ToastHelper
import unnamed.VehicleType
import unnamed.Preferences
import unnamed.ServiceLauncher
import unnamed.RateOrderDialog

/**
 * Listens for driver status changes so that a prompt asking the driver to confirm a status closes
 * itself once that status is reported, whether or not the prompt's own button caused it.
 */
class DialogWrapper : LocalizedActivity(), DriverStatusListener {
    /**
     * Every dialog the activity keeps must live in a Showable field declared in this class. finish
     * and onDestroy find dialogs only by reflection over these fields, so a dialog held anywhere
     * else is neither waited for nor dismissed.
     */
    private var lowBridgeDialog: Showable? = null
    private var mockLocationDialog: Showable? = null
    private var stopPaidWaitingDialog: Showable? = null
    private var paidWaitingDialog: Showable? = null
    private var gpsDialog: Showable? = null
    private var closeOrderDialog: Showable? = null
    private var arrivedDialog: Showable? = null
    private var clientInCarDialog: Showable? = null
    private var oldVersionDialog: Showable? = null
    private var updateAvailableDialog: Showable? = null
    private var rateFranchDialog: Showable? = null
    private var rateOrderDialog: Showable? = null
    private var terminalAuthDialog: Showable? = null
    private var callChoiceDialog: Showable? = null
    private var rateAppDialog: Showable? = null
    private var buildRouteDialog: Showable? = null
    private var firstPointRouteDialog: Showable? = null
    private var routeSelectDialog: Showable? = null
    private var orderDocsDialog: Showable? = null
    private var pultDisabledDialog: Showable? = null
    private var gfTimerDialog: Showable? = null
    private var gruzTimerErrorDialog: Showable? = null
    private var ordersChangedDialog: Showable? = null
    private var batteryOptimizationDialog: Showable? = null
    private var poolActivatedDialog: Showable? = null
    private var accelerationDialog: Showable? = null

    /**
     * Number of preview dialogs currently open. It goes up just before each preview is shown and
     * down in that preview's dismiss or done callback, before finish is tried. Being an Int, it is
     * skipped by the Showable checks in finish and onDestroy, so finish has to read it separately.
     */
    private var previewCount: Int = 0

    /**
     * Maps each status to the prompt it answers. CLIENT_IN_CAR closes the client-in-car prompt,
     * ARRIVED or CLIENT_NOTIFIED closes the arrival prompt, and any other status closes the
     * close-order prompt. Each dismiss goes through that dialog's onDismiss callback, which then
     * tries finish.
     */
    override fun onStatusChanged(status: DriverStatus) {
        when (status) {
            DriverStatus.CLIENT_IN_CAR -> {
                if (clientInCarDialog?.isShowing == true) {
                    clientInCarDialog?.dismiss()
                }
            }

            DriverStatus.ARRIVED, DriverStatus.CLIENT_NOTIFIED -> {
                if (arrivedDialog?.isShowing == true) {
                    arrivedDialog?.dismiss()
                }
            }
            else -> {
                if (closeOrderDialog?.isShowing == true && status != DriverStatus.CLIENT_IN_CAR) {
                    closeOrderDialog?.dismiss()
                }
            }
        }
    }

    // Stays open while any dialog field is still showing or a push preview is open
    override fun finish() {
        // Walks the fields declared by the runtime class and returns on the first Showable that
        // reports isShowing. Null fields and non-dialog fields fail the is check and are skipped.
        // Any reflection error is swallowed and falls through to the counter check, so an error
        // here can let the activity close.
        try {
            for (field in javaClass.declaredFields) {
                val obj = field.get(this)
                if (obj is Showable && obj.isShowing) {
                    return // some showing - ok
                }
            }
        } catch (e: Throwable) {
        }

        // Previews are not stored in fields, so this counter is the only thing that holds the
        // activity open for them. With previewCount at 1, dismissing the last field dialog still
        // leaves the activity up.
        if (previewCount > 0) return

        super.finish()
    }

    /**
     * Registers with AppConfig2.Observers.Default before handling the launch intent, and onDestroy
     * undoes the registration. A launch intent without EXTRA_TYPE, or with an unknown type, ends
     * in finish straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConfig2.Observers.Default.register(this)
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppConfig2.Observers.Default.unregister(this)

        // Dismisses every Showable field whether it is showing or not, so no dialog window
        // outlives the activity. Nulls fail the is check, and errors are swallowed. Preview
        // dialogs are not fields and are not reached here.
        try {
            for (field in javaClass.declaredFields) {
                val obj = field.get(this)
                if (obj is Showable) {
                    obj.dismiss()
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Routes each later intent for this instance through the same dispatch. Dialogs of different
     * types can therefore be on screen together, and finish waits for all of them.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackScreen(this, "DialogWrapper")
    }

    /**
     * Asks the server to change the owner of the current order, then dials the client phone taken
     * from the reply. toOrderOwner is true only when the second item of the call-choice list was
     * picked. A current order id of -1 is treated as no order, and the call only shows
     * CANCEL_BOOK_ORDERS_NOT_FOUND.
     */
    private fun requestOrderTransfer(toOrderOwner: Boolean) {
        val orderId = OrderHolder.getCurrentOrderId()
        if (orderId != -1L) {
            val callDialog = callChoiceDialog
            // The loading state is set only when the stored dialog is a SortDialog. Both the
            // success and the failure callback re-read the field and clear it again, so the
            // spinner never stays on after the request ends.
            if (callDialog is SortDialog) {
                callDialog.setLoading(true)
            }
            RequestExecutor.execute(
                ApiEndpoints.OrderEndpoints.requestChangeOwner(orderId, toOrderOwner),
                { json ->
                    val dialog = callChoiceDialog
                    if (dialog is SortDialog) {
                        dialog.setLoading(false)
                    }
                    // Takes the first phone entry flagged isClient. When there is none, or its
                    // number is null or empty, the user sees ERROR_CODE_100, the same error the
                    // failure callback shows.
                    val phones = ResponseParser.parsePhones(json)
                    val phone = phones.find { it.isClient }?.phone
                    if (phone.isNullOrEmpty()) {
                        ToastHelper.showError(this@DialogWrapper, ErrorCatalog.ERROR_CODE_100)
                    } else {
                        // The !! cannot throw here, because isNullOrEmpty was false for this same
                        // value.
                        PhoneFormatter.PhoneFormatterImpl.dial(this@DialogWrapper, phone!!)
                    }
                },
                { _, _ ->
                    val dialog = callChoiceDialog
                    if (dialog is SortDialog) {
                        dialog.setLoading(false)
                    }
                    ToastHelper.showError(this@DialogWrapper, ErrorCatalog.ERROR_CODE_100)
                }
            )
        } else {
            ToastHelper.showError(this, ErrorCatalog.CANCEL_BOOK_ORDERS_NOT_FOUND)
        }
    }

    /**
     * Dispatches on the EXTRA_TYPE string. Branches follow three reuse rules: some build their
     * dialog once and show that same instance on every later intent; some rebuild only when the
     * old dialog is no longer showing; and the route, update and stop-paid-waiting dialogs are
     * dismissed and rebuilt every time, so their text matches the current order or type. An
     * unknown type finishes at once.
     */
    private fun handleIntent(intent: Intent) {
        val type = intent.getStringExtra("EXTRA_TYPE")
        if (type == null) {
            finish()
            return
        }
        when (type) {
            "TYPE_ENABLE_GPS" -> {
                // Rebuilt only when the previous dialog is gone, so the message picks up the
                // current TaximeterMode state each time it is created. A dialog already on screen
                // keeps its old text.
                if (gpsDialog?.isShowing != true) {
                    val builder = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.dialog_enable_gps_title)
                        .messageRes(
                            if (TaximeterMode.isEnabled())
                                R.string.dialog_enable_gps_with_taximeter_text
                            else
                                R.string.dialog_enable_gps_text
                        )
                        .cancelable(false)
                        .positiveButtonRes(R.string.action_on) {
                            // startActivity throws when no activity handles the location settings
                            // action. The exception is swallowed, and no error is shown to the
                            // driver.
                            try {
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                startActivity(intent)
                            } catch (ignored: Exception) {
                                // failed to launch settings
                            }
                        }
                        .onDismiss { finish() }

                    // Only the tester role gets a close button. For everyone else no cancel button
                    // is added to this non-cancelable dialog.
                    if (HolidayManager.Flags.check(HolidayManager.Flags.Role.TESTER)) {
                        builder.cancelButton(R.string.action_close)
                    }

                    gpsDialog = builder.create()
                    gpsDialog?.show()
                }
                // Runs whether or not a new dialog was built, so a repeated intent replays the
                // LOST_GPS effect while the same dialog stays up.
                Analytics.playEffect(AnalyticsEvents.EffectType.LOST_GPS, Analytics.Duration.SHORT)
            }

            "TYPE_TURN_OFF_BATTERY_OPTIMIZATION_MIUI", "TYPE_TURN_OFF_BATTERY_OPTIMIZATION" -> {
                showBatteryDialog(type)
            }

            "TYPE_OFFER_TO_CLOSE_ORDER" -> {
                // Built once and reused. The same custom layout also serves the arrival and
                // client-in-car prompts; only its question text and button listeners differ.
                if (closeOrderDialog == null) {
                    val dialog = CustomDialog.DialogFactory.builder(this)
                        .customViewRes(R.layout.dialog_status_set_client_in_car)
                        .autoClose(true)
                        .onDismiss { finish() }
                        .create()
                    // The safe calls skip any view the inflated layout lacks, and they also cover
                    // a null result from create.
                    dialog?.dialog?.findViewById<FontableTextView>(R.id.view_btn_change_status_notif_text)
                        ?.setText(R.string.close_order_question)
                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_no)
                        ?.setOnClickListener {
                            // Dismisses through the field rather than the local variable. That
                            // triggers onDismiss, which then tries finish.
                            closeOrderDialog?.dismiss()
                        }
                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_yes)
                        ?.setOnClickListener {
                            // Shows progress before the status change starts. FinishResultAction
                            // receives this dialog and this activity to act on the result.
                            dialog?.setProgressVisible(true)
                            DriverStatusManager.setStatus(
                                DriverStatus.SELECTION_ORDER,
                                FinishResultAction(dialog, this)
                            )
                        }
                    closeOrderDialog = dialog
                }
                closeOrderDialog?.show()
            }

            "TYPE_SET_ARRIVED" -> {
                // Rebuilt whenever it is not showing, unlike the close-order prompt, which is
                // built only once. onStatusChanged also dismisses it once ARRIVED or
                // CLIENT_NOTIFIED is reported.
                if (arrivedDialog?.isShowing != true) {
                    val dialog = CustomDialog.DialogFactory.builder(this)
                        .customViewRes(R.layout.dialog_status_set_client_in_car)
                        .autoClose(true)
                        .onDismiss { finish() }
                        .create()
                    dialog?.dialog?.findViewById<FontableTextView>(R.id.view_btn_change_status_notif_text)
                        ?.setText(R.string.question_you_arrived)
                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_no)
                        ?.setOnClickListener {
                            arrivedDialog?.dismiss()
                        }
                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_yes)
                        ?.setOnClickListener {
                            // ConfirmResultAction gets the dialog whose progress was just turned
                            // on, together with this activity.
                            dialog?.setProgressVisible(true)
                            DriverStatusManager.setStatus(
                                DriverStatus.ARRIVED,
                                ConfirmResultAction(dialog, this)
                            )
                        }
                    arrivedDialog = dialog
                }
                // The effect and the show call run even when the prompt was already on screen, so
                // every intent of this type is audible.
                Analytics.playEffect(AnalyticsEvents.EffectType.NOTIFICATION)
                arrivedDialog?.show()
            }

            "TYPE_ATTENTION_ORDERS_HAS_CHANGED" -> {
                // Built once; later intents show the same instance again.
                if (ordersChangedDialog == null) {
                    ordersChangedDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.attention_orders_has_changed)
                        .okButton(R.string.action_good)
                        .onDismiss { finish() }
                        .create()
                }
                ordersChangedDialog?.show()
            }

            "TYPE_START_GF_TIMER_MANUALLY" -> {
                if (gfTimerDialog == null) {
                    gfTimerDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.error_gf_timer_did_not_start)
                        .onDismiss { finish() }
                        .positiveButtonRes(R.string.yes) {
                            // Starts the timer through TimerListener with GfTimerStart, then tries
                            // finish. finish still returns early while any stored dialog reports
                            // showing.
                            TimerListener.startTimer(GfTimerStart)
                            finish()
                        }
                        .cancelButton(R.string.no)
                        .create()
                }
                gfTimerDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }

            "TYPE_PULT_DISABLED" -> {
                if (pultDisabledDialog == null) {
                    pultDisabledDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.error)
                        .messageRes(R.string.pult_disabled_message)
                        .cancelButton(R.string.action_close)
                        .onDismiss { finish() }
                        .create()
                }
                pultDisabledDialog?.show()
            }

            "TYPE_SEND_ORDER_DOCS_WARNING_BEFORE_CLOSE" -> {
                if (orderDocsDialog == null) {
                    orderDocsDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.error_must_send_order_docs)
                        .onDismiss { finish() }
                        .positiveButtonRes(R.string.action_upload_docs) {
                            // The upload action does nothing when there is no current order or the
                            // order lists no required documents.
                            val order = OrderHolder.getCurrentOrder()
                            val docs = order?.requiredDocuments
                            if (order != null && !docs.isNullOrEmpty()) {
                                OrderDocumentsActivity.ActivityLauncher.start(this, order.id, docs)
                            }
                        }
                        .negativeButtonRes(R.string.close_order) {
                            // The negative button closes the order through
                            // DriverStatusManager.performAction without any documents being
                            // uploaded.
                            DriverStatusManager.performAction(this, OrderAction.CLOSE_ORDER)
                        }
                        .create()
                }
                orderDocsDialog?.show()
            }

            "TYPE_SHOW_MESSAGE_PREVIEW" -> {
                // A missing EXTRA_MESSAGE_OBJ finishes at once. Otherwise the message is marked
                // read in CacheStore before it is displayed.
                val msg = intent.getParcelableExtra<NotificationItem>("EXTRA_MESSAGE_OBJ")
                if (msg != null) {
                    CacheStore.Messages.Store.markRead(msg.id)
                    // This dialog is not stored in a field, so it is counted in previewCount.
                    val previewDialog = PreviewMessageDialog(this)
                    // Each action chosen in the preview is passed to PushMessageHandlers together
                    // with the message.
                    previewDialog.setActionCallback { PushMessageHandlers.handle(this, msg, it) }
                    previewDialog.setOnDismissCallback {
                        previewCount--
                        finish()
                    }
                    // Incremented before show, so a finish attempt made while the preview opens
                    // keeps the activity up.
                    previewCount++
                    previewDialog.show(msg)
                } else {
                    finish()
                }
            }

            "TYPE_RATE_ORDER" -> {
                // An id of 0 is treated as absent, and then this branch shows nothing.
                val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
                if (orderId != 0L) {
                    // Built once with TimeTickAction, and closing it tries finish. Later intents
                    // reuse it and pass their own order id to show.
                    if (rateOrderDialog == null) {
                        rateOrderDialog =
                            RateOrderDialog(this, TimeTickAction).also {
                                it.setOnClose { finish() }
                            }
                    }
                    (rateOrderDialog as? RateOrderDialog)?.show(orderId)
                }
            }

            "TYPE_NEW_VERSION_AVAILABLE", "TYPE_NEW_DEBUG_VERSION_AVAILABLE" -> {
                showUpdateDialog(type)
            }

            "TYPE_CHOICE_WHO_WANT_CALL" -> {
                // Built once. Item 0 is the passenger text for TAXI apps and the client text
                // otherwise; item 1 is the customer text.
                if (callChoiceDialog == null) {
                    val items = ArrayList<String>().apply {
                        add(
                            getString(
                                if (AccountManager.getAppType() == VehicleType.TAXI) {
                                    R.string.choice_call_to_passender
                                } else {
                                    R.string.choice_call_to_client
                                }
                            )
                        )
                        add(getString(R.string.choice_call_to_customer))
                    }
                    callChoiceDialog = SortDialog.Factory.create(this)
                        .titleRes(R.string.who_want_call)
                        .positiveButton(R.string.action_select) {
                            // selectedIndex is read when the button is pressed. Index 1 passes
                            // toOrderOwner true; index 0, a null dialog or any other value passes
                            // false.
                            requestOrderTransfer((callChoiceDialog as? SortDialog)?.selectedIndex() == 1)
                        }
                        .cancelButton(R.string.action_cancel)
                        .onDismiss { finish() }
                        .items(items)
                        .create()
                }
                callChoiceDialog?.show()
            }

            "TYPE_RATE_APP" -> {
                // Built once, and its close callback tries finish.
                if (rateAppDialog == null) {
                    rateAppDialog =
                        RateAppDialog(this).also { it.setOnCloseCallback { finish() } }
                }
                rateAppDialog?.show()
            }

            "TYPE_ORDER_BUILD_ROUTE" -> {
                // An order with fewer than two addresses has no point beyond the first, so the
                // branch finishes without a dialog.
                val addresses = OrderHolder.getCurrentOrder()?.addresses
                if (addresses == null || addresses.size <= 1) {
                    finish()
                    return
                }

                // The first address is left out, so the route covers the later points only. For
                // addresses A, B, C, D: subList is B, C, D, destPoint is D's location, and mid
                // holds the locations of B and C, with null ones dropped.
                val subList = addresses.subList(1, addresses.size)
                val destPoint = subList.last().location
                if (destPoint == null) {
                    finish()
                    return
                }
                val mid = if (subList.size > 1)
                    subList.subList(0, subList.size - 1).mapNotNull { it.location }
                else
                    emptyList()

                // The arrow chain appears only when there are intermediate points and the selected
                // builder supports several points. For four addresses it joins the characters for
                // indices 1, 2 and 3.
                val message =
                    if (mid.isNotEmpty() && RouteBuilderLauncher.getSelectedRouteBuilder().supportsMultiPoint()) {
                        val routeString =
                            addresses.indices.drop(1).joinToString(separator = " → ") {
                                FormatUtils.getAlphabetChar(
                                    this@DialogWrapper,
                                    it
                                ).toString()
                            }
                        getString(R.string.question_build_order_route, routeString)
                    } else {
                        // Otherwise the message names subList.last(), which is the destination.
                        getString(R.string.question_build_route_to, subList.last().address)
                    }
                // The old confirmation is dismissed before the field is replaced, so at most one
                // route confirmation is held at a time.
                buildRouteDialog?.dismiss()
                buildRouteDialog =
                    CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.confirmation)
                        .messageText(message)
                        .onDismiss { finish() }
                        .positiveButtonRes(R.string.action_build_route) {
                            // mid is passed here even when the selected builder lacks multi-point
                            // support, because it is computed apart from that check.
                            RouteBuilderLauncher.openRouteToPoint(this, destPoint, mid)
                            finish()
                        }
                        .cancelButton(R.string.action_cancel)
                        .create()
                buildRouteDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }

            "TYPE_SELECT_ADDRESS_AND_BUILD_ROUTE" -> {
                val addresses = OrderHolder.getCurrentOrder()?.addresses

                // Without any address there is nothing to choose, so the branch finishes.
                if (addresses == null || addresses.isEmpty()) {
                    finish()
                    return
                }

                // The whole-route option needs more than two addresses. With exactly two, only the
                // single points are offered.
                val wholeRouteAvailable =
                    addresses.size > 2 && RouteBuilderLauncher.getSelectedRouteBuilder().supportsMultiPoint()

                // Adds one item per address, counted from index 0 and labelled by
                // FormatUtils.getAlphabetChar. When available, the whole-route item comes last,
                // with its chain starting at index 1 as in the build-route branch.
                val routesStrings = ArrayList<String>().apply {
                    addresses.indices.forEach {
                        add("${FormatUtils.getAlphabetChar(this@DialogWrapper, it)})  ${addresses[it].address}")
                    }
                    if (wholeRouteAvailable) {
                        val s = addresses.indices.drop(1).joinToString(separator = " → ") { a ->
                            FormatUtils.getAlphabetChar(
                                this@DialogWrapper,
                                a
                            ).toString()
                        }
                        add("${getString(R.string.all_points)} $s")
                    }
                }

                routeSelectDialog?.dismiss()
                routeSelectDialog =
                    SortDialog.Factory.create(this)
                        .titleRes(R.string.action_build_route)
                        .items(routesStrings)
                        .onDismiss { finish() }
                        .cancelButton(R.string.action_cancel)
                        .positiveButton(R.string.action_select) {
                            // A null dialog or a null selection becomes -1, which matches no
                            // address.
                            val index =
                                (routeSelectDialog as? SortDialog)?.selectedIndex() ?: -1
                            // For three addresses the items are 0, 1 and 2, plus the whole-route
                            // item 3. Picking 3 takes dest from address 2 and mid from address 1.
                            if (wholeRouteAvailable && index == routesStrings.size - 1) {
                                val dest = addresses.lastOrNull()?.location
                                // mid takes every location from index 1 on, the last address
                                // excluded.
                                val mid = addresses.indices.drop(1).dropLast(1).mapNotNull {
                                    addresses[it].location
                                }
                                // Nothing opens when the last address or every mid point lacks a
                                // location.
                                if (dest != null && mid.isNotEmpty()) {
                                    RouteBuilderLauncher.openRouteToPoint(this, dest, mid)
                                }
                            } else {
                                // Any other index opens a route to that single address. An
                                // out-of-range index or a missing location does nothing.
                                addresses.getOrNull(index)
                                    ?.location
                                    ?.also {
                                        RouteBuilderLauncher.openRouteToPoint(this, it)
                                    }
                            }
                        }
                        .create()
                routeSelectDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }

            "TYPE_OFFER_BUILD_ROUTE_TO_FIRST_POINT" -> {
                // Uses the first address of the current order. With no order or no addresses, the
                // branch finishes.
                val firstPoint = OrderHolder.getCurrentOrder()?.addresses?.getOrNull(0)
                if (firstPoint == null) {
                    finish()
                } else {
                    firstPointRouteDialog?.dismiss()
                    // Rebuilt each time, with the first address in its text. The positive button
                    // is handled by OpenChatAction, which receives that address and this activity.
                    firstPointRouteDialog =
                        CustomDialog.DialogFactory.builder(this)
                            .titleRes(R.string.action_build_route)
                            .messageText(
                                getString(
                                    R.string.offer_build_route_to_first_address,
                                    firstPoint.address
                                )
                            )
                            .onDismiss { finish() }
                            .cancelButton(R.string.action_cancel)
                            .positiveButtonRes(
                                R.string.action_build_route,
                                OpenChatAction(firstPoint, this)
                            )
                            .create()
                    firstPointRouteDialog?.show()
                    Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
                }
            }

            "TYPE_SET_CLIENT_IN_CAR" -> {
                // Built once. onStatusChanged dismisses it when CLIENT_IN_CAR is reported.
                if (clientInCarDialog == null) {
                    val dialog = CustomDialog.DialogFactory.builder(this)
                        .customViewRes(R.layout.dialog_status_set_client_in_car)
                        .autoClose(true)
                        .onDismiss { finish() }
                        .create()

                    dialog?.dialog?.findViewById<FontableTextView>(R.id.view_btn_change_status_notif_text)
                        ?.setText(R.string.question_client_in_car)
                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_no)
                        ?.setOnClickListener {
                            clientInCarDialog?.dismiss()
                        }

                    dialog?.dialog?.findViewById<View>(R.id.view_btn_change_status_notif_yes)
                        ?.setOnClickListener {
                            // DismissResultAction gets the dialog whose progress was just turned
                            // on, together with this activity.
                            dialog?.setProgressVisible(true)
                            DriverStatusManager.setStatus(
                                DriverStatus.CLIENT_IN_CAR,
                                DismissResultAction(dialog, this)
                            )
                        }
                    clientInCarDialog = dialog
                }

                // Paid waiting counts as running only when OrderListener reports it for the
                // current order and paidWaitingTime is above 0. In that case a dedicated effect
                // replaces NOTIFICATION.
                val paidWaitingInProgress =
                    OrderListener.isPaidWaiting(OrderHolder.getCurrentOrderId())
                            && OrderListener.paidWaitingTime() > 0L
                Analytics.playEffect(
                    if (paidWaitingInProgress) {
                        AnalyticsEvents.EffectType.ATTENTION_PAID_WAITING_IN_PROGRESS_CHANGE_STATUS
                    } else {
                        AnalyticsEvents.EffectType.NOTIFICATION
                    }, Analytics.Duration.SHORT
                )

                clientInCarDialog?.show()
            }

            "TYPE_TURN_OFF_PAID_WAITING" -> {
                // Rebuilt only when not showing.
                if (paidWaitingDialog?.isShowing != true) {
                    paidWaitingDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.do_not_forget_turn_off_paid_waiting)
                        .cancelButton(R.string.action_cancel)
                        .positiveButtonRes(R.string.action_stop) {
                            // With taximeter mode on, the stop action opens TaximeterActivity.
                            // Otherwise it opens the current order's details, or nothing when
                            // there is no current order. FLAG_ACTIVITY_NEW_TASK is added on both
                            // paths.
                            if (TaximeterMode.isEnabled()) {
                                startActivity(
                                    Intent(this, TaximeterActivity::class.java).addFlags(
                                        FLAG_ACTIVITY_NEW_TASK
                                    )
                                )
                            } else {
                                OrderHolder.getCurrentOrder()?.also {
                                    startActivity(
                                        Intent(this, DetailsOrderActivity::class.java)
                                            .putExtra("EXTRA_ORDER", it)
                                            .addFlags(FLAG_ACTIVITY_NEW_TASK)
                                    )
                                }
                            }
                        }
                        .onDismiss { finish() }
                        .create()
                    paidWaitingDialog?.show()
                }
                // Plays on every intent of this type, including when the dialog was already
                // showing.
                Analytics.playEffect(AnalyticsEvents.EffectType.ATTENTION_PAID_WAITING_IN_PROGRESS, Analytics.Duration.SHORT)
            }

            "TYPE_NEED_STOP_PAID_WAITING" -> {
                // Closed and built anew on every intent.
                stopPaidWaitingDialog?.dismiss()
                stopPaidWaitingDialog = CustomDialog.DialogFactory.builder(this)
                    .titleRes(R.string.error)
                    .messageRes(R.string.to_close_order_need_stop_paid_waiting)
                    .cancelButton(R.string.action_cancel)
                    .positiveButtonRes(R.string.action_stop) {
                        // Without a current order, the stop button opens nothing.
                        OrderHolder.getCurrentOrder()?.also {
                            startActivity(
                                Intent(this, DetailsOrderActivity::class.java)
                                    .putExtra("EXTRA_ORDER", it)
                                    .addFlags(FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                    }
                    .onDismiss { finish() }
                    .create()
                stopPaidWaitingDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }

            "TYPE_RATE_FRANCH_OFFER" -> {
                if (rateFranchDialog == null) {
                    // Built once. The postpone button is handled by SessionResetAction.
                    rateFranchDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.label_rate_franch)
                        .messageRes(R.string.rate_franch_offer_message)
                        .onDismiss { finish() }
                        .positiveButtonRes(R.string.action_rate) {
                            // Stores the current Session time in Preferences before opening the
                            // rating screen.
                            Preferences.store().put(Session.now().timeInMillis)
                            startActivity(
                                Intent(this, RateFranchActivity::class.java).addFlags(
                                    FLAG_ACTIVITY_NEW_TASK
                                )
                            )
                        }
                        .negativeButtonRes(R.string.action_postpone, SessionResetAction)
                        .create()
                }
                rateFranchDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.NOTIFICATION, Analytics.Duration.SHORT)
            }

            "TYPE_SHOW_PUSH_MESSAGE_PREVIEW" ->
                intent.getParcelableExtra<PushMessage>("EXTRA_MESSAGE_OBJ")?.let {
                    // Counted like the other previews: setOnDone decrements the counter and tries
                    // finish. A missing extra finishes at once through the elvis branch.
                    previewCount++
                    PushPreviewDialog(this).setOnDone {
                        previewCount--
                        finish()
                    }
                        .show(it)
                } ?: finish()

            "TYPE_SHOW_CLIENT_CHAT_MESSAGE_PREVIEW", "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW" -> {
                showChatPreview(type, intent)
            }

            "TYPE_ERROR_GRUZ_TIMER_STATE_UNKNOWN" -> {
                // Built once and reused.
                if (gruzTimerErrorDialog == null) {
                    gruzTimerErrorDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.error)
                        .messageRes(R.string.gruz_order_timer_state_unknown_error)
                        .onDismiss { finish() }
                        .okButton(R.string.action_close)
                        .create()
                }
                gruzTimerErrorDialog?.show()
            }

            "TYPE_ATTENTION_SMALL_HIGHT_BRIDGE" -> {
                // Rebuilt only when not showing. The effect plays with NORMAL duration on every
                // intent of this type.
                if (lowBridgeDialog?.isShowing != true) {
                    lowBridgeDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.small_hight_bridge_message)
                        .okButton(R.string.action_close)
                        .onDismiss { finish() }
                        .create()
                    lowBridgeDialog?.show()
                }
                Analytics.playEffect(AnalyticsEvents.EffectType.ATTENTION_LOW_BRIDGE, Analytics.Duration.NORMAL)
            }

            "TYPE_MOCK_LOCATION_ENABLED" -> {
                // Rebuilt only when not showing. The ALARM effect plays with LONG duration on
                // every intent of this type.
                if (mockLocationDialog?.isShowing != true) {
                    mockLocationDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.dialog_enabled_mock_location_title)
                        .messageRes(R.string.dialog_enabled_mock_location_text)
                        .okButton(R.string.action_good)
                        .onDismiss { finish() }
                        .create()
                    mockLocationDialog?.show()
                }
                Analytics.playEffect(AnalyticsEvents.EffectType.ALARM, Analytics.Duration.LONG)
            }

            "TYPE_OPEN_POOL_ACTIVATED_NOTICE" -> {
                // Built once. Its positive button opens PoolOpenActivity in a new task.
                if (poolActivatedDialog == null) {
                    poolActivatedDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.open_orders_pool_activated)
                        .onDismiss { finish() }
                        .positiveButtonRes(R.string.action_open) {
                            startActivity(
                                Intent(
                                    this,
                                    PoolOpenActivity::class.java
                                ).addFlags(FLAG_ACTIVITY_NEW_TASK)
                            )
                        }
                        .cancelButton(R.string.action_cancel)
                        .create()
                }
                poolActivatedDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }

            "TYPE_PAY_WITH_TERMINAL_AUTH_DATA_NOTICE" -> {
                // Built once and reused.
                if (terminalAuthDialog == null) {
                    terminalAuthDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.error_pay_by_terminal_check_account_tap2go)
                        .onDismiss { finish() }
                        .okButton(R.string.action_good)
                        .create()
                }
                terminalAuthDialog?.show()
            }

            "TYPE_CURRENT_APP_VERSION_IS_OLD" -> {
                // Built once, with cancelable(false) and dismissOnClick(false). Update launches
                // UPGRADE_APP through ServiceLauncher, and exit signs the account out.
                if (oldVersionDialog == null) {
                    oldVersionDialog = CustomDialog.DialogFactory.builder(this)
                        .customViewRes(R.layout.dialog_update_cur_app_is_old)
                        .positiveButtonRes(R.string.action_update) {
                            ServiceLauncher.launch(this, ServiceLauncher.Action.UPGRADE_APP)
                        }
                        .negativeButtonRes(R.string.action_exit) {
                            AccountManager.signOut(this)
                        }
                        .onDismiss { finish() }
                        .cancelable(false)
                        .dismissOnClick(false)
                        .create()
                }

                // Runs on every intent, so the negative button follows the current registration
                // state: it shows the exit text when registered and gets null text otherwise.
                if (AccountManager.isRegistered()) {
                    (oldVersionDialog as? CustomDialog)?.setButtonText(
                        CustomDialog.ButtonType.NEGATIVE, getString(R.string.action_exit)
                    )
                } else {
                    (oldVersionDialog as? CustomDialog)?.setButtonText(
                        CustomDialog.ButtonType.NEGATIVE, null
                    )
                }
                oldVersionDialog?.show()
            }

            "TYPE_ACCELERATION_ACCEPTED_BY_CLIENT" -> {
                // Built once and reused.
                if (accelerationDialog == null) {
                    accelerationDialog = CustomDialog.DialogFactory.builder(this)
                        .titleRes(R.string.attention)
                        .messageRes(R.string.client_accept_acc_warning_msg)
                        .onDismiss { finish() }
                        .cancelButton(R.string.action_close)
                        .create()
                }
                accelerationDialog?.show()
                Analytics.playEffect(AnalyticsEvents.EffectType.ALERT, Analytics.Duration.SHORT)
            }
            else -> finish()
        }
    }

    /**
     * Built only on the first request. isMiui is fixed from that first type and passed to
     * BatteryOptimizationAction, so a later request of the other type reuses the same dialog with
     * the same flag.
     */
    private fun showBatteryDialog(type: String) {
        if (batteryOptimizationDialog == null) {
            val isMiui = type == "TYPE_TURN_OFF_BATTERY_OPTIMIZATION_MIUI"
            val dialog = CustomDialog.DialogFactory.builder(this)
                .customViewRes(R.layout.dialog_request_permissions)
                .cancelable(false)
                .onDismiss { finish() }
                .positiveButtonRes(R.string.action_turn_off, BatteryOptimizationAction(isMiui, this))
                .create()

            // Fills the shared permission layout with the battery icon and title, and makes the
            // description visible with its text.
            dialog?.dialog?.findViewById<ImageView>(R.id.view_iv_perm_icon)
                ?.setImageResource(R.drawable.ic_battery_saver_24dp)
            dialog?.dialog?.findViewById<TextView>(R.id.view_tv_perm_title)
                ?.setText(R.string.request_turn_off_battery_optimization_title)
            dialog?.dialog?.findViewById<TextView>(R.id.view_tv_perm_description)?.also {
                it.visibility = View.VISIBLE
                it.setText(R.string.request_turn_off_battery_optimization_text)
            }
            batteryOptimizationDialog = dialog
        }
        batteryOptimizationDialog?.show()
    }

    /**
     * A null or empty text finishes at once. A missing order id defaults to 0 and is passed
     * unchanged to ChatPreviewAction along with the type.
     */
    private fun showChatPreview(type: String?, intent: Intent) {
        val message = intent.getStringExtra("EXTRA_MESSAGE_PREVIEW_TEXT")
        val orderId = intent.getLongExtra("EXTRA_ORDER_ID_LONG", 0L)
        if (message != null && message.isNotEmpty()) {
            val previewDialog = PreviewMessageDialog(this)
            previewDialog.setActionCallback(ChatPreviewAction(type, orderId, this))
            previewDialog.setOnDismissCallback {
                previewCount--
                finish()
            }
            // Only the logist type gets the logist title. Every other type, including null, gets
            // the client title.
            val title =
                if (type == "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW") {
                    getString(R.string.message_title_from_logist)
                } else {
                    getString(R.string.message_title_from_client)
                }
            // Incremented before showing, and matched by the decrement in the dismiss callback.
            previewCount++
            previewDialog.showWithActions(
                title,
                message,
                PreviewMessageDialog.Action.GO_TO_CHAT
            )
        } else {
            finish()
        }
    }

    /**
     * Dismissed and rebuilt every time. TYPE_NEW_VERSION_AVAILABLE selects UPGRADE_APP and the
     * new-version text; any other type selects INSTALL_DEV_APP and the dev-version text.
     */
    private fun showUpdateDialog(type: String) {
        updateAvailableDialog?.dismiss()
        updateAvailableDialog = CustomDialog.DialogFactory.builder(this)
            .customViewRes(R.layout.dialog_update_available)
            .positiveButtonRes(R.string.action_update) {
                ServiceLauncher.launch(
                    this, if (type == "TYPE_NEW_VERSION_AVAILABLE") {
                        ServiceLauncher.Action.UPGRADE_APP
                    } else {
                        ServiceLauncher.Action.INSTALL_DEV_APP
                    }
                )
            }
            .cancelButton(R.string.action_cancel)
            .onDismiss { finish() }
            .create()

        (updateAvailableDialog as? CustomDialog)?.dialog?.findViewById<TextView>(R.id.view_tv_text)?.setText(
            if (type == "TYPE_NEW_VERSION_AVAILABLE") {
                R.string.available_new_version_message
            } else {
                R.string.available_new_dev_version_message
            }
        )
        updateAvailableDialog?.show()
    }

    companion object {

    }
}
