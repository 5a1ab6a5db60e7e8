package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import java.util.Calendar
import kotlin.math.abs
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.LabelValueGapView

/**
 * Fills the order card (order_opc, [OrderOpcBinding]) of the pool lists and of the pool order
 * viewer from a pool order ([ListItem]): time, addresses, distance, car class, payments, the
 * commission badges, minimum fare, options, note and, in the viewer, the acceleration block with
 * its actions.
 */
object OrderCardBinder {

    /** LIST: a row of a pool list; PREVIEW: the card of the order viewer (with its actions). */
    enum class OrderCardMode { LIST, PREVIEW }

    /** What the acceleration block of the viewer asks for. */
    enum class AccelerationAction { EDIT_ACC_PRICE, EXECUTE_ORDER }

    interface ActionListener {
        fun onAction(action: AccelerationAction)
    }

    /** The texts of the commission badges: each (label, value), null when that part is absent. */
    class BadgeProcs(
        private val baseProc: Pair<String, String>?,
        private val franchProc: Pair<String, String>?,
        private val baseFix: Pair<String, String>?,
        private val franchFix: Pair<String, String>?
    ) {
        fun getBaseProc(): Pair<String, String>? = baseProc
        fun getFranchProc(): Pair<String, String>? = franchProc
        fun getBaseFix(): Pair<String, String>? = baseFix
        fun getFranchFix(): Pair<String, String>? = franchFix
        fun isEmpty(): Boolean = baseProc == null && franchProc == null && baseFix == null && franchFix == null
    }

    fun bind(order: ListItem, content: OrderOpcBinding, mode: OrderCardMode, hidden: Boolean = false,
             listener: ActionListener? = null) {
        val context = content.root.context
        content.btnHide.visibility = if (hidden) View.VISIBLE else View.GONE
        bindTags(order, content)
        bindTime(context, order, content)
        bindAddresses(context, order, content)
        bindPayments(order, content)
        bindProcs(order, content)
        bindExtras(context, order, content)
        bindAcceleration(context, order, content, mode, listener)
    }

    fun bindOrder(order: ListItem, content: OrderOpcBinding, mode: OrderCardMode, listener: ActionListener? = null) =
        bind(order, content, mode, false, listener)

    /** Rebinds the card after the order changed (e.g. the driver's acceleration was saved). */
    fun updateOrder(order: ListItem, content: OrderOpcBinding, mode: OrderCardMode, listener: ActionListener? = null) =
        bind(order, content, mode, false, listener)

    private fun bindTags(order: ListItem, content: OrderOpcBinding) {
        content.tagRushOrder.root.visibility = if (order.isRush()) View.VISIBLE else View.GONE
        content.tagOrderFromLogist.visibility = if (order.isInternal()) View.VISIBLE else View.GONE
        content.tagByTaximeter.root.visibility = if (order.tariff() != Tariff.NONE) View.VISIBLE else View.GONE
    }

    private fun bindTime(context: Context, order: ListItem, content: OrderOpcBinding) {
        val time = order.time()
        val clock = Formatters.hh_mm.format(time)
        val now = Session.now()
        val text = when {
            order.isOrderForNow() || order.isRush() -> {
                val seconds = order.timeToA()
                if (seconds > 0) context.getString(R.string.orders_pool_urgent,
                    NumberFormatter.TimeFormatter.formatShortDuration(context, seconds))
                else context.getString(R.string.orders_pool_urgent, clock)
            }
            sameDay(time, now) -> context.getString(R.string.orders_pool_time_today, clock)
            sameDay(time, (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }) ->
                context.getString(R.string.orders_pool_time_tomorrow, clock)
            else -> Formatters.instance.dateFormatter().format(time) + " " + clock
        }
        content.tvTime.text = text

        val confirmUntil = (order as? Order)?.bookConfirmTime()
        if (order.category() == OrderCategory.BOOK && confirmUntil != null) {
            content.tvTimeToConfirmBook.visibility = View.VISIBLE
            val left = ((confirmUntil.timeInMillis - now.timeInMillis) / 1000).toInt()
            content.tvTimeToConfirmBook.text = if (left > 0)
                context.getString(R.string.orders_pool_time_via_subtext, NumberFormatter.TimeFormatter.formatShortDuration(context, left))
            else
                context.getString(R.string.orders_pool_time_tardiness_subtext, NumberFormatter.TimeFormatter.formatShortDuration(context, -left))
        } else {
            content.tvTimeToConfirmBook.visibility = View.GONE
        }
    }

