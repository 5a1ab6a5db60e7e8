/*
 * Lists the user's bought paid shifts, or an empty-state message whose action switches the host
 * activity to its offers tab. updateShifts can arrive before the views exist, so the list is
 * parked in pending until onCreateView creates the adapter and replays it.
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

class PaidShiftsBoughtFragment : BaseFragment() {
    private var recyclerView: RecyclerView? = null
    private var messageBox: MMessageBox? = null
    private var adapter: PaidShiftsAdapter? = null
    private var pending: List<PaidShift>? = null

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.trackFragmentScreen(this, "PaidShiftsBoughtFragment")
    }

    /** A list given before onCreateView is kept and shown once the views are made. */
    fun updateShifts(list: List<PaidShift>) {
        // Holds the list only while there is no adapter; once the adapter exists this clears
        // pending, so a replayed list is not kept.
        pending = list.takeIf { adapter == null }
        adapter?.setItems(list)
        adapter?.notifyDataSetChanged()
        // An empty list shows the message box; before onCreateView messageBox is null, so this
        // step waits for the replay.
        if (list.isEmpty()) {
            messageBox?.show(MMessageBox.MessageBoxType.EMPTY)
        } else {
            messageBox?.hide()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_paid_shifts, container, false)
        recyclerView = view.findViewById(R.id.view_recycler_view)
        messageBox = view.findViewById(R.id.view_message_box)
        messageBox?.setup(MMessageBox.MessageBoxType.EMPTY, inflater.context.getString(R.string.no_bought_shifts),
                action = inflater.context.getString(R.string.action_buy))
        messageBox?.setOnActionClick {
            (activity as? PaidShiftsActivity)?.selectOffersTab()
        }
        messageBox?.set_dismiss_automatically(false)
        adapter = PaidShiftsAdapter(inflater.context, PaidShiftsAdapter.Type.BOUGHT)
        recyclerView?.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView?.adapter = adapter
        val color = Color.parseColor("#bdbfc1")
        recyclerView?.addItemDecoration(SpaceItemDecoration(1, color))
        // Replays a list received earlier; with the adapter now set, updateShifts fills it and
        // resets pending to null.
        pending?.let { updateShifts(it) }
        return view
    }
}
