package ru.seltetia.android.pult.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.OrderPaymentMethodPresenter
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity
import ru.seltetia.android.pult.ui.dialog.CloseOrderDialog
import unnamed.AnalyticsLogger
import unnamed.ApiEndpoints
import unnamed.BaseActivity
import unnamed.FormatUtils
import unnamed.NumberFormatter
import unnamed.Order
import unnamed.OrderListener
import unnamed.PaymentMethod
import unnamed.RequestExecutor
import unnamed.Taximeter
import unnamed.TaximeterTicketBinding

/**
 * The ticket of a ride counted by the taximeter (from "calculate cost"): the route, the cost to
 * pay with each payment method; the payment can be changed (OrderPaymentMethodActivity), and the
 * order is closed (or paid by QR) on the close-order screen. Needs "EXTRA_ORDER".
 */
class TaximeterTicketActivity : BaseActivity(true) {

    private lateinit var binding: TaximeterTicketBinding
    private lateinit var order: Order

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val given = intent.getParcelableExtra<Order>("EXTRA_ORDER")
        if (given == null) {
            finish()
            return
        }
        order = given
        binding = TaximeterTicketBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.trackActivityScreen(this, "TaximeterTicketActivity")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(R.string.taximeter)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = RouteAdapter(order)
        binding.returnTimer.visibility = View.GONE
        binding.fullscreenProgress.visibility = View.GONE
        binding.closeOrderButton.setOnClickListener { openCloseOrder() }
        binding.payWithQrButton.setOnClickListener { openCloseOrder() }
        binding.checkQrcodeButton.setOnClickListener { openCloseOrder() }
        binding.payment1Edit.setOnClickListener { editPayment() }
        bindPrices()
    }

    override fun onStart() {
        super.onStart()
        shown = true
    }

    override fun onStop() {
        super.onStop()
        shown = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun bindPrices() {
        val total = cost()
        val second = if (order.getStatusB() != PaymentMethod.UNKNOWN) order.price2().coerceIn(0, total) else 0
        binding.payment1.setPaymentType(order.paymentMethod)
        binding.totalPrice1.text = NumberFormatter.Price(total - second).setExplodeWithSpace(false).toDisplayText()
        val split = second > 0
        binding.payment2Parent.visibility = if (split) View.VISIBLE else View.GONE
        binding.paymentsDivider.visibility = if (split) View.VISIBLE else View.GONE
        if (split) {
            binding.payment2.setPaymentType(order.getStatusB())
            binding.totalPrice2.text = NumberFormatter.Price(second).setExplodeWithSpace(false).toDisplayText()
        }
        val qr = order.paymentMethod == PaymentMethod.QR_CODE || order.getStatusB() == PaymentMethod.QR_CODE
        binding.qrcodeParent.visibility = if (qr) View.VISIBLE else View.GONE
    }

    private fun editPayment() {
        startActivityForResult(Intent(this, OrderPaymentMethodActivity::class.java)
            .putExtra(OrderPaymentMethodPresenter.EXTRA_PAYMENT_METHOD, order.paymentMethod.getId())
            .putExtra(OrderPaymentMethodPresenter.EXTRA_PAYMENT_METHOD2, order.getStatusB().takeIf { it != PaymentMethod.UNKNOWN }?.getId() ?: -1)
            .putExtra(OrderPaymentMethodPresenter.EXTRA_PAYMENT2_PRICE, order.price2().coerceAtLeast(0))
            .putExtra(OrderPaymentMethodPresenter.EXTRA_ORDER_PRICE, cost()), REQUEST_PAYMENT)
    }

    /** The price that the taximeter counted for the ride, else the order's price with its paid waiting. */
    private fun cost(): Int = Taximeter.countedPrice(order) ?: OrderListener.currentCost(order)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PAYMENT || resultCode != Activity.RESULT_OK || data == null) return
        val payment = PaymentMethod.byId(data.getIntExtra(OrderPaymentMethodPresenter.EXTRA_PAYMENT_METHOD, order.paymentMethod.getId()))
        RequestExecutor.execute(ApiEndpoints.OrderPayment.changePayment(order.id, order.comment, payment))
        val json = org.json.JSONObject(order.toJson().toString()).put("type_money", payment.getId())
        order = Order.fromJson(json)
        bindPrices()
    }

    private fun openCloseOrder() {
        startActivity(Intent(this, CloseOrderDialog::class.java).putExtra("EXTRA_ORDER", order))
        finish()
    }

    private class RouteAdapter(private val order: Order) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val address = order.addresses[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text =
                FormatUtils.getAlphabetChar(holder.itemView.context, position).toString() + ". " + address.address
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = address.subtitle.orEmpty()
        }

        override fun getItemCount(): Int = order.addresses.size
    }

    companion object {
        private const val REQUEST_PAYMENT = 3301
        private var shown = false

        /** True while the ticket is on screen (between onStart and onStop). */
        @JvmStatic
        fun isShown(): Boolean = shown
    }
}