    private fun sameDay(a: Calendar, b: Calendar): Boolean =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private fun bindAddresses(context: Context, order: ListItem, content: OrderOpcBinding) {
        val addresses = order.addresses()
        val first = addresses.firstOrNull()
        if (first != null) {
            content.addressFirst.visibility = View.VISIBLE
            content.addressFirst.setAddress(0, first.title, first.subtitle, first.details())
            val distance = order.distanceToA()
            if (distance > 0) {
                content.addressFirst.setDistance(context.getString(R.string.distance_km, NumberFormatter.formatOneDecimal(distance.toDouble())), false)
            }
        } else {
            content.addressFirst.visibility = View.GONE
        }
        val last = if (addresses.size > 1) addresses.last() else null
        if (last != null) {
            content.addressLast.visibility = View.VISIBLE
            content.addressLast.setAddress(addresses.size - 1, last.title, last.subtitle, last.details())
            val routeKm = order.getRouteLength()
            if (routeKm > 0) {
                content.addressLast.setDistance(context.getString(R.string.distance_km, routeKm.toString()), true)
            }
        } else {
            content.addressLast.visibility = View.GONE
        }
        val distance = order.distanceToA()
        content.tvDistance.visibility = if (distance > 0) View.VISIBLE else View.GONE
        if (distance > 0) {
            content.tvDistance.text = context.getString(R.string.distance_km, NumberFormatter.formatOneDecimal(distance.toDouble()))
        }
        val className = TypeLabelHelper.typeNameById(order.carClass())
        content.tvCarClass.visibility = if (className.isNotEmpty()) View.VISIBLE else View.GONE
        content.tvCarClass.text = className
    }

    private fun bindPayments(order: ListItem, content: OrderOpcBinding) {
        val first = order.paymentMethod1()
        val second = order.paymentMethod2()
        val showFirst = first != PaymentMethod.UNKNOWN || order.price1() >= 0
        content.paymentsParent.visibility = if (showFirst) View.VISIBLE else View.GONE
        content.payment1.visibility = if (showFirst) View.VISIBLE else View.GONE
        if (showFirst) {
            if (first != PaymentMethod.UNKNOWN) content.payment1.setPaymentType(first) else content.payment1.hidePaymentBadge()
            if (order.price1() >= 0) content.payment1.set_price(priceText(order, order.price1())) else content.payment1.hidePrice()
        }
        val showSecond = second != PaymentMethod.UNKNOWN && order.price2() > 0
        content.payment2.visibility = if (showSecond) View.VISIBLE else View.GONE
        if (showSecond) {
            content.payment2.setPaymentType(second)
            content.payment2.set_price(priceText(order, order.price2()))
        }
    }

    private fun priceText(order: ListItem, price: Int): String =
        NumberFormatter.Price(price).setPriceType(order.tariff()).setExplodeWithSpace(false).toDisplayText()

    private fun bindProcs(order: ListItem, content: OrderOpcBinding) {
        val hexo = order.hexoCoef()
        content.tvProcHexo.root.visibility = if (hexo != null) View.VISIBLE else View.GONE
        if (hexo != null) content.tvProcHexo.root.text = "x" + NumberFormatter.formatOneDecimal(hexo)
        val fix = order.fixCoef()
        content.tvProcFix.root.visibility = if (fix != null) View.VISIBLE else View.GONE
        if (fix != null) content.tvProcFix.root.text = "+" + NumberFormatter.Price(fix).setExplodeWithSpace(false).toDisplayText()
        val jam = order.jamCoef()
        content.tvProcJam.root.visibility = if (jam > 1.0) View.VISIBLE else View.GONE
        if (jam > 1.0) content.tvProcJam.root.text = "x" + NumberFormatter.formatOneDecimal(jam)
        bindProcs((order as? Order)?.dynamicPercent(), content.proc)
    }

