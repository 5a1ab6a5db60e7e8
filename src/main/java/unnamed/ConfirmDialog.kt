package unnamed

import android.content.Context

/**
 * A multiple-choice list dialog: every row has a check box that a tap toggles. The button
 * listeners read the checked rows with selectedPositions() and close the dialog themselves.
 */
class ConfirmDialog(context: Context) : ActionDialog(context) {

    /**
     * One row: its text and whether it starts checked.
     */
    class ConfirmDialogItem(val name: String, val checked: Boolean)

    override fun isMultiChoice(): Boolean = true

    /**
     * Replaces the rows; the checked rows become the ones the items mark as checked.
     */
    fun setItems(items: List<ConfirmDialogItem>) {
        selected.clear()
        items.forEachIndexed { index, item -> if (item.checked) selected.add(index) }
        replaceRows(items.map { SortDialog.Item(it.name) })
    }

    /**
     * Positions of the checked rows, in list order.
     */
    fun selectedPositions(): List<Int> = selected.filter { it < rows.size }

    companion object {
        @JvmStatic
        fun builder(context: Context): Builder<ConfirmDialog> = Builder(ConfirmDialog(context))
    }
}
