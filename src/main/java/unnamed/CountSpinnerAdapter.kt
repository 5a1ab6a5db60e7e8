package unnamed

import android.content.Context

/**
 * A Spinner adapter for a list of counts shown as texts (position n is the n-th text); the texts
 * are set through the items property.
 */
class CountSpinnerAdapter(context: Context) : TextSpinnerAdapter(context) {

    var items: List<String>
        @JvmName("itemList")
        get() = values.toList()
        @JvmName("assignItems")
        set(value) = setItems(value)
}
