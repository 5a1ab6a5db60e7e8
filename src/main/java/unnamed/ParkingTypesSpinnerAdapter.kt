/*
 * Spinner adapter over a list of strings. getView inflates the collapsed header row and
 * getDropDownView inflates the dropdown row; both reuse convertView when given one. Each row keeps
 * its TextView in a holder stored in the view's tag, so recycled rows skip findViewById. Until
 * setItems is called, the count is 0 and text falls back to an empty string.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

open class ParkingTypesSpinnerAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Null until setItems is called; getCount then reports 0.
     */
    private var items: List<String>? = null
    private var inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    fun setItems(data: List<String>) {
        items = data
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: DropDownHolder
        var view: View
        if (convertView == null) {
            holder = DropDownHolder()
            view = inflater.inflate(R.layout.spinner_dropdown, parent, false)
            holder.setTextView(view.findViewById(R.id.view_common_spinner_dropdown_text1))

            view.tag = holder
        } else {
            view = convertView
            // The cast assumes the recycled view was created by this method, because only then
            // does its tag hold a DropDownHolder.
            holder = convertView.tag as DropDownHolder
        }

        // getOrNull plus the Elvis operator give an empty label for a missing list or an
        // out-of-range position.
        holder.getTextView()?.text = items?.getOrNull(position) ?: ""

        holder.getView2()?.visibility = if (position >= count) View.GONE else View.VISIBLE

        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: HeaderHolder
        var view: View
        if (convertView == null) {
            holder = HeaderHolder()
            view = inflater.inflate(R.layout.spinner_header_parkings, parent, false)
            holder.setTextView(view.findViewById(R.id.view_text))

            view.tag = holder
        } else {
            view = convertView
            // Header rows carry a HeaderHolder tag, so a header view must not be passed as a
            // dropdown convertView, or the cast fails.
            holder = convertView.tag as HeaderHolder
        }

        holder.getTextView()?.text = items?.getOrNull(position) ?: ""


        return view
    }

    override fun getCount(): Int = items?.size ?: 0

    /**
     * Requires setItems to have been called; a position past the end returns null, for example
     * position 3 in a 3-item list.
     */
    override fun getItem(position: Int): String? {
        val list = items!!
        return if (position < list.size) list[position] else null
    }

    /**
     * Every item reports id 0.
     */
    override fun getItemId(position: Int): Long = 0

    /**
     * Caches the header row's TextView between getView calls.
     */
    private inner class HeaderHolder {
        private var textView: FontableTextView? = null

        fun getTextView(): FontableTextView? {
            return textView
        }

        fun setTextView(textView: FontableTextView?) {
            this.textView = textView
        }
    }

    private inner class DropDownHolder {
        private var textView: FontableTextView? = null
        private var view: View? = null

        fun getView2(): View? {
            return view
        }

        fun getTextView(): FontableTextView? {
            return textView
        }

        fun setTextView(textView: FontableTextView?) {
            this.textView = textView
        }


    }
}
