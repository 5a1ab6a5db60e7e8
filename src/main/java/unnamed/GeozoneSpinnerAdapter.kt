/*
 * Spinner adapter listing every GeozoneManager.GeozoneMode value, with the list position equal to
 * the value's index in values(). The closed spinner shows icon and title from a header layout.
 * Dropdown rows use another layout, add the description and tint the icon active only for
 * selectedPosition. Each method inflates its layout only when no view is recycled and keeps the
 * looked-up views in a holder stored as the view's tag.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

open class GeozoneSpinnerAdapter(private val context: Context) : BaseAdapter() {

    private var inflater = LayoutInflater.from(context)
    /**
     * Starts at 0, so the first mode is tinted active until setSelectedPosition is called.
     */
    private var selectedPosition: Int = 0;
    /**
     * Both colors are resolved once at construction.
     */
    private var activeColor = ResourceColors.resolveColor(context, R.color.base_control_activated)
    private var defaultColor = ResourceColors.resolveColor(context, R.color.base_control_default)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: DropDown
        val view: View
        if (convertView == null) {
            holder = DropDown()
            view = inflater.inflate(R.layout.spinner_geozone_dropdown, parent, false)
            holder.name = view.findViewById(R.id.view_geozone_spinner_name) as FontableTextView?
            holder.description = view.findViewById(R.id.view_geozone_spinner_description) as FontableTextView?
            holder.icon = view.findViewById(R.id.view_geozone_spinner_icon) as ImageView?
            view.tag = holder
        } else {
            // A recycled dropdown view is assumed to carry the DropDown tag set above; header
            // views carry Header instead.
            holder = convertView.tag as DropDown
            view = convertView
        }
        // An out-of-range position leaves the recycled view's old content in place.
        val mode = GeozoneManager.GeozoneMode.values().getOrNull(position);
        if (mode != null) {
            holder.icon?.setImageResource(mode.getIcon())
            holder.icon?.setColorFilter(if (position == selectedPosition) activeColor else defaultColor)
            holder.name?.setText(mode.getTitle())
            holder.description?.setText(mode.getDescr())
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: Header
        val view: View
        if (convertView == null) {
            holder = Header()
            view = inflater.inflate(R.layout.spinner_geozone_header, parent, false)
            holder.name = view.findViewById(R.id.view_geozone_spinner_name) as FontableTextView?
            holder.icon = view.findViewById(R.id.view_geozone_spinner_icon) as ImageView?
            view.tag = holder
        } else {
            holder = convertView.tag as Header
            view = convertView
        }
        val mode = GeozoneManager.GeozoneMode.values().getOrNull(position);
        if (mode != null) {
            holder.icon?.setImageResource(mode.getIcon())
            holder.name?.setText(mode.getTitle())

        }
        return view
    }


    override fun getItem(position: Int): GeozoneManager.GeozoneMode? {
        return GeozoneManager.GeozoneMode.values().getOrNull(position);
    }

    override fun getItemId(position: Int): Long {
        return 0;
    }

    /**
     * Only stores the index; nothing is redrawn here, so the new tint shows when rows are next
     * bound.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position;
    }

    override fun getCount() = GeozoneManager.GeozoneMode.values().size

    /**
     * Holder for the closed-spinner view's title and icon.
     */
    inner class Header {
        var name: FontableTextView? = null
        var icon: ImageView? = null
    }

    inner class DropDown {
        var name: FontableTextView? = null
        var description: FontableTextView? = null
        var icon: ImageView? = null
    }

}
