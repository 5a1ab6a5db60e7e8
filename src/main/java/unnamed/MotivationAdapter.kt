/*
 * Feeds a RecyclerView with a flat list of rows that mixes section titles and motivation programme
 * cards. Callers fill the list through updateItems (grouped under titles) or setItems (no titles),
 * and both replace the whole list and notify. getItemViewType maps title rows to the category type
 * and all other rows to the item type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder builds each card's title, description, steps and progress from its
 * MotivationItem. The optional click callback is attached once per item holder when it is created,
 * not on each bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import java.util.Locale

/**
 * onItemClick receives the clicked card's root view; when it is null, no click listener is set on
 * any card.
 */
class MotivationAdapter(
    private val context: Context,
    private val onItemClick: ((View) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Indexed as weekDays[v - 1] in onBindViewHolder, so weekday number 1 reads element 0.
     */
    private val weekDays = FormatUtils.getShortWeekdays2()
    /**
     * The two view type values, compared in onCreateViewHolder and returned by getItemViewType.
     */
    private val itemViewType: Int = 0
    private val categoryViewType: Int = 1
    /**
     * Backing list for every adapter position; both update methods clear it before refilling it.
     */
    private val data = ArrayList<Row>()

    /**
     * Working items come first under their own title, then all items under theirs, and an empty
     * list adds neither its title nor rows. For example, 2 working and 3 all items give 7 rows:
     * title, 2 cards, title, 3 cards.
     */
    fun updateItems(all: List<MotivationItem>, working: List<MotivationItem>) {
        this.data.clear()
        if (working.isNotEmpty()) {
            data.add(TitleRow(R.string.motivation_working_now))
            data.addAll(working.map { MotivationRow(it, true) })
        }
        if (all.isNotEmpty()) {
            data.add(TitleRow(R.string.motivation_all))
            data.addAll(all.map { MotivationRow(it, false) })
        }
        notifyDataSetChanged()
    }

    /** The programmes running now, without section titles (the map's carousel). */
    fun setItems(working: List<MotivationItem>) {
        // Rows are marked workingNow, so their titles get the start and end date format.
        data.clear()
        data.addAll(working.map { MotivationRow(it, true) })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (categoryViewType == viewType) {
            CategoryViewHolder(inflater.inflate(R.layout.cell_new_motivation_category, parent, false))
        } else {
            // The listener is set here rather than in onBindViewHolder, so recycled holders keep
            // it without being reassigned.
            ItemViewHolder(inflater.inflate(R.layout.cell_new_motivation_item, parent, false))
                .also { holder -> onItemClick?.let { click -> holder.itemView.setOnClickListener(click) } }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on the row's class.
        return if (data[position] is TitleRow) {
            categoryViewType
        } else {
            itemViewType
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = data[position]
        if (row is TitleRow) {
            // The text is set only when the category layout's root view is a TextView.
            if (holder is CategoryViewHolder) {
                (holder.itemView as? TextView)?.setText(row.textRes)
            }
            // Title rows stop here so they skip all the card binding below.
            return
        }
        if (row is MotivationRow && holder is ItemViewHolder) {
            val start = row.item.startDate
            val end = row.item.endDate

            // Used as an expression, so this when has to cover every PayoutType value; the result
            // is the base title that later steps extend.
            var title = when (row.item.payout_type) {
                MotivationItem.PayoutType.SURCHARGE ->
                    context.getString(R.string.motivation_surcharge_name)
                MotivationItem.PayoutType.GUARANTEE_BY_DRIVER_INCOME ->
                    context.getString(R.string.motivation_guarantee_by_driver_income_name)
                MotivationItem.PayoutType.GUARANTEE_BY_TOTAL_SUM ->
                    context.getString(R.string.motivation_guarantee_by_total_sum_name)
                MotivationItem.PayoutType.COMMISSION_REDUCTION ->
                    context.getString(R.string.motivation_commission_reduction_name)
                MotivationItem.PayoutType.COMMISSION_REDUCTION_STEPWISE ->
                    context.getString(R.string.motivation_commission_reduction_stepwise_name)
            }

            // A working row appends "start - end" only when both dates exist; otherwise its title
            // stays bare.
            if (row.workingNow) {
                if (start != null && end != null) {
                    val sb: StringBuilder = StringBuilder(title)
                        .append(" ")
                    val formatter =
                        if (start.date == end.date) DateFormatters.sameDayFormatter() else DateFormatters.rangeFormatter()
                    sb.append(formatter.format(start))
                        .append(" - ")
                        .append(formatter.format(end))
                    title = sb.toString()
                }
            } else if (!row.item.customStart.isNullOrEmpty() && !row.item.customEnd.isNullOrEmpty()) {
                if (start != null && end != null) {
                    val sb: StringBuilder = StringBuilder(title)
                        .append(" ")
                    val formatter = DateFormatters.dateFormatter()
                    sb.append(formatter.format(start))
                        .append(" ")
                        .append(row.item.customStart)
                        .append(" - ")
                        .append(formatter.format(end))
                        .append(" ")
                        .append(row.item.customEnd)
                    title = sb.toString()
                } else {
                    val sb: StringBuilder = StringBuilder(title)
                    title = sb.append(" ")
                        .append(row.item.customStart)
                        .append(" - ")
                        .append(row.item.customEnd)
                        .toString()
                }
            }

            // The weekday suffix is added only to WEEKLY or BY_WEEK_DAYS plans that list day
            // numbers. For example, [1, 3] appends weekDays[0] and weekDays[2], upper-cased and
            // joined with ", ".
            if (row.item.weekDayNumbers.isNotEmpty() &&
                (row.item.planPeriod == MotivationItem.PlanPeriod.WEEKLY || row.item.planPeriod == MotivationItem.PlanPeriod.BY_WEEK_DAYS)) {
                val sb: StringBuilder = StringBuilder(title)
                // No leading space is added when the title is still empty.
                if (sb.isNotEmpty()) {
                    sb.append(" ")
                }
                // week day numbers start at 1
                title = sb.append(row.item.weekDayNumbers.joinToString(", ") { v -> weekDays[v - 1].uppercase(Locale.ROOT) })
                    .toString()
            }

            holder.titleView.text = title

            // Visibility is set in both branches because recycled holders would otherwise keep a
            // previous card's state.
            if (row.item.name.isNotEmpty()) {
                holder.nameView.visibility = View.VISIBLE
                holder.nameView.text = row.item.name
            } else {
                holder.nameView.visibility = View.GONE
            }

            val description = buildCommissionText(row.item)
            if (description.isNotEmpty()) {
                holder.descriptionView.visibility = View.VISIBLE
                holder.descriptionView.text = description
            } else {
                holder.descriptionView.visibility = View.GONE
            }

            val stepsText = buildStepsText(row.item)
            if (stepsText.isNotEmpty()) {
                holder.categoryView.visibility = View.VISIBLE
                holder.plansView.visibility = View.VISIBLE
                // The heading reads as next steps when progress exists, because buildStepsText
                // then drops the steps already completed.
                holder.categoryView.setText(if (row.item.progress != null) R.string.motivation_next_steps else R.string.motivation_steps)
                holder.plansView.text = stepsText
            } else {
                holder.categoryView.visibility = View.GONE
                holder.plansView.visibility = View.GONE
            }

            val progress = row.item.progress
            if (progress != null) {
                holder.currentProgressParent.visibility = View.VISIBLE
                // The two commission reduction types show the next step value as a percent; the
                // other types show it as a price.
                if (row.item.payout_type == MotivationItem.PayoutType.COMMISSION_REDUCTION ||
                    row.item.payout_type == MotivationItem.PayoutType.COMMISSION_REDUCTION_STEPWISE) {
                    holder.currentSumView.text = "${progress.nextStep.value}%"
                } else {
                    holder.currentSumView.text = NumberFormatter.Price(progress.nextStep.value).setExplodeWithSpace(false).toDisplayText()
                }
                holder.progressBar.max = progress.nextStep.amount
                // The bar is capped at the target while the text shows the raw count. For example,
                // current 12 and target 10 gives a full bar and "12 / 10".
                holder.progressBar.progress = progress.currentValue.coerceAtMost(progress.nextStep.amount)
                // Order plans show plain counts. The other plans scale both values by 60 before
                // formatting them as durations, the same scaling buildStepsText uses.
                if (row.item.plan_type == MotivationItem.PlanType.ORDERS) {
                    holder.currentView.text = "${progress.currentValue} / ${progress.nextStep.amount}"
                } else {
                    val formatter = NumberFormatter.TimeFormatter
                    holder.currentView.text = "${formatter.formatShortDuration(context, progress.currentValue * 60)} / ${formatter.formatShortDuration(context, progress.nextStep.amount * 60)}"
                }
            } else {
                holder.currentProgressParent.visibility = View.GONE
            }
        }
    }

    /**
     * Builds up to two lines joined by a newline: the commission percent only when it is above 0,
     * and the partner commission line when that flag is set. With neither, the result is empty and
     * the description view is hidden.
     */
    fun buildCommissionText(item: MotivationItem): String {
        val text = ArrayList<String>()
        if ((item.commission > 0)) {
            text.add("${context.getString(R.string.commision)} ${NumberFormatter.formatOneDecimal(item.commission)}%")
        }
        if (item.hasPartnerCommission) {
            text.add("+ ${context.getString(R.string.partner_commision_full)}")
        }
        return text.joinToString(separator = "\n")
    }

    /**
     * Skips the first completedSteps steps, or none when progress is null, and formats each
     * remaining step as "amount — value". Non-breaking spaces keep each pair together, and the
     * pairs are joined with ", ". For example, with 3 steps and completedSteps 1, only steps 2 and
     * 3 appear. An empty result hides the steps views.
     */
    fun buildStepsText(motive: MotivationItem): String {
        val progress = motive.progress
        val stepsText = ArrayList<String>()
        motive.planSteps.forEachIndexed { index, planStep ->
            if (index >= (progress?.completedSteps ?: 0)) {
                val planName = if (motive.plan_type == MotivationItem.PlanType.ORDERS) {
                    context.resources.getQuantityString(R.plurals.orders_plurals, planStep.amount, planStep.amount)
                } else {
                    NumberFormatter.TimeFormatter.formatShortDuration(context, planStep.amount * 60)
                }
                if (motive.payout_type == MotivationItem.PayoutType.COMMISSION_REDUCTION ||
                    motive.payout_type == MotivationItem.PayoutType.COMMISSION_REDUCTION_STEPWISE
                ) {
                    stepsText.add("$planName\u00A0—\u00A0${planStep.value}%")
                } else {
                    stepsText.add("$planName\u00A0—\u00A0${NumberFormatter.Price(planStep.value).setExplodeWithSpace(false).toDisplayText()}")
                }
            }
        }
        return stepsText.joinToString(", ")
    }

    /**
     * Common base that lets both row kinds share one list; positions are told apart by is checks
     * on the subclasses.
     */
    open class Row

    class TitleRow(
        @StringRes val textRes: Int
    ) : Row()

    /**
     * workingNow picks which date format onBindViewHolder appends to the title.
     */
    class MotivationRow(
        val item: MotivationItem,
        val workingNow: Boolean
    ) : Row()

    /**
     * Has no fields; binding reads its itemView directly.
     */
    inner class CategoryViewHolder(item_view: View) : RecyclerView.ViewHolder(item_view)

    /**
     * Looks up every child view once per holder, so binding does not search the view tree again.
     */
    inner class ItemViewHolder(item_view: View) : RecyclerView.ViewHolder(item_view) {

        val titleView: TextView = item_view.findViewById(R.id.view_tv_title)
        val nameView: TextView = item_view.findViewById(R.id.view_tv_name)
        val descriptionView: TextView = item_view.findViewById(R.id.view_tv_description)
        val currentProgressParent: View = item_view.findViewById(R.id.view_current_progress_parent)
        val progressBar: ProgressBar = item_view.findViewById(R.id.view_pb_current)
        val currentView: TextView = item_view.findViewById(R.id.view_tv_current)
        val currentSumView: TextView = item_view.findViewById(R.id.view_tv_current_sum)
        val categoryView: TextView = item_view.findViewById(R.id.view_tv_category)
        val plansView: TextView = item_view.findViewById(R.id.view_tv_plans)
    }
}
