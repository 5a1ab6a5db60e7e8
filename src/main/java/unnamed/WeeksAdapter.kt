package unnamed

import android.content.Context
import android.widget.ArrayAdapter

/**
 * A spinner adapter of plain texts (the finance screen's weeks and operation filters).
 * [setItems] replaces the texts; the caller tells the spinner with notifyDataSetChanged.
 */
class WeeksAdapter(context: Context) :
        ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, ArrayList<String>()) {

    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        setNotifyOnChange(false)
    }

    fun setItems(items: List<String>) {
        clear()
        addAll(items)
    }
}
