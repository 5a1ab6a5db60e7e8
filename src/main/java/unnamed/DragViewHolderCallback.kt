package unnamed

/**
 * A row that shows it is being dragged: [onItemSelected] when the drag starts, [onItemClear] when
 * the row is dropped.
 */
interface DragViewHolderCallback {
    fun onItemSelected()

    fun onItemClear()
}