    /** The commission badges of an order (absent percent: the block is hidden). */
    fun bindProcs(dynamicPercent: Order.DynamicPercent?, view: ViewProcBinding) {
        val procs = dynamicPercent?.let { buildProcs(view.root.context, it) }
        if (procs == null || procs.isEmpty()) {
            view.root.visibility = View.GONE
            return
        }
        view.root.visibility = View.VISIBLE
        bindLabel(view.tvBaseProc, procs.getBaseProc())
        bindLabel(view.tvFranchProc, procs.getFranchProc())
        bindLabel(view.tvBaseFix, procs.getBaseFix())
        bindLabel(view.tvFranchFix, procs.getFranchFix())
        view.procBaseParent.visibility = if (procs.getBaseProc() != null || procs.getFranchProc() != null) View.VISIBLE else View.GONE
        view.fixBaseParent.visibility = if (procs.getBaseFix() != null || procs.getFranchFix() != null) View.VISIBLE else View.GONE
    }

    private fun bindLabel(view: LabelValueGapView, text: Pair<String, String>?) {
        view.visibility = if (text != null) View.VISIBLE else View.GONE
        if (text != null) view.setLabelValue(text.first, text.second)
    }

    /** The badge texts of an order's dynamic commission (BASE: the commission; DELTA: its change). */
    fun buildProcs(context: Context, percent: Order.DynamicPercent): BadgeProcs? =
        buildProcs(context, percent.type() == Order.DynamicPercent.Type.DELTA, percent.baseProc(), percent.baseFix(),
            if (percent.hasFranchProc()) percent.franchProc() else null,
            if (percent.hasFranchFix()) percent.franchFix() else null)

    /** The badge texts of the commission badge of the order details. */
    fun buildProcs(context: Context, badge: Commissions.Badge?): BadgeProcs? {
        badge ?: return null
        return buildProcs(context, badge.isDelta(), badge.getBaseProcRate(), badge.getBaseFixRate(),
            badge.getFranchProcRate().takeIf { it != 0.0 }, badge.getFranchFixRate().takeIf { it != 0 })
    }

    private fun buildProcs(context: Context, delta: Boolean, baseProc: Double, baseFix: Int,
                           franchProc: Double?, franchFix: Int?): BadgeProcs? {
        fun percentLabel(value: Double, base: Int, inc: Int, dec: Int) =
            context.getString(if (!delta) base else if (value >= 0) inc else dec)
        fun percentValue(value: Double) = (if (delta && value > 0) "+" else if (delta && value < 0) "-" else "") +
            NumberFormatter.formatNumber(abs(value)) + "%"
        fun fixValue(value: Int) = (if (delta && value > 0) "+" else if (delta && value < 0) "-" else "") +
            NumberFormatter.Price(abs(value)).setExplodeWithSpace(false).toDisplayText()

        val baseProcText = if (!delta || baseProc != 0.0) Pair(percentLabel(baseProc, R.string.orders_pool_proc_base,
            R.string.orders_pool_proc_delta, R.string.orders_pool_proc_delta_deline), percentValue(baseProc)) else null
        val franchProcText = franchProc?.let { Pair(percentLabel(it, R.string.orders_pool_proc_franch,
            R.string.orders_pool_proc_franch_delta, R.string.orders_pool_proc_franch_delta_deline), percentValue(it)) }
        val baseFixText = if (baseFix != 0) Pair(percentLabel(baseFix.toDouble(), R.string.orders_pool_fix_base,
            R.string.orders_pool_fix_delta, R.string.orders_pool_fix_delta_deline), fixValue(baseFix)) else null
        val franchFixText = franchFix?.let { Pair(percentLabel(it.toDouble(), R.string.orders_pool_fix_franch,
            R.string.orders_pool_fix_franch_delta, R.string.orders_pool_fix_franch_delta_deline), fixValue(it)) }
        val procs = BadgeProcs(baseProcText, franchProcText, baseFixText, franchFixText)
        return if (procs.isEmpty()) null else procs
    }

    /**
     * The names of the paid extra services of an order (bits 23..25 of its fee flags: call
     * center, client insurance, service fee), joined by commas.
     */
    fun describeExtraServices(context: Context, order: Order): String {
        val flags = order.feeFlags()
        val names = ArrayList<String>()
        if (flags and (1 shl 23) != 0) names += context.getString(R.string.calc_details_call_center)
        if (flags and (1 shl 24) != 0) names += context.getString(R.string.client_insurance)
        if (flags and (1 shl 25) != 0) names += context.getString(R.string.service_fee)
        return names.joinToString(", ")
    }

