package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * A Spinner adapter for a plain list of texts: one text per row, in the platform's spinner
 * layouts. Position n is the n-th text.
 */
open class TextSpinnerAdapter(context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    protected val values = ArrayList<String>()

    /**
     * Replaces the texts and redraws the spinner.
     */
    fun setItems(items: List<String>) {
        values.clear()
        values.addAll(items)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = values.size

    override fun getItem(position: Int): String = values[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflater.inflate(android.R.layout.simple_spinner_item, parent, false), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(convertView ?: inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false), position)

    private fun bind(view: View, position: Int): View {
        (view as? TextView ?: view.findViewById<TextView>(android.R.id.text1))?.text = values.getOrNull(position)
        return view
    }
}
