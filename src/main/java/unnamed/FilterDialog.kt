/*
 * Shows a bottom-anchored dialog with a grid of coefficient items that the user toggles on and
 * off, then hands the chosen items to the callback on save. show copies the preselected list into
 * selectedItems. On its first call with a non-empty list it builds the dialog, adapter and grid
 * once, and on every call it reloads the adapter. Each tap on an item toggles that item in
 * selectedItems and pushes the set back to the adapter. Save passes selectedItems to the callback
 * and dismisses the dialog, while close only dismisses it.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R

class FilterDialog(
    context: Context,
    private val callback: (items: List<CoefficientItemEntry>) -> Unit
) {


    private var dialogContext: Context
    private var dialog: Dialog? = null
    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null


    private var adapter: CoefficientAdapter? = null
    /**
     * Working selection, refilled from the selected argument on each show and toggled by item
     * taps. The callback receives this same list object.
     */
    private val selectedItems: ArrayList<CoefficientItemEntry> = ArrayList()

    init {
        dialogContext = context
    }

    fun show(items: List<CoefficientItemEntry>, selected: List<CoefficientItemEntry>) {
        AnalyticsLogger.trackScreen(dialogContext, "FilterHexosDialog")

        selectedItems.clear()
        selectedItems.addAll(selected)

        // With an empty list nothing is built or shown, but the selection above has already been
        // replaced.
        if (items.isNotEmpty()) {
            if (dialog == null) {
                dialog = Dialog(dialogContext, R.style.AppTheme_AlertDialog)
                    .apply {
                        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setContentView(R.layout.dialog_filter_hexos)
                        val windowAttribs = window?.attributes
                        windowAttribs?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        // Assigning the attributes back is what applies the bottom gravity to the
                        // window.
                        window?.attributes = windowAttribs

                        recyclerView = findViewById(R.id.view_recycler_view)
                        titleView = findViewById(R.id.view_tv_title)
                        adapter = CoefficientAdapter(dialogContext) {
                            handleItemClick(it)
                        }

                        // The dialog is built once, so the span count comes only from the first
                        // non-empty list. Each item spans one column, so 4 items fill one row of
                        // 4, and a later call with 6 items wraps the extra 2 onto a second row.
                        val layoutManager = GridLayoutManager(dialogContext, items.size).apply {
                            spanSizeLookup = FilterHexosSpanLookup()
                        }
                        recyclerView?.layoutManager = layoutManager
                        recyclerView?.adapter = adapter


                        findViewById<View>(R.id.view_btn_close)?.setOnClickListener { onCloseClick(it) }
                        findViewById<View>(R.id.view_btn_save)?.setOnClickListener { onSaveClick(it) }
                    }
            }

            adapter?.setItems(items)
            adapter?.setSelectedItems(selected)
            adapter?.notifyDataSetChanged()

            dialog?.show()
        }
    }

    private fun onCloseClick(view: View) {
        release()
    }

    private fun onSaveClick(view: View) {
        applySelection()
    }

    private fun handleItemClick(view: View) {
        onItemClick(view)
    }

    private fun onItemClick(view: View) {
        // A view that is not bound to an adapter position gives NO_POSITION (-1). A missing
        // RecyclerView falls back to the same value, so both cases are ignored below.
        val itemPosition = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION

        if (itemPosition >= 0) {
            val item = adapter?.getItem(itemPosition)
            if (item != null) {
                // The toggle relies on CoefficientItemEntry equality, so an entry equal to a
                // preselected one counts as already chosen.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                } else {
                    selectedItems.add(item)
                }
                adapter?.setSelectedItems(selectedItems)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun applySelection() {
        callback(selectedItems)
        release()
    }

    /** Closes the dialog if it is showing (the screen that owns it is going away, or close/save). */
    fun release() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // Dismiss failures are ignored
        }
    }

    class FilterHexosSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }
}
