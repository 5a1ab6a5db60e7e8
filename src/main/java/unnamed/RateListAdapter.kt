/*
 * Shows a list of rating questions, each with a rating bar, and reports the user's rating changes
 * through onRateChanged. submitList replaces the backing list wholesale. Each holder binds the
 * question text, its "n of total" label and the stored rating, while a listener set once per
 * holder forwards user changes and toggles the hint.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class RateListAdapter(
        val context: Context,
        val onRateChanged: (View, Int) -> Unit
) : RecyclerView.Adapter<RateListAdapter.RateViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val data = ArrayList<RateItem>()


    override fun onBindViewHolder(holder: RateViewHolder, position: Int) = holder.bind(data[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateViewHolder =
            RateViewHolder(RateItemBinding.inflate(inflater, parent, false))

    /**
     * Rebinds every row, not just the rows that changed, because each row's "n of total" label
     * depends on the list size.
     */
    fun submitList(list: List<RateItem>) {
        data.clear()
        data.addAll(list)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class RateViewHolder(private val binding: RateItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Set once per holder, not per bind. fromUser keeps setRating in bind from reporting
            // a change as if the user made it.
            binding.rateBar.setOnRatingBarChangeListener { _, rating, fromUser ->
                if(fromUser) {
                    // The float rating is truncated to Int, so 3.5 is reported as 3.
                    onRateChanged(itemView, rating.toInt())
                }
                binding.hintView.visibility = if(rating > 0) View.INVISIBLE else View.VISIBLE
            }
        }

        fun bind(item: RateItem) {
            binding.let {
                // Position and size are read at bind time, so the third of five rows gets the
                // arguments 3 and 5.
                it.questionNumber.text = context.getString(R.string.question_index_of, adapterPosition + 1, data.size)
                it.questionText.text = item.text

                it.rateBar.setRating(item.rating)

                it.hintView.visibility = if(item.rating > 0) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
