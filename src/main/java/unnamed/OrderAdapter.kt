package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The driver's orders to pick from (SelectOrderDialog): each row is the order card of the pool
 * lists; a tap passes the row's view to [onClick].
 */
class OrderAdapter(
    context: Context,
    private val orders: List<Order>,
    private val onClick: (View) -> Unit
) : RecyclerView.Adapter<OrderAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = OrderCellBinding.inflate(inflater, parent, false)
        binding.root.setOnClickListener { onClick(it) }
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        OrderCardBinder.bindOrder(orders[position], holder.binding.viewContent, OrderCardBinder.OrderCardMode.LIST)
        holder.binding.selectionBorder.visibility = View.GONE
    }

    override fun getItemCount(): Int = orders.size

    class Holder(val binding: OrderCellBinding) : RecyclerView.ViewHolder(binding.root)
}
