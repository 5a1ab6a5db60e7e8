/*
 * RecyclerView adapter listing partner products, each joined with its promo code if it has one.
 * setItems builds the rows. Rows with a code show a divider, a show-code button and a lowercased
 * valid-until date, and rows without a code hide them. Both click callbacks receive the row view
 * rather than the product, so the caller maps the view to a position and calls getProductId.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class PartnerShopAdapter(
    val context: Context,
    val onClick: ((View) -> Unit),
    val onShowCodeClick: ((View) -> Unit)
):
    RecyclerView.Adapter<PartnerShopAdapter.ViewHolder>() {

    private val items = ArrayList<ProductCodeItem>()
    val inflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            inflater.inflate(
                R.layout.cell_partner_shop,
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.product.title
        // Both branches set every visibility because holders are recycled; otherwise a row without
        // a code could keep views shown for an earlier row.
        if (item.code != null) {
            holder.dividerView.visibility = View.VISIBLE
            holder.showCodeButton.visibility = View.VISIBLE
            holder.validUntilView.visibility = View.VISIBLE
            holder.validUntilView.text = context.getString(
                R.string.enabled_until,
                AppComponents.instance.dateFormatter.format(item.code.validUntil.time)
            ).lowercase(Locale.getDefault())
        } else{
            holder.dividerView.visibility = View.GONE
            holder.showCodeButton.visibility = View.GONE
            holder.validUntilView.visibility = View.GONE
        }
    }

    /**
     * Rows follow the order of data. Each product gets the first code whose productId matches, or
     * null if none matches.
     */
    fun setItems(data: List<PartnerCodes.PartnerProduct>, codes: List<PartnerCodes.PromoCode>) {
        items.clear()
        for (product in data) {
            items.add(ProductCodeItem(
                product,
                codes.find { it.productId == product.id }
            ))
        }
    }

    /**
     * Returns null for positions outside the list, such as RecyclerView.NO_POSITION (-1).
     */
    fun getProductId(position: Int) = items.getOrNull(position)?.product?.id

    override fun getItemCount(): Int = items.size


    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        val titleView = itemView.findViewById<FontableTextView>(R.id.view_tv_title)
        val subtitleView = itemView.findViewById<FontableTextView>(R.id.view_tv_subtitle)
        val dividerView = itemView.findViewById<View>(R.id.view_divider)
        val showCodeButton = itemView.findViewById<View>(R.id.view_btn_show_code)
        val validUntilView = itemView.findViewById<TextView>(R.id.view_tv_valid_until)

        init {
            // Listeners are set once per holder and pass itemView, so they stay correct as the
            // holder is rebound to other rows.
            showCodeButton.setOnClickListener { onShowCodeClick(itemView) }
            itemView.setOnClickListener { onClick(it) }
        }

    }

    class ProductCodeItem(
        val product: PartnerCodes.PartnerProduct,
        val code: PartnerCodes.PromoCode?
    )

}
