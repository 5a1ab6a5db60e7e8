/*
 * Renders a driver's orders in a RecyclerView and picks, for each row, an active-order card, a
 * rating card for finished orders or a plain text row. setOrders fills the item list,
 * getItemViewType picks the card from the order's progress, and onCreateViewHolder and
 * onBindViewHolder build and fill the matching holder. selectedOrderId is shared state: together
 * with the driver status it decides the highlight, the labels and the address styles, and
 * selectOrder rebinds every row when it changes. Row clicks, pay buttons and rating bars report
 * back through the constructor callbacks with the row view, so the caller maps views to orders.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.AddressView

class OrderListAdapter(
    val context: Context,
    val onItemClick: (View) -> Unit,
    val onPayClick: (View, PaymentLauncher.PayMethod) -> Unit,
    val onRate: (View, Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; any id other
     * than orderType or textType builds a rating card.
     */
    private val orderType = 0
    private val textType = 1
    private val ratingType = 2
    private val inflater = LayoutInflater.from(context)
    /**
     * Backing rows; setOrders clears them and adds only OrderItem entries.
     */
    private val items = ArrayList<ListItem>()
    /**
     * Starts at -1L, so no order counts as selected until selectOrder runs, unless an order's id
     * is -1.
     */
    private var selectedOrderId: Long = -1L
    private val spacing = DisplayUtils.dpToPx(context, 5)

    /**
     * Rebuilds the address views from scratch on every bind, because a recycled row may still hold
     * another order's addresses. The selected order, unless the driver is CONDITIONALLY_FREE, gets
     * the Active style on its first address and the plain style on the rest. Every other order
     * uses the Canceled style on all addresses if it is canceled, and Inactive otherwise. For
     * example, a selected order with three addresses renders Active, AddressView, AddressView.
     */
    fun renderAddresses(parent: ViewGroup, order: Order) {
        parent.removeAllViews()

        var i = 0
        for (address in order.addresses) {
            val first = i == 0
            val isActiveOrder = order.orderId == selectedOrderId && AppConfig2.driverStatus() != DriverStatus.CONDITIONALLY_FREE

            val style = if (isActiveOrder) {
                if (first) {
                    R.style.AddressView_Active
                } else {
                    R.style.AddressView
                }
            } else {
                if (order.progress === OrderProgress.CANCELED) {
                    R.style.AddressView_Canceled
                } else {
                    R.style.AddressView_Inactive
                }
            }

            val addressView = AddressView(context, null, style)
            addressView.setPadding(0, 0, 0, 0)
            // Passes the zero-based position i along with the three address texts.
            addressView.setAddress(i, address.title(), address.subtitle(), address.details())
            parent.addView(addressView)

            i++
        }
    }

    /**
     * Only rebinds the first OrderItem with this id through notifyItemChanged; an id not in the
     * list does nothing.
     */
    fun scrollToOrder(orderId: Long) {
        val i = items.indexOfFirst { it is OrderItem && it.order.orderId == orderId }
        if (i != -1) notifyItemChanged(i)
    }

    /**
     * A full rebind is used because the selection changes the old and new highlighted rows and the
     * labels of other executing rows; selecting the same id again does nothing.
     */
    fun selectOrder(orderId: Long) {
        if (selectedOrderId != orderId) {
            selectedOrderId = orderId

            notifyDataSetChanged()
        }
    }

    /**
     * No notify call is made here, so the RecyclerView sees the new rows only after a later
     * notification such as the one in selectOrder.
     */
    fun setOrders(orders: List<Order>) {
        items.clear()

        orders.forEach { items += OrderItem(it) }
    }

    /**
     * Returns null for a position out of range and for a row that is not an order.
     */
    fun getOrderAt(position: Int): Order? = items.getOrNull(position)?.let { (it as? OrderItem)?.order }

    /**
     * Orders that are neither COMPLETED nor CANCELED get the executing card; finished orders and
     * any other item kind get the rating card.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is TextItem -> textType

            is OrderItem -> if (!(item.order.progress === OrderProgress.COMPLETED || item.order.progress === OrderProgress.CANCELED)) {
                orderType
            } else {
                ratingType
            }

            else -> ratingType
        }
    }

    /**
     * The holder type and the item type are checked together, so a mismatched pair is left unbound
     * rather than throwing a cast error.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (holder is OrderViewHolder) {
            if (item is OrderItem) {
                holder.bind(item.order)
            }
        } else if (holder is RatingViewHolder) {
            if (item is OrderItem) {
                holder.bind(item.order)
            }
        } else if (holder is TextViewHolder) {
            if (item is TextItem) {
                holder.bindText(item.text)
            }
        }
    }

    /**
     * Each type inflates its own view binding; an unknown id falls through to the rating card, as
     * it does in getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == orderType) {
            val binding = CellOrdersExecutingBinding.inflate(inflater, parent, false)
            OrderViewHolder(binding)
        } else if (viewType == textType) {
            val binding = CellOrderTextBinding.inflate(inflater, parent, false)
            TextViewHolder(binding)
        } else {
            val binding = CellOrderRatingBinding.inflate(inflater, parent, false)
            RatingViewHolder(binding)
        }
    }

    override fun getItemCount() = items.size

    open class ListItem

    class TextItem(val text: String) : ListItem()

    class OrderItem(val order: Order) : ListItem()

    /**
     * The root of the cell binding is itself the text view, so the text is set on it directly.
     */
    inner class TextViewHolder(private val binding: CellOrderTextBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindText(text: String) {
            binding.root.text = text
        }
    }

    inner class OrderViewHolder(private val binding: CellOrdersExecutingBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Listeners are set once per holder and report the row view, not the order; each pay
         * button also passes the method that was tapped.
         */
        init {
            binding.root.setOnClickListener { onItemClick(binding.root) }

            binding.lifepayButton.setOnClickListener { onPayClick(binding.root, PaymentLauncher.PayMethod.LIFEPAY) }
            binding.tap2GoButton.setOnClickListener { onPayClick(binding.root, PaymentLauncher.PayMethod.TAP2GO) }
        }

        /**
         * The confirm time and the pay block are hidden first, so a recycled row never keeps them
         * from an earlier order; the branches below show them again only where they apply.
         */
        fun bind(order: Order) {
            binding.timeToConfirmText.visibility = View.GONE
            binding.payViaParent.visibility = View.GONE

            val nb = order.category

            // Among executing orders, the selected one is labelled as now executing, unless the
            // driver is CONDITIONALLY_FREE, with a truck or taxi icon chosen by app type.
            if (nb === OrderCategory.EXECUTING) {
                if (order.orderId == selectedOrderId && AppConfig2.driverStatus() != DriverStatus.CONDITIONALLY_FREE) {
                    binding.viewTvOrderType.setText(R.string.order_type_now_executing)

                    binding.viewTvOrderType.setDrawables(
                        end = if (AccountManager.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK)) {
                            R.drawable.ic_car_gruz_22px
                        } else {
                            R.drawable.ic_car_taxi_22dp
                        }
                    )

                    // The terminal pay block appears only when the feature flag is on and
                    // PaymentLauncher.isCardInCar holds for the order. Each button appears only if
                    // its method is available, and an empty method list hides the whole block.
                    if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.ORDER_PAY_WITH_TERMINALS) && PaymentLauncher.isCardInCar(
                            order
                        )
                    ) {
                        val availablePayMethods = PaymentLauncher.availablePayMethods(context)
                        if (availablePayMethods.isNotEmpty()) {
                            binding.payViaParent.visibility = View.VISIBLE

                            binding.lifepayButton.visibility =
                                if (PaymentLauncher.PayMethod.LIFEPAY in availablePayMethods) View.VISIBLE else View.GONE

                            binding.tap2GoButton.visibility =
                                if (PaymentLauncher.PayMethod.TAP2GO in availablePayMethods) View.VISIBLE else View.GONE
                        } else {
                            binding.payViaParent.visibility = View.GONE
                        }
                    } else {
                        binding.payViaParent.visibility = View.GONE
                    }
                } else {
                    // For cargo or tow-truck app types, when exactly one order in the list is
                    // EXECUTING, the label and its icon are cleared; otherwise the row is labelled
                    // as the next order.
                    if (AccountManager.isAnyOfAppTypes(OrderType.GRUZ, OrderType.TOW_TRUCK) &&
                        items.count { it is OrderItem && it.order.progress === OrderProgress.EXECUTING } == 1
                    ) {
                        binding.viewTvOrderType.text = ""

                        binding.viewTvOrderType.setDrawables(end = -1)
                    } else {
                        binding.viewTvOrderType.setText(R.string.order_type_next_order)

                        binding.viewTvOrderType.setDrawables(end = R.drawable.ic_fast_forward_22dp)
                    }
                }
            } else if (order.category === OrderCategory.BOOK) {
                binding.viewTvOrderType.setText(R.string.order_type_book_text)

                binding.viewTvOrderType.setDrawables(end = R.drawable.ic_lock_22dp)

                // A booked order with no scheduled time shows no confirm text; a time today is
                // shown as a clock time, and any other day as a date.
                val time = order.scheduledTime

                if (time != null) {
                    val text =
                        if (DateUtils.getDayRelation(time) == DateUtils.DayRelation.TODAY) {
                            Formatters.instance.timeFormatter().format(time, TimeProvider.zone())
                        } else {
                            Formatters.instance.dateFormatter().format(time, TimeProvider.zone())
                        }

                    binding.timeToConfirmText.visibility = View.VISIBLE

                    binding.timeToConfirmText.text = context.getString(R.string.confirm_book_in, text)
                }
            } else {
                binding.viewTvOrderType.setText(R.string.order_type_next_order)

                binding.viewTvOrderType.setDrawables(end = R.drawable.ic_fast_forward_22dp)
            }

            // The stroke follows the same selection rule as the now-executing label above.
            binding.strokeView.visibility =
                if (order.orderId == selectedOrderId && AppConfig2.driverStatus() != DriverStatus.CONDITIONALLY_FREE) View.VISIBLE else View.GONE

            // Details line: an urgent executing order shows an urgent text, with its time if the
            // flag is on. The selected executing order shows its plain time unless the driver
            // status is NOT_ARRIVED or CONDITIONALLY_FREE. Every other case shows the time
            // relative to now.
            if (order.category === OrderCategory.EXECUTING && order.isUrgent) {
                if (FeatureFlags.featureEnabled(FeatureFlags.FeatureFlag.RUSH_ORDER_SHOW_TIME)) {
                    binding.orderDetailsText.text = context.getString(
                        R.string.orders_pool_urgent,
                        Formatters.instance.timeFormatter().format(order.time, TimeProvider.zone())
                    )
                } else {
                    binding.orderDetailsText.setText(R.string.urgent_order)
                }
            } else if (order.category === OrderCategory.EXECUTING && order.orderId == selectedOrderId && AppConfig2.driverStatus() !=
                DriverStatus.NOT_ARRIVED && AppConfig2.driverStatus() != DriverStatus.CONDITIONALLY_FREE
            ) {
                binding.orderDetailsText.text =
                    Formatters.instance.timeFormatter().format(order.time, TimeProvider.zone())
            } else {
                val time = Formatters.instance.timeFormatter().format(order.time, TimeProvider.zone())

                // seconds until the order time, negative when it is already late
                val dt = ((order.time.timeInMillis - TimeProvider.currentMillis()) / 1000L).toInt()

                // A late order shows its delay. Today and less than 3 hours (10800 s) away shows a
                // countdown, later today shows the time, and tomorrow uses the tomorrow text;
                // anything else gets a full date. For example, dt = 5400 today gives the via text
                // with 5400 s, and dt = -120 gives the tardiness text with 120 s.
                binding.orderDetailsText.text = if (dt < 0) {
                    context.getString(
                        R.string.orders_pool_time_tardiness,
                        time,
                        Formatter.TimeFormatter.instance.formatShortDuration(context, abs(dt))
                    )
                } else when (DateUtils.getDayRelation(order.time)) {
                    DateUtils.DayRelation.TODAY -> if (dt < TimeUnit.HOURS.toSeconds(3L)) {
                        context.getString(
                            R.string.orders_pool_time_via,
                            time,
                            Formatter.TimeFormatter.instance.formatShortDuration(context, dt)
                        )
                    } else {
                        context.getString(R.string.orders_pool_time_today, time)
                    }
                    DateUtils.DayRelation.TOMORROW -> context.getString(R.string.orders_pool_time_tomorrow, time)
                    else -> Formatters.instance.dateFormatter().format(order.time, TimeProvider.zone())
                }
            }

            renderAddresses(binding.viewAddressesParent, order)
        }
    }

    inner class RatingViewHolder(private val binding: CellOrderRatingBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener { onItemClick(binding.root) }

            // The bar is reset to 0 after every change. The reset fires this listener again with
            // from_user false, so it is not reported, and each tap sends exactly one rating and
            // leaves the bar empty.
            binding.ratingBar.setOnRatingBarChangeListener { rating_bar, rating, from_user ->
                if (from_user) {
                    onRate(binding.root, rating.toInt())
                }

                rating_bar.setRating(0f)
            }
        }

        fun bind(order: Order) {
            // A canceled order hides its price and time; any other progress shows both again, so
            // recycled rows are always set.
            if (order.progress === OrderProgress.CANCELED) {
                binding.priceText.visibility = View.GONE
                binding.timeText.visibility = View.GONE
            } else {
                binding.priceText.visibility = View.VISIBLE
                binding.timeText.visibility = View.VISIBLE

                binding.priceText.text = Formatter.Builder(order.price).setExplodeWithSpace(false).toDisplayText()

                binding.timeText.text = Formatters.instance.dateFormatter().format(order.time, TimeProvider.zone())
            }

            binding.payButton.visibility = if (order.isPayable) View.VISIBLE else View.GONE

            renderAddresses(binding.viewAddressesParent, order)

            // The double negation reduces to this: show the rating block only when rating settings
            // are enabled and OrderRating.canRate allows this order.
            if (!(!AppComponents.ratingSettings().isEnabled() || !OrderRating.canRate(order))) {
                binding.ratingParent.visibility = View.VISIBLE
            } else {
                binding.ratingParent.visibility = View.GONE
            }
        }
    }
}