    private fun bindExtras(context: Context, order: ListItem, content: OrderOpcBinding) {
        val minimal = order.minimalPrice()
        content.tvMinimalka.visibility = if (minimal > 0) View.VISIBLE else View.GONE
        if (minimal > 0) {
            content.tvMinimalka.text = context.getString(R.string.minimalka) + ": " +
                NumberFormatter.Price(minimal).setExplodeWithSpace(false).toDisplayText()
        }
        val options = order.options()
        content.tvOptions.visibility = if (options.isNotEmpty()) View.VISIBLE else View.GONE
        if (options.isNotEmpty()) {
            content.tvOptions.text = context.getString(R.string.options) + ": " + options.size
        }
        val full = order as? Order
        val from = full?.calculatingFrom() ?: 0
        content.tvCalculatingFrom.visibility = if (from > 0) View.VISIBLE else View.GONE
        if (from > 0) {
            content.tvCalculatingFrom.setLabelValue(context.getString(R.string.calculating_from2),
                NumberFormatter.Price(from).setExplodeWithSpace(false).toDisplayText())
        }
        content.tvOperPay.visibility = View.GONE
        val perKm = full?.pricePerKm() ?: 0
        val perMin = full?.pricePerMin() ?: 0
        content.tvKmMinPrice.visibility = if (perKm > 0 || perMin > 0) View.VISIBLE else View.GONE
        if (perKm > 0 || perMin > 0) {
            content.tvKmMinPrice.text = NumberFormatter.Price(perKm).setExplodeWithSpace(false).toDisplayText() + "/km, " +
                NumberFormatter.Price(perMin).setExplodeWithSpace(false).toDisplayText() + "/min"
        }
        val note = order.note()
        val noteView = content.root.findViewById<TextView>(R.id.view_opc_tv_note)
            ?: if (note.isNotEmpty()) content.tvNoteStub.inflate() as? TextView else null
        noteView?.visibility = if (note.isNotEmpty()) View.VISIBLE else View.GONE
        noteView?.text = note
    }

    private fun bindAcceleration(context: Context, order: ListItem, content: OrderOpcBinding, mode: OrderCardMode,
                                 listener: ActionListener?) {
        val full = order as? Order
        val client = full?.clientAcceleration() ?: 0
        val driver = full?.driverAcceleration() ?: 0
        val shown = full != null && (client > 0 || driver > 0 || mode == OrderCardMode.PREVIEW && full.isPayable())
        content.accelerationParent.visibility = if (shown) View.VISIBLE else View.GONE
        if (!shown || full == null) return
        content.tvAccelerationClientPrice.text = NumberFormatter.Price(full.price1()).setExplodeWithSpace(false).toDisplayText()
        content.tvAccelerationClientPrice2.text = if (client > 0) "+" + NumberFormatter.Price(client).setExplodeWithSpace(false).toDisplayText() else ""
        content.tvAccelerationDriverPrice.visibility = if (driver > 0) View.VISIBLE else View.GONE
        content.tvAccelerationDriverPrice.text = context.getString(R.string.acceleration_you_price_short,
            NumberFormatter.Price(full.price1() - client + driver).setExplodeWithSpace(false).toDisplayText())
        content.tvAccelerationLabel.text = if (full.isAccelerationConfirmed())
            context.getString(R.string.acceleration_client_confirmed) else ""
        if (mode != OrderCardMode.PREVIEW) return
        val actionsView = content.root.findViewById<View>(R.id.view_opc_acc_actions) ?: content.actionsStub.inflate()
        val actions = OrderAccelerationBinding.bind(actionsView)
        val confirmed = full.isAccelerationConfirmed() && driver > 0
        actions.editPriceInactive.visibility = if (confirmed) View.GONE else View.VISIBLE
        actions.executePriceActive.visibility = if (confirmed) View.VISIBLE else View.GONE
        actions.executePriceActive2.visibility = View.GONE
        actions.executePriceActive1Value.text = NumberFormatter.Price(full.price1()).setExplodeWithSpace(false).toDisplayText()
        actions.editPriceInactive.setOnClickListener { listener?.onAction(AccelerationAction.EDIT_ACC_PRICE) }
        actions.executePriceActive.setOnClickListener { listener?.onAction(AccelerationAction.EXECUTE_ORDER) }
    }
}
