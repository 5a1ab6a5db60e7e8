/*
 * Draws the driver's current order and the status buttons, and keeps them in step with the
 * driver's status and OrderHolder. Listeners are held only between onStart and onStop. Each
 * callback posts refresh to the main-thread handler, because OrderHolder calls its listeners on
 * whichever thread changed the orders. refresh reads OrderHolder.current() and StatusTransitions
 * every time and keeps no copy. A one-minute ticker redraws only the time left. changeStatus
 * disables the buttons until the server answers.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.PaymentView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The current order over the map tab (MainMapFragment adds it to the order container): the order
 * time, the urgent and taximeter tags, the payments, the time left until the order time and one
 * button per status change the driver can ask for now (StatusTransitions). A button asks the server
 * for the change (HolidayManager.changeStatus); the buttons follow the driver's status and the
 * order, and the time left is counted down every minute.
 */
class OrderStatusesFragment : BaseFragment(), DriverStatusListener, OrderHolder.Listener {

    private var binding: FragmentMainMapOrderStatusesBinding? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * While true, every button built by showStatusButtons is disabled. It is set in changeStatus
     * and cleared in that request's callback, whether the request succeeded or not.
     */
    private var requestInProgress = false

    /**
     * Reschedules itself every TICK_MS until onStop removes it. It never rebuilds the buttons.
     */
    private val ticker = object : Runnable {
        override fun run() {
            showTimeLeft(OrderHolder.current())
            handler.postDelayed(this, TICK_MS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMainMapOrderStatusesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * refresh here picks up changes missed while stopped. The first tick comes one minute later,
     * since refresh has just drawn the time left.
     */
    override fun onStart() {
        super.onStart()
        DriverSession.Performer.subscribe(this)
        OrderHolder.Updates.addListener(this)
        refresh()
        handler.postDelayed(ticker, TICK_MS)
    }

    override fun onStop() {
        super.onStop()
        DriverSession.Performer.removeListener(this)
        OrderHolder.Updates.removeListener(this)
        handler.removeCallbacks(ticker)
    }

    /**
     * With binding null, refresh and showTimeLeft return early, so posts still queued on the
     * handler do nothing once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStatusChanged(status: DriverStatus) {
        handler.post { refresh() }
    }

    /**
     * OrderHolder calls onOrderChanged, whose default forwards here, so overriding this method
     * catches every change of the current order.
     */
    override fun onOrderUpdated(order: Order) {
        handler.post { refresh() }
    }

    override fun onOrderClosed() {
        handler.post { refresh() }
    }

    /** Shows the current order (its block is hidden without one) and the status buttons. */
    fun refresh() {
        val binding = binding ?: return
        val order = OrderHolder.current()
        if (order == null) {
            binding.orderInfoParent.visibility = View.GONE
            binding.timeLeftTextView.visibility = View.GONE
        } else {
            binding.orderInfoParent.visibility = View.VISIBLE
            binding.orderTimeView.text = timeFormat().format(order.time.time)
            binding.rushOrderTextView.visibility = if (order.isRush) View.VISIBLE else View.GONE
            // Any tariff other than Tariff.NONE counts as a taximeter order and shows the tag.
            val taximeter = order.tariff != Tariff.NONE
            binding.taximeterTagBinding.root.visibility = if (taximeter) View.VISIBLE else View.GONE
            if (taximeter) binding.taximeterTagBinding.root.setText(R.string.order_by_taximeter)
            showPayment(binding.payment1View, order.paymentMethod, order.price1())
            // The second payment's method comes from order.statusB; when it is null or UNKNOWN,
            // showPayment hides that view.
            showPayment(binding.payment2View, order.statusB, order.price2())
            showTimeLeft(order)
        }
        showStatusButtons(binding.statusButtonsParent)
    }

    private fun showPayment(view: PaymentView, method: PaymentMethod?, price: Int) {
        if (method == null || method == PaymentMethod.UNKNOWN) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setPaymentType(method)
        // A price of zero or less keeps the payment type visible but hides the amount.
        if (price > 0) view.set_price(price) else view.hidePrice()
    }

    private fun showTimeLeft(order: Order?) {
        val view = binding?.timeLeftTextView ?: return
        // A null order gives -1, so the view is hidden.
        val left = if (order == null) -1L else order.time.timeInMillis - System.currentTimeMillis()
        // Shown only before the order time, and only while the car has not arrived yet.
        if (left <= 0 || DriverSession.status() != DriverStatus.NOT_ARRIVED) {
            view.visibility = View.GONE
            return
        }
        // toMinutes truncates, so 1 is added to round up. For example, 90 000 ms gives 1 minute,
        // shown as 2 minutes, which is 120 seconds passed to formatShortDuration.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(left).toInt() + 1
        view.visibility = View.VISIBLE
        view.text = getString(R.string.order_time_left,
            NumberFormatter.TimeFormatter.formatShortDuration(requireContext(), minutes * 60))
    }

    /**
     * The buttons are rebuilt from scratch on each refresh, so they always match
     * nextStatuses(false) and the current requestInProgress.
     */
    private fun showStatusButtons(parent: LinearLayout) {
        parent.removeAllViews()
        for (status in StatusTransitions.nextStatuses(false)) {
            val button = Button(parent.context)
            button.setText(status.status_name())
            button.isEnabled = !requestInProgress
            button.setOnClickListener { changeStatus(status) }
            parent.addView(button, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * Nothing is sent when the fragment is detached. The refresh before the request disables the
     * buttons at once. The callback posts to the handler so the flag and the views change on the
     * main thread. An error is reported only on failure and only when one was given.
     */
    private fun changeStatus(status: OrderStatus) {
        val context = context ?: return
        requestInProgress = true
        refresh()
        HolidayManager.changeStatus(context, status) { success, error ->
            handler.post {
                requestInProgress = false
                refresh()
                if (!success && error != null) {
                    ErrorReporter.report(error)
                }
            }
        }
    }

    private fun timeFormat() = SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())

    companion object {
        private const val TICK_MS = 60_000L
    }
}
