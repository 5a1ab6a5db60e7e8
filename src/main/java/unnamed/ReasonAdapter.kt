package unnamed

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The spinner of cancel reasons in the edit-order dialog: one text row per reason, the first row
 * being the "select a reason" placeholder.
 */
class ReasonAdapter(context: Context) : ArrayAdapter<String>(context, android.R.layout.simple_spinner_item) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    /** Replaces the rows. */
    fun setItems(items: List<String>) {
        clear()
        addAll(items)
        notifyDataSetChanged()
    }
}
