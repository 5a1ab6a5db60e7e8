/*
 * Shows features in a RecyclerView, grouped under headers as activated, affordable with the
 * current score, or too expensive. update() rebuilds one flat list of header and feature items and
 * redraws everything. getItemViewType maps headers to 0 and features to 1, and onCreateViewHolder
 * uses the same numbers to pick a layout. The stored score drives both the grouping and the
 * binding, which dims rows, enables the buy button and colours the cost. Click listeners find the
 * row through the RecyclerView captured on attach and pass the feature id or share data to the
 * constructor callbacks.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.LeaguePresenter

/**
 * Список возможностей.
 */
class LeagueAdapter(private val context: Context,
                    val onBuy: (service: String) -> Unit,
                    val onShareData: (data: String) -> Unit,
                    val onDelete: (delete: String) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept after update() so that onBindViewHolder makes the same affordability checks as the
     * grouping.
     */
    private var score: Int = 0
    /**
     * Top padding for every header except the first; 22 dp is converted to pixels once.
     */
    private val indentPx = DisplayUtils.dpToPx(context, 22)
    private val positiveColor = ResUtils.resolveColor(context, R.color.default_positive_color)
    private val negativeColor = ResUtils.resolveColor(context, R.color.default_negative_color)
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Mixed headers and features; each index equals the adapter position, which the click handlers
     * rely on.
     */
    private val items = ArrayList<ListItem>()
    /**
     * Stays null until the adapter is attached, and until then every click is ignored.
     */
    private var recyclerView: RecyclerView? = null

    fun update(score: Int, data: List<LeaguePresenter.Feature>) {
        this.score = score
        items.clear()

        val activatedFeatures = ArrayList<LeaguePresenter.Feature>()
        val availableFeatures = ArrayList<LeaguePresenter.Feature>()
        val notAvailableFeatures = ArrayList<LeaguePresenter.Feature>()

        // The order of checks matters: a feature with any state is activated even if it costs more
        // than the score. With score 10, cost 10 and no state it counts as available, because
        // equality is enough; cost 11 makes it not available.
        data.forEach {
            when {
                it.state != null -> activatedFeatures.add(it)
                score >= it.cost -> availableFeatures.add(it)
                else -> notAvailableFeatures.add(it)
            }
        }

        // Groups are always added as activated, available, then not available, and an empty group
        // gets no header.
        if (activatedFeatures.isNotEmpty()) {
            items.add(HeaderItem(R.string.activated))
            items.addAll(activatedFeatures.map { FeatureItem(it) })
        }
        if (availableFeatures.isNotEmpty()) {
            items.add(HeaderItem(R.string.available_to_activate))
            items.addAll(availableFeatures.map { FeatureItem(it) })
        }
        if (notAvailableFeatures.isNotEmpty()) {
            items.add(HeaderItem(R.string.not_enough_balls))
            items.addAll(notAvailableFeatures.map { FeatureItem(it) })
        }

        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // An out-of-range position is not a HeaderItem, so it gets type 1.
        return if (items.getOrNull(position) is HeaderItem) 0 else 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = inflater.inflate(R.layout.cell_league_category, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.cell_league_feature, parent, false)
            FeatureViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws for a position outside items, so items must not change without a notify call.
        val listItem = items[position]
        when {
            holder is FeatureViewHolder && listItem is FeatureItem -> {
                val feature = listItem.item
                holder.tvName.text = feature.name
                // Dimmed only when the feature is neither activated nor affordable.
                holder.tvName.alpha = if (feature.state == null && score < feature.cost) 0.6f else 1.0f

                if (feature.state != null) {
                    holder.divider.visibility = View.GONE
                    holder.btnBuy.visibility = View.GONE
                    holder.tvDescription.visibility = View.VISIBLE
                    // EnabledState and UnavailableState show their until date through the shared
                    // date formatter, MessageState shows its text as it is, and any other state
                    // shows the generic on text.
                    holder.tvDescription.text = when (feature.state) {
                        is LeaguePresenter.EnabledState ->
                            context.getString(R.string.enabled_until,
                                              AppComponents.dateFormatter().format((feature.state as LeaguePresenter.EnabledState).until))
                        is LeaguePresenter.UnavailableState ->
                            context.getString(R.string.not_available_until_date,
                                              AppComponents.dateFormatter()
                                                .format((feature.state as LeaguePresenter.UnavailableState).until))
                        is LeaguePresenter.MessageState ->
                            (feature.state as LeaguePresenter.MessageState).message
                        else ->
                            context.getString(R.string.state_on)
                    }
                } else {
                    holder.divider.visibility = View.VISIBLE
                    holder.tvDescription.visibility = View.GONE
                    holder.btnBuy.visibility = View.VISIBLE
                    // Equality counts as affordable here too, so the button matches the group the
                    // feature was sorted into.
                    if (score >= feature.cost) {
                        holder.btnBuy.alpha = 1.0f
                        holder.btnBuy.isEnabled = true
                    } else {
                        holder.btnBuy.alpha = 0.6f
                        holder.btnBuy.isEnabled = false
                    }
                }

                // Cost is shown only for features that are not activated and cost more than zero,
                // so a free feature shows no price.
                if (feature.state == null && feature.cost > 0) {
                    holder.tvCost.visibility = View.VISIBLE
                    // The cost picks the plural form and also fills the placeholder, for example
                    // cost 5 gives the plural form for five.
                    holder.tvCost.text = context.resources
                        .getQuantityString(R.plurals.balls_count, feature.cost, feature.cost)
                    holder.tvCost.setTextColor(if (score >= feature.cost) positiveColor else negativeColor)
                } else {
                    holder.tvCost.visibility = View.GONE
                }

                // Share and delete buttons appear or hide together, and they appear only when the
                // state carries non-empty share data.
                if (feature.state != null && !feature.state?.shareData.isNullOrEmpty()) {
                    holder.btnShareData.visibility = View.VISIBLE
                    holder.btnDelete.visibility = View.VISIBLE
                } else {
                    holder.btnShareData.visibility = View.GONE
                    holder.btnDelete.visibility = View.GONE
                }
            }
            // A holder whose type does not match its item is left unbound.
            holder is CategoryViewHolder && listItem is HeaderItem -> {
                (holder.itemView as? TextView)?.let {
                    it.setText(listItem.textRes)
                    // The first row gets no top padding so that the list starts flush, and later
                    // headers get indentPx to separate the groups.
                    it.setPadding(it.paddingLeft, if (position == 0) {
                        0
                    } else {
                        indentPx
                    }, it.paddingRight, it.paddingBottom)
                }
            }
        }

    }

    /**
     * The header layout's root must be a TextView, or the header text is never set.
     */
    private inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvName = itemView.findViewById<TextView>(R.id.view_tv_name)
        val tvCost = itemView.findViewById<TextView>(R.id.view_tv_cost)
        val tvDescription = itemView.findViewById<TextView>(R.id.view_tv_description)
        val btnBuy = itemView.findViewById<TextView>(R.id.view_btn_buy)
        val btnShareData = itemView.findViewById<View>(R.id.view_btn_share_data)
        val btnDelete = itemView.findViewById<View>(R.id.view_btn_delete)
        val divider = itemView.findViewById<View>(R.id.view_divider)

        /**
         * Listeners are set once per holder, and the position is read at click time because a
         * recycled holder shows different rows.
         */
        init {
            btnBuy.setOnClickListener {
                // Gives NO_POSITION when the view is not bound to a position or recyclerView is
                // null, and the >= 0 check then drops the click.
                val position = recyclerView?.getChildAdapterPosition(itemView) ?: RecyclerView.NO_POSITION
                if (position >= 0) {
                    val feature = (items.getOrNull(position) as? FeatureItem)?.item
                    // A null id is skipped, but an empty id still reaches onBuy.
                    feature?.id?.let { onBuy(it) }
                }
            }

            btnShareData.setOnClickListener {
                val position = recyclerView?.getChildAdapterPosition(itemView) ?: RecyclerView.NO_POSITION
                if (position >= 0) {
                    val feature = (items.getOrNull(position) as? FeatureItem)?.item
                    val data = feature?.state?.shareData
                    if (!data.isNullOrEmpty()) {
                        onShareData(data)
                    }
                }
            }

            btnDelete.setOnClickListener {
                val position = recyclerView?.getChildAdapterPosition(itemView) ?: RecyclerView.NO_POSITION
                if (position >= 0) {
                    val id = (items.getOrNull(position) as? FeatureItem)?.item?.id
                    // Unlike buy, delete also skips an empty id.
                    if (!id.isNullOrEmpty()) {
                        onDelete(id)
                    }
                }
            }
        }

    }

    /**
     * Shared base type so that headers and features fit in one list.
     */
    private open class ListItem

    private class HeaderItem(@StringRes val textRes: Int) : ListItem()

    private class FeatureItem(val item: LeaguePresenter.Feature) : ListItem()

}
