/*
 * Shows a pool of orders in a RecyclerView, either as a flat list with priority orders first or
 * grouped under category headers. setOrders turns ListItem values into private header and order
 * rows held in items. getItemViewType reports 1 for headers and 0 for orders, and
 * onCreateViewHolder and onBindViewHolder use that to pick the matching holder. Card clicks go to
 * onItemClick and hide-button clicks to onHideClick. Binding reads selectedOrderId to draw a
 * border, and notifyOrderChanged and removeOrder find rows by order id.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

/**
 * compareValues ranks a null sortOrder below any non-null one, so such categories come first.
 */
private class CategoryComparator : Comparator<OrderCategory> {
    override fun compare(a: OrderCategory?, b: OrderCategory?): Int {
        return compareValues(a?.sortOrder(), b?.sortOrder())
    }
}

class OrderPoolAdapter(
    private val context: Context,
    val onItemClick: (View) -> Unit,
    val onHideClick: ((View) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val categoryViewType = 1
    private val orderViewType = 0

    private val items: ArrayList<PoolItem> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * -1 marks no selection; bind only shows the border when an order's id equals this value.
     */
    var selectedOrderId: Long = -1L

    private val firstItemPaddingPx = DimensionHelper.dpToPx(context, 6)
    private val itemPaddingPx = DimensionHelper.dpToPx(context, 20)

    /**
     * Replaces all rows without notifying the RecyclerView, so the caller must send a refresh
     * afterwards.
     */
    fun setOrders(orders: List<ListItem>, addCategory: Boolean = false) {
        items.clear()

        // A category gets a header only when at least one order matches it, and its orders keep
        // their input order.
        if (addCategory) {
            OrderCategory.entries
                .sortedWith(CategoryComparator())
                .forEach { category ->
                    val orders = orders
                        .filter { it.category() == category }
                        .map { OrderItem(it) }

                    if (orders.isNotEmpty()) {
                        items += CategoryItem(getCategoryTitleRes(category))
                        items += orders
                    }
                }
        } else {
            // Each priority order is inserted at index 0, so priority orders come out reversed:
            // input A(priority), B, C(priority) gives C, A, B.
            for (order in orders) {
                if (order.isPriority()) {
                    items.add(0, OrderItem(order))
                } else {
                    items.add(OrderItem(order))
                }
            }
        }
    }

    private fun getCategoryTitleRes(orderCategory: OrderCategory): Int {
        return when (orderCategory) {
            OrderCategory.BOOK -> R.string.orders_pool_category_book
            OrderCategory.ILS -> R.string.orders_pool_category_ils
            OrderCategory.PRE_ORDERS -> R.string.orders_pool_category_pre
            OrderCategory.PRE_ORDERS_CHECKLIST -> R.string.orders_pool_category_pre_checklist
            else -> 0
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]

        if (item is OrderItem && holder is OrderViewHolder) {
            holder.bind(item.order)
        } else if (item is CategoryItem && holder is CategoryViewHolder) {
            // Headers whose root view is not a TextView are left unbound.
            holder.textView?.run {
                setText(item.textRes)
                // Top padding is set on every bind because holders are reused: 6dp for the row at
                // position 0 and 20dp for every other header.
                setPadding(
                    paddingLeft,
                    if (position == 0) firstItemPaddingPx else itemPaddingPx,
                    paddingRight,
                    paddingBottom
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than 1 gets an order holder.
        return if (viewType == categoryViewType) {
            val view = inflater.inflate(R.layout.cell_pool_orders_category, parent, false)
            CategoryViewHolder(view)
        } else {
            val binding = OrderCellBinding.inflate(inflater, parent, false)
            OrderViewHolder(binding)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is CategoryItem) {
            categoryViewType
        } else {
            orderViewType
        }
    }

    /**
     * Only the first order row with this id is refreshed, and an unknown id does nothing.
     */
    fun notifyOrderChanged(id: Long) {
        val index = items.indexOfFirst { it is OrderItem && it.order.orderId() == id }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Only the order row is removed, so its category header stays even when no orders remain under
     * it.
     */
    fun removeOrder(id: Long) {
        val index = items.indexOfFirst { it is OrderItem && it.order.orderId() == id }
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun getOrderAt(position: Int): ListItem? {
        // Returns null for header rows and for positions outside the list.
        return (items.getOrNull(position) as? OrderItem)?.order
    }

    inner class OrderViewHolder(private val binding: OrderCellBinding)
        : RecyclerView.ViewHolder(binding.root) {

        init {
            // The whole card view is passed on, and a click does nothing when onHideClick is null.
            binding.viewContent.btnHide.setOnClickListener { onHideClick?.invoke(itemView) }
            binding.root.setOnClickListener { onItemClick(it) }
        }

        fun bind(order: ListItem) {
            // The hide button is allowed only when the adapter was given an onHideClick handler.
            OrderCardBinder.bindOrder(
                order = order,
                view = binding.viewContent,
                mode = OrderCardBinder.OrderCardMode.LIST,
                hide_btn_allowed = onHideClick != null
            )

            if (order.orderId() == selectedOrderId) {
                binding.selectionBorder.visibility = View.VISIBLE
                // A selected priority order gets the red border.
                if (order.isPriority()) {
                    binding.selectionBorder.setBackgroundResource(R.drawable.back_selected_order_stroke_red)
                } else {
                    binding.selectionBorder.setBackgroundResource(R.drawable.back_selected_order_stroke)
                }
            } else {
                binding.selectionBorder.visibility = View.GONE
            }
        }
    }

    inner class CategoryViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {
        /**
         * Null when the inflated root is not a TextView.
         */
        val textView: TextView? = itemView as? TextView
    }

    private open class PoolItem

    private class CategoryItem(val textRes: Int): PoolItem()

    private class OrderItem(val order: ListItem): PoolItem()
}
