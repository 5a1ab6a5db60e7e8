/*
 * Shows adjustment kinds in a RecyclerView, each row with a colored circle, a label and a check
 * mark when the kind is selected. setItems and setSelectedItems only replace the backing lists, so
 * rows show the change when they are next bound. Row clicks go to the listener given at
 * construction, and getItem maps a position back to its kind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import unnamed.HexoDataDecoder.CoefficientItemEntry as AdjustmentKind

class CoefficientAdapter(
    private val context: Context,
    private val onClickListener: (View) -> Unit
) : RecyclerView.Adapter<CoefficientAdapter.CoefficientViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    /**
     * Kinds in display order; the adapter position indexes straight into this list.
     */
    private val items: ArrayList<AdjustmentKind> = ArrayList()
    /**
     * Read only during bind, by equality, to decide whether a row shows the check mark.
     */
    private val selectedItems: ArrayList<AdjustmentKind> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CoefficientViewHolder, position: Int) {
        val type = items[position]
        holder.bind(type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoefficientViewHolder {
        val binding = FilterHexoTypeCellBinding.inflate(inflater, parent, false)
        return CoefficientViewHolder(binding)
    }

    fun setSelectedItems(types: List<AdjustmentKind>) {
        selectedItems.clear()
        selectedItems.addAll(types)
    }

    fun setItems(types: List<AdjustmentKind>) {
        items.clear()
        items.addAll(types)
    }

    inner class CoefficientViewHolder(private val binding: FilterHexoTypeCellBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The listener gets the row's view, not the kind; getItem can turn a position back
            // into the kind.
            binding.root.setOnClickListener { onClickListener(itemView) }
        }

        fun bind(type: AdjustmentKind) {
            // Kinds not matched below keep the icon background and text from whatever the recycled
            // row showed before.
            when (type) {
                AdjustmentKind.COEFF_INC ->{
                    binding.checkIcon.setBackgroundResource(R.drawable.circle_coeff_inc)
                binding.textView.setText(R.string.increase_coefficient)
                }
                AdjustmentKind.FIX ->{
                    binding.checkIcon.setBackgroundResource(R.drawable.circle_coeff_fix)
                binding.textView.setText(R.string.fixed_price_coefficient)
                }
                AdjustmentKind.MINIMALKA ->{
                    binding.checkIcon.setBackgroundResource(R.drawable.circle_coeff_minimalka)
                    binding.textView.setText(R.string.minimalka)
                }
                AdjustmentKind.ORDERS -> {
                    binding.checkIcon.setBackgroundResource(R.drawable.circle_coeff_orders)
                    binding.textView.setText(R.string.finance_type_orders_filter)
                }
                else ->{}
            }
            // Resource id 0 clears the image, so an unselected row loses a check mark left from an
            // earlier bind.
            binding.checkIcon.setImageResource(if (selectedItems.contains(type)) R.drawable.ic_ok_24px else 0)
        }
    }

    fun getOnClickListener(): (View) -> Unit {
        return onClickListener
    }

    fun getItem(position: Int): AdjustmentKind? {
        // Returns null instead of throwing for a stale or out-of-range position, such as -1.
        return items.getOrNull(position)
    }
}
