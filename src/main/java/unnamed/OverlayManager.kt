/*
 * Owns the app's overlay windows (taximeter, arrival ticket, order details, app shortcut and
 * status notice) and decides from global app state whether each should be visible. OrderListener
 * and TimerListener callbacks are posted to the main thread before they touch widgets, while the
 * update methods check state and show or dismiss widgets directly. Each widget is created the
 * first time it is needed and kept for reuse. registerAll subscribes to both listeners, and
 * unregisterAll unsubscribes and dismisses every widget.
 */
package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity
import ru.seltetia.android.pult.ui.activity.TaximeterActivity
import ru.seltetia.android.pult.ui.activity.TaximeterTicketActivity
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity

class OverlayManager(private val context: Context) : OrderListener.Listener, TimerListener.Listener {
    private var taximeterWidget: TaximeterOverlay? = null
    private var shortcutWidget: AppShortcutView? = null
    private var detailsWidget: DetailsOverlay? = null
    private var ticketWidget: ArrivalOverlay? = null
    private var orderStatusWidget: ChangeStatusNoticeWindow? = null
    /**
     * Bound to the main looper, so posted blocks run on the main thread no matter which thread a
     * listener callback arrives on.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Only the details overlay receives the cost and elapsed seconds. orderId is not used as a
     * filter, so any order's cost reaches it.
     */
    override fun onOrderCost(orderId: Long, seconds: Long, cost: Int) {
        handler.post { pushDetailsTime(totalSecs = seconds, cost = cost) }
    }

    override fun onOrderRemoved(orderId: Long) {
    }

    override fun onOrderCancelled(orderId: Long) {
    }

    override fun onTimerTick(state: TimerListener.TimerState, totalSecs: Long, onPauseSecs: Long) {
        handler.post { noopTick(totalSecs = totalSecs, onPauseSecs = onPauseSecs) }
    }

    /**
     * Not a listener override. The posted price reaches the taximeter overlay only after that
     * overlay has been created.
     */
    fun onTotalPriceChanged(totalPrice: Int) {
        handler.post { pushPrice(totalPrice) }
    }

    override fun onTimerStateChanged(state: TimerListener.TimerState) {

    }

    private fun pushDetailsTime(totalSecs: Long, cost: Int) {
        detailsWidget?.update(totalSecs, cost)
    }

    private fun noopTick(totalSecs: Long, onPauseSecs: Long) {
    }

    private fun pushPrice(totalPrice: Int) {
        taximeterWidget?.setPrice(totalPrice)
    }

    private fun onCloseOrderStatus(){
        orderStatusWidget?.dismiss()
    }

    private fun onArrivedStatus() {
        orderStatusWidget?.dismiss()
    }

    private fun onClientInCarStatus() {
        orderStatusWidget?.dismiss()
    }

    fun updateTaximeterOverlay() {
        try {
            // Shown only while the session is active and none of the three order screens is on
            // screen. show is called again even when the overlay is already visible.
            if(AppSession.instance.isActive &&!TaximeterActivity.isShown && !TaximeterTicketActivity.isShown() && !OrderPaymentMethodActivity.isActivityStarted()){
                if (taximeterWidget == null) {
                    taximeterWidget = TaximeterOverlay(context)
                }
                taximeterWidget?.show()
            }else{
                taximeterWidget?.dismiss()
            }
       }catch (tr:Exception){
           return
       }
    }

    fun updateArrivalOverlay() {
        try {
            if ((AppConfig2.instance.driverStatus === DriverStatus.NOT_ARRIVED) && OrderHolder.instance.hasOrder() && OrderHolder.instance.order?.isDone() != true) {
                if (ticketWidget == null) {
                    ticketWidget = ArrivalOverlay(context)
                }
                // The arrival overlay is shown only when it is not already showing, so repeated
                // updates do not call show twice.
                if (ticketWidget?.isShowing != true) {
                    ticketWidget?.show()
                }
            } else {
                ticketWidget?.dismiss()
            }
        }catch (tr:Exception){
            return
        }
    }

