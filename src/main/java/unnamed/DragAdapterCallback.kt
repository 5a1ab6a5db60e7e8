package unnamed

/**
 * What an adapter whose rows can be dragged answers to its touch helper ([RowDragCallback]).
 */
interface DragAdapterCallback {
    /** A row was dragged over another one; true when the move was taken. */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /** A row was swiped away. */
    fun onItemDismiss(position: Int)
}
