package ru.seltetia.android.pult.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import ru.citymobil.cargo.R
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.NumberFormatter
import unnamed.Order
import unnamed.OrderHolder
import unnamed.OrderListener
import unnamed.OrderTariffTracker
import unnamed.PaidWaitingTracker
import unnamed.TariffParams
import unnamed.Taximeter
import unnamed.TaximeterBinding
import unnamed.TaximeterState

/**
 * The taximeter of the order in progress: the tariff, the time in transit, the paid waiting and
 * the cost so far (ticking each second, OrderListener), the route length; paid waiting is started
 * and stopped here, and "calculate cost" opens the ticket of the ride (TaximeterTicketActivity).
 * While the order is in transit the time, the cost, the distance and the tariff are those its
 * tracker counts (Taximeter). Without an order in progress the screen says so.
 */
class TaximeterActivity : BaseActivity(true), OrderListener.Listener, OrderTariffTracker.TrackerListener {

    private lateinit var binding: TaximeterBinding
    private var order: Order? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TaximeterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "TaximeterActivity")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.taximeter)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.btnToggleWaiting.setOnClickListener { toggleWaiting() }
        binding.btnCalculateCost.setOnClickListener { openTicket() }
    }

    override fun onStart() {
        super.onStart()
        isShown = true
        OrderListener.register(this)
        Taximeter.register(this)
        bindOrder(OrderHolder.getCurrentOrder())
    }

    override fun onStop() {
        super.onStop()
        isShown = false
        OrderListener.unregister(this)
        Taximeter.unregister(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindOrder(current: Order?) {
        order = current
        binding.progressFullscreen.visibility = View.GONE
        if (current == null || current.isDone) {
            binding.tvError.visibility = View.VISIBLE
            binding.tvError.setText(R.string.taximeter_no_order)
            binding.btnCalculateCost.isEnabled = false
            binding.btnToggleWaiting.isEnabled = false
            return
        }
        binding.tvError.visibility = View.GONE
        binding.btnCalculateCost.isEnabled = true
        binding.btnToggleWaiting.isEnabled = true
        binding.tvTariff.text = current.tariff.name
        binding.tvTotalDistance.text = getString(R.string.distance_km, NumberFormatter.formatOneDecimal(current.distanceKm()))
        showCost(current.id, 0L, OrderListener.currentCost(current))
        showWaiting()
        showTransit()
    }

    /** The ride as the tracker of the order in transit counts it, once it has a tariff. */
    private fun showTransit() {
        val ride = (Taximeter.state() as? TaximeterState.InTransit)?.takeIf { it.price >= 0 } ?: return
        order?.let { showCost(it.id, ride.duration, ride.price) }
        binding.tvTotalDistance.text = getString(R.string.distance_km, NumberFormatter.formatOneDecimal(ride.distance_km))
        Taximeter.tracker?.getTariff()?.let { binding.tvTariff.text = it.getTariffInfo() }
    }

    private fun showCost(orderId: Long, seconds: Long, cost: Int) {
        if (orderId != order?.id) return
        binding.tvTimeInTransit.text = NumberFormatter.TimeFormatter.formatClock(seconds)
        binding.tvTotalCost.text = NumberFormatter.Price(cost).setExplodeWithSpace(false).toDisplayText()
    }

    private fun showWaiting() {
        val waiting = order?.let { PaidWaitingTracker.isPaidWaiting(it) } == true
        binding.btnToggleWaiting.set_text(if (waiting) R.string.action_stop else R.string.action_start_paid_waiting)
        binding.tvTotalWaiting.text = NumberFormatter.TimeFormatter.formatClock(PaidWaitingTracker.paidWaitingDuration())
    }

    private fun toggleWaiting() {
        val current = order ?: return
        if (PaidWaitingTracker.isPaidWaiting(current)) PaidWaitingTracker.resetPaidWaiting() else PaidWaitingTracker.startPaidWaiting(current.id)
        showWaiting()
    }

    private fun openTicket() {
        val current = order ?: return
        startActivity(Intent(this, TaximeterTicketActivity::class.java).putExtra("EXTRA_ORDER", current))
    }

    override fun onOrderCost(orderId: Long, seconds: Long, cost: Int) {
        if (Taximeter.tracker == null) showCost(orderId, seconds, cost)
        showWaiting()
    }

    override fun onOrderRemoved(orderId: Long) {
        if (orderId == order?.id) bindOrder(null)
    }

    override fun onOrderCancelled(orderId: Long) {
        if (orderId == order?.id) bindOrder(null)
    }

    override fun onStarted() = showTransit()

    override fun onStopped() = bindOrder(OrderHolder.getCurrentOrder())

    override fun onChanged(hasChanges: Boolean) = showTransit()

    override fun onTariffChanged(tariff: TariffParams?) = showTransit()

    companion object {
        /** True while the taximeter is on screen (between onStart and onStop). */
        @JvmStatic
        var isShown = false
            private set
    }
}
