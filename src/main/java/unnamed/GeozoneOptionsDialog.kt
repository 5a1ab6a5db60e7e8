/*
 * Bottom-anchored dialog that lists geozone options from CacheStore.Geozones and reports the
 * user's choice through GeozoneOptionsListener. show builds the dialog, list and adapter once,
 * then reloads the items on every call. Clicks go through the companion helpers into onItemClick
 * or onItemMenuClick. onItemClick calls back and dismisses, while onItemMenuClick edits saved
 * zones in place through a popup. The dialog, recyclerView and adapter fields stay null until the
 * first show, so the item handlers do nothing before it.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ru.citymobil.cargo.R

class GeozoneOptionsDialog(val context: Context, val callback: GeozoneOptionsListener) {
    interface GeozoneOptionsListener {
        fun onSaveCurrent()
        fun onSavedPoints(points: List<GeoPoint>)
        fun onDrawNew()
    }

    var dialog: Dialog? = null
    var recyclerView: RecyclerView? = null
    var adapter: GeoZoneOptionsAdapter? = null


    fun show() {
        AnalyticsLogger.trackScreen(context, "GeozoneOptionsDialog")
        // Building happens only on the first show; later calls reuse the same dialog and only
        // reload the items.
        if (dialog == null) {
            dialog = Dialog(context, R.style.AppTheme_AlertDialog)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.dialog_geozone_options)
            val window = dialog?.window
            val windowParams = window?.attributes
            // Anchors the window at the bottom centre; the attributes are written back so that the
            // gravity takes effect.
            windowParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window?.attributes = windowParams

            recyclerView = dialog?.findViewById(R.id.view_recycler_view)
            adapter = GeoZoneOptionsAdapter(
                context,
                { handleItemClick(this, it) },
                { view, parent -> handleItemMenu(this, view, parent) }
            )
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter

            dialog?.findViewById<View>(R.id.view_btn_close)?.setOnClickListener { v -> onCloseClick(this, v) }
        }
        adapter?.setItems(CacheStore.Geozones.getAll())
        adapter?.notifyDataSetChanged()
        dialog?.show()
    }

    fun dismiss() {
        // Any exception from dismiss is ignored, so callers need no error handling.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    fun onItemClick(view: View) {
        // A view with no adapter position yields -1, as does a missing recycler view; both cases
        // end here.
        val position = recyclerView?.getChildAdapterPosition(view) ?: -1
        if (position < 0) {
            return
        }
        val item = adapter?.getItemAt(position) ?: return

        when (item.type) {
            GeoZoneOptionsAdapter.OptionType.SAVE_CURRENT -> {
                callback.onSaveCurrent()
            }
            GeoZoneOptionsAdapter.OptionType.DRAW_NEW -> {
                callback.onDrawNew()
            }
            GeoZoneOptionsAdapter.OptionType.SAVED -> {
                // A saved option without a model passes an empty list instead of null.
                callback.onSavedPoints(item.model?.points ?: emptyList())
            }
            else -> {
            }
        }
        // Once an item is found, the dialog closes whatever its type, including types with no
        // callback.
        dismiss()
    }

    fun onItemMenuClick(view: View, parent: View) {
        val position = recyclerView?.getChildAdapterPosition(parent) ?: -1
        if (position < 0) {
            return
        }
        val item = adapter?.getItemAt(position)
        val type = item?.type
        val model = item?.model

        // Only saved options that have a model get the set-as-home and delete menu.
        if (type != GeoZoneOptionsAdapter.OptionType.SAVED || model == null) {
            return
        }
        PopupMenuWrapper(context, view).let { popup ->
            popup.inflate(R.menu.set_as_home_delete)
            popup.setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    // The adapter changes only when the cache reports success, which keeps the
                    // list and the store in step.
                    R.id.action_set_as_home -> if (CacheStore.Geozones.setAsHome(model.id)) {
                        adapter?.selectById(model.id)
                    }
                    R.id.action_delete -> if (CacheStore.Geozones.delete(model.id)) {
                        adapter?.removeById(model.id)
                    }
                }
                true
            }
            popup.show()
        }
    }


    companion object {
        fun handleItemClick(dialog: GeozoneOptionsDialog, view: View) =
            dialog.onItemClick(view)

        fun handleItemMenu(dialog: GeozoneOptionsDialog, view: View, parent: View) =
            dialog.onItemMenuClick(view, parent)

        fun onCloseClick(dialog: GeozoneOptionsDialog, v: View) {
            dialog.dismiss()
        }
    }

}
