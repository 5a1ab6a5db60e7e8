/*
 * Shows a rating history in a RecyclerView, interleaving date headers with rating rows. submitData
 * flattens entries into a private list of DateItem and RatingItem. It inserts a header before the
 * first entry and wherever the day of year differs from the previous entry, and precomputes each
 * row's arrow direction. getItemViewType chooses the layout from the item class. onBindViewHolder
 * fills rating rows with date, description, value and a colored arrow, and fills headers with the
 * today or yesterday string or a formatted day.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class RatingHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    private val items: ArrayList<RatingHistoryItem> = ArrayList()

    private val dateFormatter = AppComponents.dateTimeFormatter()
    private var positiveColor = ColorResolver.getColor(context, R.color.default_positive_color)
    private var negativeColor = ColorResolver.getColor(context, R.color.default_negative_color)

    /**
     * Rebuilds items from data in the given order; an empty list leaves items empty. Example:
     * entries on days of year 10, 10, 11 become header, row, row, header, row.
     */
    fun submitData(data: List<RatingEntry>) {
        items.clear()

        if (data.isEmpty()) return

        // Marks the last index. The short-circuit check below uses it so data[index + 1] is read
        // only when a next entry exists.
        val maxElem = data.size

        data.forEachIndexed { index, item ->

            val prevDate =
                    if (index != 0) data.getOrNull(index - 1)?.date else null

            // Need to add date for new day
            if (index == 0 || prevDate?.get(Calendar.DAY_OF_YEAR) != item.date.get(Calendar.DAY_OF_YEAR)) {
                // Only DAY_OF_YEAR is compared, so adjacent entries share a header whenever that
                // field matches.
                items.add(DateItem(item.date))
            }

            // The last entry counts as increased; others compare with the next entry
            val valueIncreased = index >= maxElem - 1 || item.rating >= data[index + 1].rating

            // Example: ratings 5, 4, 4 give up, up, up, because 5 ≥ 4, 4 ≥ 4, and the last one
            // counts as up. Ratings 3, 4 give down, then up.
            items.add(RatingItem(item, valueIncreased))
        }
    }

    /**
     * viewType comes from getItemViewType: rating rows get the history cell, and everything else
     * gets the category cell used as a date header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_CATEGORY) {
            val v = inflater.inflate(R.layout.cell_category_base, parent, false)
            CategoryViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.cell_rating_ap_history, parent, false)
            RatingViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside items bind nothing instead of throwing.
        val item = items.getOrNull(position) ?: return

        // Both holder and item type are checked; a mismatched pair leaves the holder showing its
        // previous content.
        if (holder is RatingViewHolder) {
            if (item is RatingItem) {

                // Formats the entry's Calendar with the app's shared date-time formatter.
                holder.dateView.text = dateFormatter.format(item.model.date.time)
                holder.descrView.text = getRatingDescription(item.model.type)
                holder.valueView.text = item.model.rating.toString()

                fun testTint(color: Int) {
                    holder.valueView.setTextColor(color)
                    holder.valueView.setDrawableTint(color)
                }

                // Arrow and color both follow valueIncreased from submitData: an up arrow and
                // positive color when the rating is not below the next entry's.
                if (item.valueIncreased) {
                    holder.valueView.drawableEnd(R.drawable.ic_rating_arrow_top_12px)
                    testTint(positiveColor)
                } else {
                    holder.valueView.drawableEnd(R.drawable.ic_rating_arrow_bottom_12px)
                    testTint(negativeColor)
                }

            }
        } else if (holder is CategoryViewHolder) {

            if (item is DateItem) {

                // DateUtils decides whether the header date is today or yesterday; any other day
                // goes through the app's day formatter.
                val relation = DateUtils.getDayRelation(item.date)

                // Text is set only when the inflated root is a FontableTextView; otherwise the
                // header keeps whatever text it had.
                val itemView = holder.itemView as? FontableTextView

                itemView?.let {
                    val datePart = when (relation) {
                        DateUtils.DayRelation.TODAY -> context.getString(R.string.today)
                        DateUtils.DayRelation.YESTERDAY -> context.getString(R.string.yesterday)
                        else -> AppComponents.dayFormatter().format(item.date.time)
                    }

                    itemView.text = datePart
                }

            }
        }
    }

    /**
     * Maps a numeric entry type to a string resource. Types 7 and 8 share one text, and any
     * unlisted type, such as 6, 9 or 10, gets the default.
     */
    private fun getRatingDescription(type: Int): String {
        val res = when (type) {
            1 -> R.string.rating_ap_descr1
            2 -> R.string.rating_ap_descr2
            3 -> R.string.rating_ap_descr3
            4 -> R.string.rating_ap_descr4
            5 -> R.string.rating_ap_descr5
            7, 8 -> R.string.rating_ap_descr7
            11 -> R.string.rating_ap_descr11
            12 -> R.string.rating_ap_descr12
            13 -> R.string.rating_ap_descr13
            else -> R.string.rating_ap_descr_def
        }

        return context.getString(res)
    }

    /**
     * Anything that is not a RatingItem, including a position past the end, is treated as a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position)
        return if (item is RatingItem) {
            VIEW_TYPE_RATING
        } else {
            VIEW_TYPE_CATEGORY
        }
    }

    override fun getItemCount() = items.size

    /**
     * Header color is set once when the holder is created, since binding changes only the text.
     */
    private inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            (itemView as? FontableTextView)?.setTextColor(
                    ColorResolver.getColor(
                            context,
                            R.color.base_subtext_text_color
                    )
            )
        }
    }

    /**
     * Common base so date headers and rating rows can share one list.
     */
    private open class RatingHistoryItem

    private class DateItem(val date: Calendar) : RatingHistoryItem()

    private class RatingItem(val model: RatingEntry, val valueIncreased: Boolean) : RatingHistoryItem()

    private inner class RatingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dateView = itemView.findViewById<FontableTextView>(R.id.view_tv_date)
        val valueView = itemView.findViewById<FontableTextView>(R.id.view_tv_value)
        val descrView = itemView.findViewById<FontableTextView>(R.id.view_tv_descr)
    }

    companion object {
        private const val VIEW_TYPE_RATING = 0
        private const val VIEW_TYPE_CATEGORY = 1
    }

}
