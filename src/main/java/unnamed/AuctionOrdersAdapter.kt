/*
 * Binds auction orders to RecyclerView rows. Each row shows the first and last address, the client
 * and driver prices with their percent change from the base price, and a countdown progress bar.
 * setOrders replaces the backing list, and onBindViewHolder picks one of two row layouts by order
 * status. updateProgress writes new time-to-live values into the orders and straight into visible
 * holders, found through the RecyclerView captured in onAttachedToRecyclerView. Each holder owns
 * its bubble drawables, while one shared animation plays on the client price once per acceptance.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.pools.PoolAuctionOrdersPresenter
import ru.seltetia.android.pult.ui.view.AddressView
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * itemClick receives the clicked row's root view, not a position or an order, so callers must map
 * the view back to data themselves.
 */
class AuctionOrdersAdapter(val context: Context, viewType: PoolAuctionOrdersPresenter.ViewMode,
                           val itemClick: (View) -> Unit) : RecyclerView.Adapter<AuctionOrdersAdapter.AuctionOrderHolder>() {
    /**
     * Backing list that the adapter mutates in place: setOrders replaces its contents,
     * updateProgress writes ttlMillis into its orders, and binding clears the accepted flag.
     */
    private val orders = ArrayList<Order2>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * One instance of the animation is built here and set on every row that uses it. Each row
     * builds its own bubbles.
     */
    private val clientPriceAnimation: Animation
    /**
     * Null until onAttachedToRecyclerView runs; while null, updateProgress changes only the order
     * data and no visible rows.
     */
    private var recyclerView: RecyclerView? = null

    init {
        clientPriceAnimation = AnimationUtils.loadAnimation(context, R.anim.auction_client_price)
    }

    /** A price bubble of one row: a drawable keeps one set of bounds, so rows can't share it. */
    private fun bubble(corner: BubbleDrawable.BubbleCorner, colorRes: Int) = BubbleDrawable(corner,
            context.resources.getDimension(R.dimen.chat_bubble_corners_radius), ColorResolver.getColor(context, colorRes))

    /**
     * Holders are recycled, so each status branch sets the visibility of the views it uses instead
     * of relying on layout defaults.
     */
    override fun onBindViewHolder(holder: AuctionOrderHolder, position: Int) {
        val order = getOrder(position)
        // A position outside the list yields null, and the row keeps whatever an earlier bind left
        // in it.
        if (order != null) {
            val addressCount = order.addresses.size
            val firstAddress = order.addresses.getOrNull(0)
            // With one address, addressCount - 1 is 0, so both views show that address with index
            // 0; with none, getOrNull(-1) is null and both views are hidden.
            val lastAddress = order.addresses.getOrNull(addressCount - 1)
            if (firstAddress != null) {
                holder.addressFirst.visibility = View.VISIBLE
                holder.addressFirst.setAddress(0, firstAddress.title, firstAddress.subtext)
                // Meters are shown as kilometers with one decimal, e.g. 12500 gives "12.5";
                // String.format uses the default locale, so the separator may be a comma.
                holder.addressFirst.setDistance(context.getString(R.string.distance_km, String.format("%.1f", order.distanceMeters / 1000f)), false)
            } else {
                holder.addressFirst.visibility = View.GONE
            }
            if (lastAddress != null) {
                holder.addressLast.visibility = View.VISIBLE
                holder.addressLast.setAddress(addressCount - 1, lastAddress.title, lastAddress.subtext)
            } else {
                holder.addressLast.visibility = View.GONE
            }
            // ACCEPTED rows show live bidding with prices and a progress bar; every other status
            // shows the waiting-for-payment text and the end price.
            if (order.status == OrderStatus.ACCEPTED) {
                holder.clientPrice.visibility = View.VISIBLE
                holder.driverPriceParent.visibility = View.VISIBLE
                holder.driverPrice.visibility = View.VISIBLE
                // The drivers line appears only for two or more drivers; the plural resource gets
                // the count both as quantity and as format argument.
                if (order.driversCount > 1) {
                    holder.driversCount.visibility = View.VISIBLE
                    holder.driversCount.text = context.getString(R.string.auction_offering, context.resources.getQuantityString(R.plurals.drivers_plurals, order.driversCount, order.driversCount))
                } else {
                    holder.driversCount.visibility = View.GONE
                }
                // A positive type id is looked up in the configured car classes; the label is
                // hidden when no class matches, the list is null, or the name is empty.
                if (order.typeAutoId > 0) {
                    val name = AppConfig3.featureEnabled.getCarClasses()?.firstOrNull { carClass ->
                        carClass.classId == order.typeAutoId
                    }?.className
                    if (name != null && name.isNotEmpty()) {
                        holder.typeAuto.visibility = View.VISIBLE
                        holder.typeAuto.text = name
                    } else {
                        holder.typeAuto.visibility = View.GONE
                    }
                } else {
                    holder.typeAuto.visibility = View.GONE
                }
                // With a driver price, the row shows the price, its percent and the filled bubble;
                // otherwise it shows only the "more" icon on the no-price bubble.
                if (order.driverPrice > 0) {
                    holder.driverPrice.text = Price(order.driverPrice).setExplodeWithSpace(false).toDisplayText()
                    setPercentText(holder.driverPricePercent, order.driverPrice, order.basePrice)
                    holder.driverPrice.visibility = View.VISIBLE
                    holder.driverPriceMore.visibility = View.GONE
                    holder.driverPriceParent.background = holder.driverPriceBubble
                } else {
                    holder.driverPricePercent.visibility = View.GONE
                    holder.driverPrice.visibility = View.GONE
                    holder.driverPriceMore.visibility = View.VISIBLE
                    holder.driverPriceParent.background = holder.driverNoPriceBubble
                }
                holder.clientPrice.text = Price(order.clientPrice).setExplodeWithSpace(false).toDisplayText()
                setPercentText(holder.clientPricePercent, order.clientPrice, order.basePrice)
                holder.progressBar.visibility = View.VISIBLE
                holder.progressBar.progress = calculateProgress(order)
                // INVISIBLE rather than GONE keeps the status text's space in the layout while the
                // progress bar is shown.
                holder.statusText.visibility = View.INVISIBLE
                // The flag is consumed here, so the animation plays once per acceptance and later
                // rebinds of the same order do not replay it.
                if (order.accepted) {
                    order.accepted = false
                    holder.clientPrice.startAnimation(clientPriceAnimation)
                }
            } else {
                holder.driversCount.visibility = View.GONE
                holder.typeAuto.visibility = View.GONE
                holder.progressBar.visibility = View.GONE
                holder.statusText.visibility = View.VISIBLE
                holder.statusText.setText(R.string.waiting_for_client_pay)
                // If the end price equals the client's price, the client bubble carries it and the
                // status aligns right; otherwise the driver bubble shows the end price and the
                // status aligns left.
                if (order.endPrice == order.clientPrice) {
                    setPercentText(holder.clientPricePercent, order.endPrice, order.basePrice)
                    holder.clientPrice.visibility = View.VISIBLE
                    holder.clientPrice.text = Price(order.endPrice).setExplodeWithSpace(false).toDisplayText()
                    holder.statusText.gravity = Gravity.RIGHT
                    holder.driverPriceParent.visibility = View.GONE
                    holder.driverPricePercent.visibility = View.GONE
                } else {
                    setPercentText(holder.driverPricePercent, order.driverPrice, order.basePrice)
                    holder.driverPriceParent.visibility = View.VISIBLE
                    holder.driverPrice.visibility = View.VISIBLE
                    holder.driverPriceMore.visibility = View.GONE
                    holder.driverPrice.text = Price(order.endPrice).setExplodeWithSpace(false).toDisplayText()
                    holder.statusText.gravity = Gravity.LEFT
                    holder.driverPriceParent.background = holder.driverPriceBubble
                    holder.clientPrice.visibility = View.GONE
                    holder.clientPricePercent.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuctionOrderHolder {
        return AuctionOrderHolder(inflater.inflate(R.layout.cell_auction_orders, parent, false))
    }

    /**
     * The incoming list is copied, so later changes by the caller do not reach the adapter.
     */
    fun setOrders(orders: List<Order2>) {
        this.orders.clear()
        this.orders.addAll(orders)
    }

    /**
     * data maps orderId to a new ttlMillis, and orders missing from it stay untouched. Rows off
     * screen, or all rows before attachment, get a null holder; they pick up the stored ttlMillis
     * on their next bind.
     */
    fun updateProgress(data: Map<String, Long>) {
        for ((i, order) in orders.withIndex()) {
            data[order.orderId]?.let {
                order.ttlMillis = it
                val holder = recyclerView?.findViewHolderForAdapterPosition(i) as? AuctionOrderHolder
                if (order.status == OrderStatus.ACCEPTED) {
                    holder?.progressBar?.visibility = View.VISIBLE
                    holder?.progressBar?.progress = calculateProgress(order)
                } else {
                    holder?.progressBar?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * percent = (price / basePrice - 1) * 100, truncated toward zero. For example, 1100 over 1000
     * gives " (+10%)", 950 gives " (-5%)", and 1005 truncates to 0 and hides the view. A basePrice
     * of 0 makes the float division infinite or NaN, which toInt turns into Int.MAX_VALUE for a
     * positive price or 0 for a zero price.
     */
    fun setPercentText(view: FontableTextView, price: Int, basePrice: Int) {
        val percent = (-(1f - price.toFloat() / basePrice) * 100).toInt()
        if (percent != 0) {
            view.text = " (" + (if (percent > 0) "+" else "-") + Math.abs(percent) + "%)"
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    fun getOrder(position: Int): Order2? {
        return orders.getOrNull(position)
    }

    /**
     * Returns the share of time left, in percent: 30000 of 60000 ms gives 50. The ProgressBar
     * keeps values within its 0..100 range.
     */
    fun calculateProgress(order: Order2): Int {
        return (order.ttlMillis / order.maxTtlMillis.toFloat() * 100).toInt()
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    /**
     * Every row uses the same layout, so there is a single view type.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Keeps the RecyclerView so that updateProgress can look up holders by adapter position.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * An inner class, so the holder can reach the adapter's bubble() and itemClick.
     */
    inner class AuctionOrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addressFirst: AddressView = view.findViewById(R.id.view_address_first)
        val addressLast: AddressView = view.findViewById(R.id.view_address_last)
        val driversCount: FontableTextView = view.findViewById(R.id.view_tv_drivers_count)
        val statusText: FontableTextView = view.findViewById(R.id.view_tv_status)
        val clientPrice: FontableTextView = view.findViewById(R.id.view_tv_client_price)
        val clientPricePercent: FontableTextView = view.findViewById(R.id.view_tv_client_price_percent)
        val driverPriceParent: View = view.findViewById(R.id.view_fr_driver_price_parent)
        val driverPriceMore: View = view.findViewById(R.id.view_iv_driver_price_more_vertical)
        val driverPrice: FontableTextView = view.findViewById(R.id.view_tv_driver_price)
        val driverPricePercent: FontableTextView = view.findViewById(R.id.view_tv_driver_price_percent)
        val progressBar: ProgressBar = view.findViewById(R.id.view_request_progress)
        val typeAuto: TextView = view.findViewById(R.id.view_tv_type_auto)
        /**
         * Both driver bubbles belong to this holder and are swapped as the background by
         * onBindViewHolder, depending on whether a driver price exists.
         */
        val driverPriceBubble = bubble(BubbleDrawable.BubbleCorner.BOTTOM_RIGHT, R.color.auction_order_cell_driver_price_fill)
        val driverNoPriceBubble = bubble(BubbleDrawable.BubbleCorner.BOTTOM_RIGHT, R.color.auction_order_cell_driver_no_price_fill)

        init {
            // A maximum of 100 matches the percent scale of calculateProgress.
            progressBar.max = 100
            // The client bubble is set once at creation; binding changes only its text and
            // visibility.
            clientPrice.background = bubble(BubbleDrawable.BubbleCorner.BOTTOM_LEFT, R.color.auction_order_cell_client_price_fill)
            view.setOnClickListener { itemClick.invoke(view) }
        }
    }
}
