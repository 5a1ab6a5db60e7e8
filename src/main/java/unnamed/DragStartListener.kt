package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * A list whose rows can be dragged into a new order (the profile menu, the route of a new order):
 * the adapter asks the screen to start dragging a row, and reports each step of a move.
 */
interface DragStartListener {
    /** Hand the row to the screen's ItemTouchHelper so the drag starts. */
    fun onItemDragStart(viewHolder: RecyclerView.ViewHolder)

    /** The same request under the name the route list uses. */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder) = onItemDragStart(viewHolder)

    /**
     * A dragged row passed another one. Lists that keep the new order in the adapter itself (the
     * profile menu) have nothing more to do here.
     */
    fun onRowMoved(fromPosition: Int, toPosition: Int) {}
}
