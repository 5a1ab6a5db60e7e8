/*
 * Keeps a list of payment method ids and draws each as a checkable row, labelled through
 * PaymentMethodHelper. Only setSelectedPayments redraws the list, so call setItems and
 * setSplitMode before it or their change will not show.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The payment methods to choose from (OrderPaymentMethodActivity): one checkable row per method
 * id; the chosen method is checked, and in split mode both chosen methods are.
 */
class PaymentMethodAdapter(context: Context, private val onClick: (View) -> Unit) :
    RecyclerView.Adapter<PaymentMethodAdapter.Holder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<Int>()
    private var splitMode = false
    /**
     * -1 leaves this slot unchecked unless some id is itself -1. With items 1, 2, 3, selected1 2
     * and selected2 3, only 2 is checked; in split mode 2 and 3 are.
     */
    private var selected1 = -1
    private var selected2 = -1

    fun setItems(ids: List<Int>) {
        items.clear()
        items.addAll(ids)
    }

    fun setSplitMode(enabled: Boolean) {
        splitMode = enabled
    }

    fun setSelectedPayments(payment1: Int, payment2: Int) {
        selected1 = payment1
        selected2 = payment2
        notifyDataSetChanged()
    }

    /**
     * Null for a position outside the list, such as RecyclerView.NO_POSITION (-1).
     */
    fun getPaymentId(position: Int): Int? = items.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)
        view.setOnClickListener(onClick)
        return Holder(view as CheckedTextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val id = items[position]
        holder.text.text = PaymentMethodHelper.getPaymentLabelById(holder.text.context, id)
        holder.text.isChecked = id == selected1 || (splitMode && id == selected2)
    }

    override fun getItemCount(): Int = items.size

    class Holder(val text: CheckedTextView) : RecyclerView.ViewHolder(text)
}
