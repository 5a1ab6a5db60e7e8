/*
 * Shows a bottom dialog with a horizontal list of ids from TypeLabelHelper and reports the id the
 * user taps. show builds the dialog on first use, fills the shared adapter and marks the selected
 * id. A tap resolves the row's position to an id, passes it to callback and dismisses the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class ItemPickerDialog(private val context: Context,
                       private val custom_title: Int,
                       private val callback: (Int) -> Unit) {
    /**
     * The dialog, views and adapter are created together in show and reused on every later call.
     */
    private var dialog: Dialog? = null
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var adapter: SelectTypeAutoAdapter? = null

    constructor(context: Context, callback: (Int) -> Unit) : this(context, 0, callback) {

    }

    private fun onItemClick(view: View) {
        // A view no longer bound to the adapter yields a negative position, which is skipped.
        recyclerView?.getChildAdapterPosition(view)?.takeIf { it >= 0 }?.let { position ->
            this@ItemPickerDialog.adapter?.getIdAt(position)?.let { id ->
                callback.invoke(id)
                dismiss()
            }
        }
    }

    fun show(type_auto_id: Int, selected_class_id: Int, with_all_classes_selector: Boolean = false) {
        AnalyticsLogger.trackScreen(context, "SelectTypeAutoDialog")
        // With no ids for this type, nothing is built or shown.
        val items = TypeLabelHelper.withTypeId(type_auto_id).toMutableList()
        if (items.isNotEmpty()) {
            // custom_title is applied only here, on the first build; 0 keeps the layout's own
            // title.
            if (dialog == null) {
                dialog = Dialog(context, R.style.AppTheme_AlertDialog).apply {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    setContentView(R.layout.dialog_select_type_auto)
                    // Anchors the window to the bottom centre of the screen.
                    window?.attributes?.apply {
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        window?.attributes = this
                    }
                }
                recyclerView = dialog?.findViewById(R.id.view_recycler_view)
                titleView = dialog?.findViewById(R.id.view_tv_title)
                adapter = SelectTypeAutoAdapter(context, {
                    onItemClick(it)
                })
                recyclerView?.layoutManager = LinearLayoutManager(context).apply {
                    this.orientation = LinearLayoutManager.HORIZONTAL
                }
                recyclerView?.adapter = adapter
                dialog?.findViewById<View>(R.id.view_btn_close)?.setOnClickListener { dismiss() }
                if (custom_title != 0) {
                    titleView?.setText(custom_title)
                }
            }
            // items is a fresh mutable copy, so the inserted entry does not leak into later calls.
            if (with_all_classes_selector) {
                // -405 is the entry that selects all classes
                items.add(0, -405)
            }
            adapter?.setItems(items)
            adapter?.selectById(selected_class_id)
            // A full refresh follows, since the list may differ from the last show.
            adapter?.notifyDataSetChanged()
            dialog?.show()
        }
    }

    fun dismiss() {
        // Does nothing before show has built the dialog; any exception from dismissing is
        // swallowed.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // do nothing
        }
    }
}
