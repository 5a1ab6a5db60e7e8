/*
 * Shows order options in a RecyclerView, one cell_order_options row per item. setItems replaces
 * the list contents, and onBindViewHolder fills in each row's icon, title and subtitle and colors
 * them by selection state. Every row click goes to the shared onClick callback with the clicked
 * View, and callers can map a position back to its option type with getOptionType.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class OrderOptionsAdapter(
        val context: Context,
        val onClick: (View) -> Unit
) : RecyclerView.Adapter<OrderOptionsAdapter.OptionHolder>() {

    /**
     * This list is public and mutable, but neither it nor setItems notifies the adapter, so the
     * caller must call a notify method after changing it.
     */
    val items = mutableListOf<CreateOrderPresenter.OptionItem>()

    private val inflater = LayoutInflater.from(context)
    private var activeIconColor = ContextCompat.getColor(context, R.color.base_subtext_text_color)
    private var activeTextColor = ContextCompat.getColor(context, R.color.base_normal_text_color)
    private var activeSubtextColor = ContextCompat.getColor(context, R.color.base_subtext_text_color)
    private var inactiveColor = ContextCompat.getColor(context, R.color.base_subtext_text_color)

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        with(holder) {
            iconView.setImageResource(item.type.iconRes)
            titleView.setText(item.type.titleRes)

            // Only REQUIREMENTS shows a placeholder string when its text is null or empty; other
            // types show an empty subtitle.
            when (item.type) {
                CreateOrderPresenter.OptionType.REQUIREMENTS -> {
                    val text = item.text
                    subtitleView.setText(
                            if (text.isNullOrEmpty()) context.getString(R.string.not_selected)
                            else text
                    )
                }
                else -> subtitleView.text = item.text.orEmpty()
            }

            // Unselected rows use inactiveColor for all three views; it comes from the same color
            // resource as activeIconColor and activeSubtextColor, so selection only visibly
            // changes the title color.
            iconView.setColorFilter(if (item.isSelected) activeIconColor else inactiveColor)
            titleView.setTextColor(if (item.isSelected) activeTextColor else inactiveColor)
            subtitleView.setTextColor(if (item.isSelected) activeSubtextColor else inactiveColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = inflater.inflate(R.layout.cell_order_options, parent, false)
        return OptionHolder(view)
    }

    override fun getItemCount(): Int = items.size

    fun setItems(data: List<CreateOrderPresenter.OptionItem>) {
        items.clear()
        items.addAll(data)
    }

    /**
     * Returns null for an out-of-range position such as RecyclerView.NO_POSITION (-1) instead of
     * throwing.
     */
    fun getOptionType(position: Int): CreateOrderPresenter.OptionType? =
            items.getOrNull(position)?.type

    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView = itemView.findViewById<ImageView>(R.id.view_icon)
        val titleView = itemView.findViewById<FontableTextView>(R.id.view_tv_title)
        val subtitleView = itemView.findViewById<FontableTextView>(R.id.view_tv_subtitle)

        init {
            itemView.setOnClickListener(onClick)
        }
    }
}
