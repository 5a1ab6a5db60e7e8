package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.fragment.selection_sett.APSettTaxiFragment

/**
 * The list of the taxi selection settings: a header and a check row per car class, then a header
 * and a check row per option. A tap on a row reports its category and id (the class id as text,
 * or the option's uniq name) to [onItemChanged]; the presenter decides and redraws. Rows that are
 * not editable (or options not available now) are shown disabled.
 */
class SettingsAdapter(
    private val context: Context,
    private val onItemChanged: (APSettTaxiFragment.Category, String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private sealed class Row {
        class Header(val title: String) : Row()
        class Item(
            val category: APSettTaxiFragment.Category,
            val id: String,
            val title: String,
            val checked: Boolean,
            val enabled: Boolean
        ) : Row()
    }

    private val rows = ArrayList<Row>()

    /** Rebuilds the rows from [settings]; the caller notifies the list. */
    fun setSettings(settings: CalculationSettings) {
        rows.clear()
        if (settings.classes.isNotEmpty()) {
            rows.add(Row.Header(context.getString(R.string.class_auto)))
            settings.classes.forEach {
                rows.add(Row.Item(APSettTaxiFragment.Category.CAR_CLASSES, it.classId.toString(), it.name, it.checked, it.editable))
            }
        }
        if (settings.options.isNotEmpty()) {
            rows.add(Row.Header(context.getString(R.string.options)))
            settings.options.forEach {
                rows.add(Row.Item(APSettTaxiFragment.Category.OPTIONS, it.uniqName, it.name, it.checked, it.editable && it.available))
            }
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int = if (rows[position] is Row.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val padding = DimensionHelper.dpToPx(parent.context, 12)
        val view: View = if (viewType == TYPE_HEADER) {
            TextView(parent.context).apply {
                setTypeface(typeface, Typeface.BOLD)
                setPadding(padding, padding * 2, padding, padding / 2)
            }
        } else {
            CheckBox(parent.context).apply { setPadding(padding, padding, padding, padding) }
        }
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Header -> (holder.itemView as TextView).text = row.title
            is Row.Item -> (holder.itemView as CheckBox).apply {
                setOnClickListener(null)
                text = row.title
                isChecked = row.checked
                isEnabled = row.enabled
                tag = row.id
                setOnClickListener {
                    // The presenter owns the state: show the stored value until it redraws.
                    isChecked = row.checked
                    onItemChanged(row.category, row.id)
                }
            }
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
