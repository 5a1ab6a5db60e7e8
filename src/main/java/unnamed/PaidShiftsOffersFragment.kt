/*
 * Lists the offered paid shifts in a recycler and shows an empty message box when the list has
 * none. The host feeds offers through updateOffers, and a call may arrive before onCreateView has
 * built the views. Such a call is parked in pending and replayed once the adapter exists. Under
 * any host other than PaidShiftsActivity, a tap on a row does nothing.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity
import ru.seltetia.android.pult.ui.view.MMessageBox

/**
 * The shifts on offer. A tap on one starts buying it in the host PaidShiftsActivity; when there
 * are none a message box says so.
 */
class PaidShiftsOffersFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var messageBox: MMessageBox? = null
    private var adapter: PaidShiftsAdapter? = null
    /**
     * Holds the last offers and bought flag given while no adapter existed; it is null once a call
     * arrives after the adapter is set.
     */
    private var pending: Pair<List<PaidShift>, Boolean>? = null

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "PaidShiftsOffersFragment")
    }

    /**
     * Kept until onCreateView when given before it. [hasBought]: the driver already has a shift,
     * which the empty message then points to.
     */
    fun updateOffers(list: List<PaidShift>, hasBought: Boolean) {
        // Before onCreateView every view call below is a no-op on null, so the arguments are
        // parked; after it, takeIf clears them.
        pending = (list to hasBought).takeIf { adapter == null }
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
        if (list.isEmpty()) {
            messageBox?.setup(
                MMessageBox.MessageBoxType.EMPTY,
                getString(if (hasBought) R.string.bought_shifts_in_page_bought else R.string.message_box_empty_title)
            )
            messageBox?.show(MMessageBox.MessageBoxType.EMPTY)
        } else {
            messageBox?.hide()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_paid_shifts, container, false)
        recyclerView = view.findViewById(R.id.view_recycler_view)
        messageBox = view.findViewById(R.id.view_message_box)
        messageBox?.set_dismiss_automatically(false)
        adapter = PaidShiftsAdapter(inflater.context, PaidShiftsAdapter.Type.OFFERS) { shift ->
            (activity as? PaidShiftsActivity)?.buyShift(shift)
        }
        recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(SpaceItemDecoration(1, Color.parseColor("#bdbfc1")))
        // Must run after the adapter and message box are set, otherwise the replayed call would be
        // parked again instead of drawn.
        pending?.let { updateOffers(it.first, it.second) }
        return view
    }
}
