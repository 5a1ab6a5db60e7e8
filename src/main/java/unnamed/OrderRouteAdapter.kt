/*
 * Shows an order's route points as lettered rows that can be reordered by dragging. setRouteItems
 * stores the list and setMode stores the create/edit mode; onBindViewHolder uses both to decide
 * which of the location, delete and drag controls appear. A touch on the letter starts a drag
 * through dragListener when the item may move. onItemMove forwards each move to dragListener and
 * remembers the target row, which onItemSelected later refreshes; routeItems is only replaced
 * through setRouteItems.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.citymobil.cargo.R
import ru.seltetia.android.pult.helper.LocationHelper
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import ru.seltetia.android.pult.ui.view.FontableTextView

class OrderRouteAdapter(
        val context: Context,
        val onClick: (View) -> Unit,
        val onLocClick: (View) -> Unit,
        val onDeleteClick: (View) -> Unit,
        val dragListener: DragStartListener
) : RecyclerView.Adapter<OrderRouteAdapter.RouteHolder>(), DragAdapterCallback {

    /**
     * Null until setRouteItems is called; until then getItemCount reports zero and
     * onBindViewHolder returns without binding.
     */
    private var routeItems: List<CreateOrderPresenter.RouteItem>? = null
    /**
     * The last toPosition passed to onItemMove, starting at 0; onItemSelected refreshes this row.
     */
    private var targetPosition: Int = 0
    /**
     * Set in onAttachedToRecyclerView; the letter touch handler needs it to turn a holder into an
     * adapter position.
     */
    private var recyclerView: RecyclerView? = null

    private val inflater = LayoutInflater.from(context)
    private var mode: CreateOrderPresenter.Mode = CreateOrderPresenter.Mode.CREATE
    private var editMode: CreateOrderPresenter.EditMode = CreateOrderPresenter.EditMode.FULL

    private val controlColor = ContextCompat.getColor(context, R.color.base_control_default)
    private val activatedColor = ContextCompat.getColor(context, R.color.base_control_activated)
    private val normalTextColor = ContextCompat.getColor(context, R.color.base_normal_text_color)
    private val subtextColor = ContextCompat.getColor(context, R.color.base_subtext_text_color)

    override fun onBindViewHolder(holder: RouteHolder, position: Int) {
        val item = routeItems?.getOrNull(position) ?: return
        with(holder) {
            letterView.text = AlphabetHelper.getAlphabetChar(context, position).toString()
            val address = item.place?.address ?: context.getString(R.string.enter_address)
            addressView.text = address
            // The divider is hidden on the last row only.
            divider.visibility = if (position < itemCount - 1) View.VISIBLE else View.GONE
            val placeAddress = item.place?.address
            addressView.text = placeAddress ?: context.getString(R.string.enter_address)

            // The location button shows for locked items, disabled and tinted activated. It also
            // shows for the first removable item while creating an order, enabled and tinted
            // activated only when LocationHelper.isInsideArea accepts its location, otherwise the
            // control color. All other rows hide it.
            if (item.isLocked || (item.isRemovable && position == 0 && mode == CreateOrderPresenter.Mode.CREATE)) {
                locationButton.visibility = View.VISIBLE

                if (item.isLocked) {
                    locationButton.isEnabled = false
                    locationButton.setColorFilter(activatedColor)
                } else {
                    locationButton.isEnabled = true
                    val isInZone = item.place?.location?.let { LocationHelper.isInsideArea(it) } ?: false
                    val drawColor = if (isInZone) activatedColor else controlColor
                    locationButton.setColorFilter(drawColor)
                }
            } else {
                locationButton.visibility = View.GONE
            }

            deleteButton.visibility = if (item.isRemovable) View.VISIBLE else View.GONE
            // The drag icon follows isItemDeletable, the same check the letter touch handler makes
            // before starting a drag.
            dragIcon.visibility = if (isItemDeletable(item)) View.VISIBLE else View.GONE

            val parentAddress = item.place?.details
            // Place details show as a second line only when they are non-null and non-empty.
            if (parentAddress != null && parentAddress.isNotEmpty()) {
                parentAddressView.visibility = View.VISIBLE
                parentAddressView.text = parentAddress
            } else {
                parentAddressView.visibility = View.GONE
            }

            // The address uses the normal color only when a real address exists and the item is
            // removable; the placeholder text or a fixed point uses the subtext color.
            addressView.setTextColor(if (placeAddress != null && item.isRemovable) normalTextColor else subtextColor)
            letterView.setTextColor(if (item.isRemovable) normalTextColor else subtextColor)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteHolder {
        val view = inflater.inflate(R.layout.cell_order_route, parent, false)
        return RouteHolder(view)
    }

    override fun getItemCount(): Int = routeItems?.size ?: 0

    /**
     * Does not notify the adapter; the caller must refresh the list after setting it.
     */
    fun setRouteItems(list: List<CreateOrderPresenter.RouteItem>) {
        routeItems = list
    }

    fun setMode(type: CreateOrderPresenter.Mode, editMode: CreateOrderPresenter.EditMode) {
        mode = type
        this.editMode = editMode
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onItemDismiss(position: Int) {
        //do nothing
    }

    /**
     * Removable items may be dragged in CREATE mode, or in EDIT mode only with EditMode.FULL; any
     * other combination is fixed in place.
     */
    private fun isItemDeletable(item: CreateOrderPresenter.RouteItem): Boolean {
        return when {
            !item.isRemovable -> false
            mode == CreateOrderPresenter.Mode.CREATE -> true
            mode == CreateOrderPresenter.Mode.EDIT &&
                    editMode == CreateOrderPresenter.EditMode.FULL -> true
            else -> false
        }
    }

    /**
     * Accepts every move; the reorder itself is left to dragListener.onRowMoved, since this
     * adapter neither reorders routeItems nor calls notifyItemMoved.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        dragListener.onRowMoved(fromPosition, toPosition)
        targetPosition = toPosition
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class RouteHolder(view: View) : RecyclerView.ViewHolder(view),
            DragViewHolderCallback {
        val letterView = itemView.findViewById<FontableTextView>(R.id.view_tv_letter)
        val addressView = itemView.findViewById<FontableTextView>(R.id.view_tv_address)
        val parentAddressView = itemView.findViewById<FontableTextView>(R.id.view_tv_address_parent)
        val dragIcon = itemView.findViewById<ImageView>(R.id.view_ic_drag)
        val locationButton = itemView.findViewById<ImageView>(R.id.view_btn_location)
        val deleteButton = itemView.findViewById<ImageView>(R.id.view_btn_delete)
        val divider = itemView.findViewById<View>(R.id.view_divider)

        init {
            itemView.setOnClickListener(onClick)
            locationButton.setOnClickListener { onLocClick(itemView) }
            deleteButton.setOnClickListener { onDeleteClick(itemView) }
            // On ACTION_DOWN the row's current adapter position is looked up; -1, meaning no
            // RecyclerView or no position, or a non-draggable item starts no drag. Returning false
            // lets the touch continue to other handlers.
            letterView.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    val index = recyclerView?.getChildAdapterPosition(itemView) ?: -1
                    if (index >= 0) {
                        val item = routeItems?.getOrNull(index)
                        if (item != null && isItemDeletable(item)) {
                            dragListener.onStartDrag(this@RouteHolder)
                        }
                    }
                }
                false
            }
        }

        override fun onItemSelected() {
            // Posts the refresh of targetPosition 16 ms later on the looper of the thread that
            // calls this.
            Handler().postDelayed({
                notifyItemChanged(targetPosition)
            }, 16)
        }

        override fun onItemClear() {
            // Leaves the row at 0.9 alpha after a drag ends.
            itemView.setAlpha(0.9f)
        }
    }
}
