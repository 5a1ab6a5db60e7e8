package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * The driver's places in the drivers queue, one per car class ("Comfort: 3 of 12"), as a row of
 * labels. A tap on any place calls [onClick] with the tapped view.
 */
class PositionsAdapter(
    private val context: Context,
    private val onClick: (View) -> Unit
) : RecyclerView.Adapter<PositionsAdapter.Holder>() {

    private var positions: List<DriverPositions.Position> = emptyList()

    fun setPositions(update: DriverPositions.PositionsUpdate) {
        positions = update.positions
    }

    override fun getItemCount(): Int = positions.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = FontableTextView(context)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val padding = DimensionHelper.dpToPx(context, 6)
        view.setPadding(padding, padding, padding, padding)
        view.setOnClickListener(onClick)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val place = positions[position]
        holder.text.text = context.getString(R.string.queue_place_of_class,
            TypeLabelHelper.typeNameById(place.typeId), place.position, place.total)
    }

    class Holder(val text: FontableTextView) : RecyclerView.ViewHolder(text)
}
