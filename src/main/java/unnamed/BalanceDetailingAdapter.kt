/*
 * Fills cells of one layout from a list of balance operations, choosing the title, note, amount
 * and balance text by each item's runtime type and the current detailing mode. Callers fill the
 * public items list through replaceItems or addItems and set the mode with setMode. None of these
 * notify RecyclerView, so the caller must trigger a refresh.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.BalancePresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class BalanceDetailingAdapter(
    val context: Context,
    val onClick: ((View) -> Unit)? = null
) : RecyclerView.Adapter<BalanceDetailingAdapter.DetailViewHolder>() {

    /**
     * DEFAULT and FILTER_ORDERS are handled alike here; only GROUP_ORDERS_DETAILS changes padding,
     * balance text and note visibility.
     */
    enum class DetailingMode {
        DEFAULT,
        FILTER_ORDERS,
        GROUP_ORDERS_DETAILS
    }

    private val inflater = LayoutInflater.from(context)
    val items = arrayListOf<BalanceOperation>()
    private var mode = DetailingMode.DEFAULT

    /**
     * Amounts below zero use the negative color; zero and positive amounts use the positive color.
     */
    private val positiveColor = ResourceHelper.getColor(context, R.color.default_positive_color)
    private val negativeColor = ResourceHelper.getColor(context, R.color.default_negative_color)

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Title and time are nullable lookups, so the layout may leave them out and every write to
        // them uses a safe call.
        val titleView: FontableTextView? = itemView.findViewById(R.id.view_tv_title)
        val noteView: FontableTextView = itemView.findViewById(R.id.view_tv_note)
        val timeView: FontableTextView? = itemView.findViewById(R.id.view_tv_time)
        val moreView: View = itemView.findViewById(R.id.view_iv_more)
        val amountView: FontableTextView = itemView.findViewById(R.id.view_tv_amount)
        val balanceView: FontableTextView = itemView.findViewById(R.id.view_tv_balance)

        init {
            // The mode is read only when the holder is created, so a later setMode does not change
            // the side padding of holders already built.
            if (mode == DetailingMode.GROUP_ORDERS_DETAILS) itemView.setPadding(0, itemView.paddingTop, 0, itemView.paddingBottom)
            // The listener is attached only when onClick was given, and it receives the clicked
            // cell view, not the item or its position.
            if (onClick != null) itemView.setOnClickListener { onClick.invoke(it) }
        }
    }

    fun replaceItems(data: List<BalanceOperation>) {
        this.items.clear()
        this.items.addAll(data)
    }

    fun addItems(data: List<BalanceOperation>) {
        this.items.addAll(data)
    }

    /**
     * Only the stored value changes; cells pick it up on their next bind, and the padding applies
     * only to holders created afterwards.
     */
    fun setMode(mode: DetailingMode) {
        this.mode = mode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = DetailViewHolder(
        inflater.inflate(R.layout.cell_balance_detailing, parent, false)
    )

    /**
     * Every branch sets title, note and visibilities explicitly, because recycled holders would
     * otherwise keep values from a previous item.
     */
    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val item = items[position]
        val tz = Session.getTimeZone()

        // Date and time are formatted in the session time zone and stacked on two lines.
        holder.timeView?.text = AppComponents.getDateFormatter().format(item.operationDate, tz) + "\n" +
                AppComponents.getTimeFormatter().format(item.operationDate, tz)

        // Configure view for group
        val isOperationGroup = item is OperationGroup
        if (isOperationGroup) {
            holder.titleView?.setText(R.string.order)

            holder.noteView.visibility = View.VISIBLE
            holder.noteView.text = if (item.title.isNotEmpty()) item.title else ""
        }
        // Configure view for order
        else if (item is OrderBalanceItem) {
            holder.titleView?.text = if (item.isRecalculated)
                context.getString(R.string.recalculate_order)
            else
                context.getString(R.string.order)
        }
        // Configure view for order-status item
        else if (item is OrderStatusItem) {
            val title = when {
                // Flag 4 is checked before flag 2, so an item with both flags gets the
                // changed-order title.
                FlagUtils.hasFlag(item.statusFlags, 4) ->
                    context.getString(R.string.order_has_changed)

                FlagUtils.hasFlag(item.statusFlags, 2) ->
                    context.getString(R.string.order_has_canceled)

                else -> context.getString(R.string.order)
            }
            holder.titleView?.text = title
        }
        // Other item corresponds to BalanceOperation
        else {
            // A BalanceTransaction of any other type, and any other item class, gets an empty
            // title.
            val title = when {
                item is BalanceTransaction && item.type == BalancePresenter.BalanceFilter.REFILL ->
                    context.getString(R.string.refill)

                item is BalanceTransaction && item.type == BalancePresenter.BalanceFilter.WRITE_OFF ->
                    context.getString(R.string.write_off)

                // Other type, do'nt handle it
                else -> ""
            }

            holder.titleView?.text = title
        }

        // Configure content-view depending on type
        if (isOperationGroup) {
            // Groups show only the more indicator; amount and balance are hidden, and the note
            // keeps the group title set above.
            holder.moreView.visibility = View.VISIBLE
            holder.amountView.visibility = View.GONE
            holder.balanceView.visibility = View.GONE
        } else {
            holder.moreView.visibility = View.GONE
            holder.amountView.visibility = View.VISIBLE
            holder.balanceView.visibility = View.VISIBLE

            // Example: amount 150 gets the positive color and a leading "+", while amount 0 gets
            // the positive color and no "+"; for negative amounts no sign is added here.
            holder.amountView.setTextColor(if (item.amount < 0) negativeColor else positiveColor)
            holder.amountView.text =
                "${if (item.amount > 0) "+" else ""}${PriceFormatter.Price(item.amount).setExplodeWithSpace(false).toDisplayText()}"

            // In grouped details the cell shows the previous and new balance joined by " » " and
            // hides the note.
            if (mode === DetailingMode.GROUP_ORDERS_DETAILS) {
                holder.balanceView.text = PriceFormatter.Price(item.prevBalance).setExplodeWithSpace(false).toDisplayText() +
                        " » " + PriceFormatter.Price(item.newBalance).setExplodeWithSpace(false).toDisplayText()
                holder.noteView.visibility = View.GONE
            } else {
                holder.balanceView.text = PriceFormatter.Price(item.newBalance).setExplodeWithSpace(false).toDisplayText()

                // Order-note
                when (item) {
                    is OrderBalanceItem -> {
                        holder.noteView.visibility = View.VISIBLE
                        holder.noteView.setText(item.note)
                    }

                    is OrderStatusItem -> {
                        holder.noteView.visibility = View.VISIBLE
                        holder.noteView.setText(item.note)
                    }

                    else -> {
                        // Balance-operation note
                        val note = (item as? BalanceTransaction)?.note
                        // Null and empty notes both hide the note view, and any item that is not a
                        // BalanceTransaction reaches here with a null note.
                        if (note != null && note.isNotEmpty()) {
                            holder.noteView.visibility = View.VISIBLE
                            holder.noteView.setText(note)
                        } else {
                            holder.noteView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount() = items.size
}
