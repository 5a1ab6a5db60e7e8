/*
 * Shows a non-cancelable, untitled dialog with a transparent background, listing orders in a
 * vertical RecyclerView. Tapping a row resolves the row's adapter position, hands the matching
 * order to callback and closes the dialog.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class SelectOrderDialog(
        private val context: Activity,
        val orders: List<Order>,
        val callback: (order: Order) -> Unit
) {
    fun show() {
        AnalyticsLogger.trackScreen(context, "SelectOrderDialog")
        val dialog = Dialog(context, R.style.Theme_AppCompat_Dialog_Alert)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_select_order)
        dialog.setCancelable(false)

        // The window attributes are read, set to centered gravity and assigned back, which applies
        // the change.
        val layoutParams = dialog.window?.attributes
        layoutParams?.gravity = Gravity.CENTER

        dialog.window?.attributes = layoutParams

        val mRecyclerView = dialog.findViewById<RecyclerView>(R.id.view_recycler_view)

        val adapter = OrderAdapter(context, orders) {
            val pos = mRecyclerView.getChildAdapterPosition(it)
            // A negative position, which means the view is no longer bound to an item, is ignored,
            // so orders is never indexed with it.
            if (pos < 0) return@OrderAdapter
            callback(orders[pos])
            dialog.dismiss()
        }

        mRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }

        dialog.show()
    }
}