    fun updateShortcutWidget(){
        try {
            val canDrawOverlays = AppInstallChecker.hasPermission(context)
            val shouldWork = Preferences.getBoolean("SETTINGS_APP_FLOATING_SHORTCUT_ENABLED", true)
            if (shouldWork && canDrawOverlays) {
                if (shortcutWidget == null) {
                    shortcutWidget = AppShortcutView(context)
                }
                // The shortcut gives way to the arrival and details overlays. updateAllWidgets
                // refreshes those two first, so this check sees their current state.
                if (ticketWidget?.isShowing == true || detailsWidget?.isShowing == true) {
                    if (shortcutWidget?.isShowing == true) shortcutWidget?.dismiss()
                } else if (shortcutWidget?.isShowing != true) {
                    shortcutWidget?.show()
                }
            } else {
                if (shortcutWidget?.isShowing == true) shortcutWidget?.dismiss()
            }
        }catch (tr:Exception){
            return
        }
    }

    fun updateDetailsOverlay() {
        try{
            // Requires the session to be inactive, the opposite of the taximeter condition, so
            // with an unchanged session only one of these two overlays can be requested.
            if(OrderListener.instance.hasActiveOrder() && !AppSession.instance.isActive&& !DetailsOrderActivity.isShown&& !TaximeterActivity.isShown){
                if (detailsWidget == null) {
                    detailsWidget = DetailsOverlay(context)
                }
                detailsWidget?.show()
            }else{
                detailsWidget?.dismiss()
            }
        } catch(tr: Exception){
            return
        }
    }

    /**
     * Widgets are dismissed but their references are kept, so a later registerAll and update reuse
     * the same instances.
     */
    fun unregisterAll() {
        OrderListener.instance.unregister(this)
        TimerListener.instance.unregister(this)
        shortcutWidget?.dismiss()
        ticketWidget?.dismiss()
        detailsWidget?.dismiss()
        taximeterWidget?.dismiss()
        orderStatusWidget?.dismiss()
    }

    fun registerAll() {
        OrderListener.instance.register(this)
        TimerListener.instance.register(this)
    }

    fun updateAllWidgets() {
        updateArrivalOverlay()
        updateDetailsOverlay()
        updateShortcutWidget()
        updateTaximeterOverlay()
        onOrderUpdated()
    }

    fun onOrderUpdated() {

    }

    /**
     * Reuses a single notice window. Each call replaces its status, which may be null, and shows
     * it.
     */
    fun showOrderStatus(status: OrderAction?) {
        if (orderStatusWidget == null) {
            orderStatusWidget = ChangeStatusNoticeWindow(context)
        }
        orderStatusWidget?.setStatus(status)
        orderStatusWidget?.show()
    }

    /**
     * Closes the notice once the driver status has moved past the step it announced. For example,
     * an ARRIVED notice stays while the status is NOT_ARRIVED and closes when ARRIVED comes in.
     * The dismissal is posted to the main thread.
     */
    fun onStatusChanged(status: DriverStatus) {
        if (orderStatusWidget?.isShowing == true ) {
            when (orderStatusWidget?.getStatus()) {
                OrderAction.ARRIVED -> if (status !== DriverStatus.NOT_ARRIVED) handler.post { onArrivedStatus() }
                // A CLIENT_IN_CAR notice stays open through both ARRIVED and CLIENT_NOTIFIED and
                // closes on any other status.
                OrderAction.CLIENT_IN_CAR -> if (status !== DriverStatus.ARRIVED && status !== DriverStatus.CLIENT_NOTIFIED) handler.post { onClientInCarStatus() }
                OrderAction.CLOSE_ORDER -> if (status !== DriverStatus.CLIENT_IN_CAR) handler.post { onCloseOrderStatus() }
                else -> {}
            }
        }
    }

    fun showClientInCar() {
        showOrderStatus(OrderAction.CLIENT_IN_CAR)
    }
    fun showCloseOrder() {
        showOrderStatus(OrderAction.CLOSE_ORDER)
    }
    fun showArrived() {
        showOrderStatus(OrderAction.ARRIVED)
    }
}
