/*
 * Tracks which adapter position a linear snap helper has snapped to. A scroll listener on the
 * attached RecyclerView reads the snapped position each time scrolling goes idle and stores it
 * when it differs; snapToPosition stores the target and starts a smooth scroll.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper

/**
 * Each attach stores the given view, which may be null, and registers one scroll listener on it,
 * removing the listener from the previously stored view.
 */
class SnapPositionHelper : LinearSnapHelper() {

    private var snapCallback: SnapCallback? = null

    private var recyclerView: RecyclerView? = null
    /**
     * Stays NO_POSITION until a settle or snapToPosition sets it; snapToPosition writes it before
     * scrolling, so when the scroll lands on that item the idle check finds no change.
     */
    private var snapPosition = RecyclerView.NO_POSITION
    private var scrollListener: RecyclerView.OnScrollListener? = null

    interface SnapCallback

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)

        scrollListener?.let { this.recyclerView?.removeOnScrollListener(it) }
        scrollListener = null
        this.recyclerView = recyclerView

        this@SnapPositionHelper.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snapPosition = getSnapPosition(recyclerView)
                    if (this@SnapPositionHelper.snapPosition != snapPosition) {
                        // no callback is ever registered, so nothing gets notified here
                        snapCallback?.javaClass
                        this@SnapPositionHelper.snapPosition = snapPosition
                    }
                }
            }
        }.also { scrollListener = it })
    }

    fun getSnapPosition(recycler_view: RecyclerView?): Int {
        // Returns NO_POSITION for a null view, a missing layout manager, or when no snap view is
        // found.
        if (recycler_view == null) return RecyclerView.NO_POSITION

        val layoutManager = recycler_view.layoutManager

        layoutManager?.let { manager ->
            findSnapView(manager)?.let { view ->
                return recycler_view.getChildAdapterPosition(view)
            }
        }

        return RecyclerView.NO_POSITION
    }

    fun snapToPosition(position: Int) {
        recyclerView?.let {
            snapPosition = position
            it.smoothScrollToPosition(position)
        } ?: run {
            // With no attached view nothing scrolls, and the stored position resets to
            // NO_POSITION.
            snapPosition = RecyclerView.NO_POSITION
        }

    }
}
