/*
 * Builds each row in code as a vertical stack of name, details and price views, and fills it from
 * the shift at that position in items. The details join the hours, the offered weekday names for a
 * day-based shift, and the commission, one per line; the price text depends on the reward type.
 * Rows are clickable only when onClick is not null.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

/**
 * The paid shifts of one tab of PaidShiftsActivity: per shift its name, hours (and the weekdays
 * of a shift sold by day), commission and price. On the offers tab a tap on a shift reports it to
 * [onClick] (buying); bought shifts are only shown.
 */
class PaidShiftsAdapter(
    private val context: Context,
    private val type: Type,
    private val onClick: ((PaidShift) -> Unit)? = null
) : RecyclerView.Adapter<PaidShiftsAdapter.ShiftViewHolder>() {

    enum class Type { BOUGHT, OFFERS }

    private val items = ArrayList<PaidShift>()
    /**
     * Read once per adapter; its index i is tested against bit i of a shift's day mask.
     */
    private val weekDays = FormatUtils.getShortWeekdays2()

    /** Replaces the shifts; the caller notifies the list. */
    fun setItems(data: List<PaidShift>) {
        // The click listener reads this same list, so a click between setItems and the notify
        // already resolves against the new items.
        items.clear()
        items.addAll(data)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftViewHolder {
        val padding = DimensionHelper.dpToPx(context, 16)
        val name = TextView(context).apply {
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        }
        val details = TextView(context)
        val price = TextView(context).apply { textSize = 16f }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(name)
            addView(details)
            addView(price)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return ShiftViewHolder(row, name, details, price)
    }

    override fun onBindViewHolder(holder: ShiftViewHolder, position: Int) {
        val shift = items[position]
        holder.nameView.text = shift.name
        val lines = ArrayList<String>()
        lines += shift.timeText(context)
        if (shift.scheduleType == PaidShift.ScheduleType.DAYS_OF_WEEK) {
            // A null mask adds no weekday line; for example, mask 5 sets bits 0 and 2, which gives
            // the first and third entries of weekDays joined by commas.
            shift.selectedDays?.let { mask ->
                lines += weekDays.filterIndexed { index, _ -> BitMask.isBitSet(mask.toLong(), index) }.joinToString(", ")
            }
        }
        lines += context.getString(R.string.commision) + " " + NumberFormatter.formatNumber(shift.commissionPercent) + "%"
        holder.detailsView.text = lines.joinToString("\n")
        holder.priceView.text = when (shift.rewardType) {
            PaidShift.RewardType.FOR_MONEY -> NumberFormatter.Price(shift.value).setExplodeWithSpace(false).toDisplayText()
            // The count picks the plural form and also fills the number into the text.
            PaidShift.RewardType.FOR_BALLS -> context.resources.getQuantityString(R.plurals.balls_count, shift.value, shift.value)
            PaidShift.RewardType.UNKNOWN -> shift.value.toString()
        }
        // Bought shifts show no price, and GONE also frees the space of the price in the row.
        holder.priceView.visibility = if (type == Type.OFFERS) View.VISIBLE else View.GONE
    }

    inner class ShiftViewHolder(
        view: View,
        val nameView: TextView,
        val detailsView: TextView,
        val priceView: TextView
    ) : RecyclerView.ViewHolder(view) {
        init {
            if (onClick != null) {
                view.setOnClickListener {
                    // adapterPosition is -1 while the row has no position, and getOrNull then
                    // returns null, so such a click is ignored instead of throwing.
                    items.getOrNull(adapterPosition)?.let { onClick.invoke(it) }
                }
            }
        }
    }
}
