package unnamed

import android.content.Context

/**
 * A single-choice list dialog (sort orders, cities, phone numbers, work statuses, ...). A tap on
 * a row selects it; the positive button's listener reads the choice through selectedIndex (or one
 * of its aliases), which is -1 while nothing is selected. Any button closes the dialog after its
 * listener, unless the listener turned the progress spinner on (setLoading/setProgressVisible).
 */
class SortDialog(context: Context) : ActionDialog(context) {

    /**
     * One row: its text and whether a badge dot marks it (e.g. unread messages).
     */
    open class Item @JvmOverloads constructor(val text: String, val badge: Boolean = false)

    /**
     * A plain row (no badge).
     */
    class Entry(text: String) : Item(text)

    /**
     * The rows; assigning replaces them (a selection past the new end is dropped).
     */
    var items: List<Item>
        @JvmName("itemList")
        get() = rows.toList()
        @JvmName("assignItems")
        set(value) = replaceRows(value)

    override fun closesOnListenerButton(): Boolean = true

    /**
     * The selected row, or -1.
     */
    @get:JvmName("selectedIndexValue")
    val selectedIndex: Int
        get() = firstSelected()

    /**
     * The selected row, or -1.
     */
    @get:JvmName("selectedItemValue")
    val selectedItem: Int
        get() = firstSelected()

    fun selectedIndex(): Int = firstSelected()

    fun getSelectedIndex(): Int = firstSelected()

    fun selectedPosition(): Int = firstSelected()

    fun getSelectedPosition(): Int = firstSelected()

    /**
     * Selects the row; -1 clears the selection.
     */
    fun select(position: Int) = selectOnly(position)

    fun setSelected(position: Int) = selectOnly(position)

    fun setSelection(position: Int) = selectOnly(position)

    fun setSelectedIndex(position: Int) = selectOnly(position)

    /**
     * Replaces the rows; a selection past the new end is dropped.
     */
    fun setItems(items: List<Item>) = replaceRows(items)

    /**
     * Redraws the rows, e.g. after their badges changed.
     */
    fun refresh() = renderRows()

    fun setLoading(loading: Boolean) = setProgressVisible(loading)

    fun showProgress(show: Boolean) = setProgressVisible(show)

    /**
     * Builder entry under the name some screens use (SortDialog.Header.of(context)).
     */
    object Header {
        @JvmStatic
        fun of(context: Context): Builder<SortDialog> = Builder(SortDialog(context))
    }

    /**
     * The entry points of the builder, also reachable as SortDialog.Factory / SortDialog.factory.
     */
    object Factory {
        @JvmStatic
        fun create(context: Context): Builder<SortDialog> = Builder(SortDialog(context))
    }

    companion object {
        @JvmField
        val factory = Factory

        @JvmStatic
        fun create(context: Context): Builder<SortDialog> = Factory.create(context)

        @JvmStatic
        fun builder(context: Context): Builder<SortDialog> = Factory.create(context)
    }
}
