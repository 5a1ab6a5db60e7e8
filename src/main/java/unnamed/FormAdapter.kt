/*
 * Shows the registration form as a RecyclerView list with three row layouts: category titles,
 * photos and a shared field row that serves text, choice, date and constant fields. Typing writes
 * straight into the bound TextField, a choice dialog sets the ChoiceField's value, and photo, date
 * and check-box taps go to the screen's callbacks with the row view. validate collects error
 * messages into a map that rows show until the field is edited or chosen anew; without one, a row
 * flagged invalid shows its appliedText.
 */
package unnamed

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.DateFormat
import ru.citymobil.cargo.R
import unnamed.RegistrationForm2.CategoryField
import unnamed.RegistrationForm2.CheckableField
import unnamed.RegistrationForm2.ChoiceField
import unnamed.RegistrationForm2.ConstantField
import unnamed.RegistrationForm2.DateField
import unnamed.RegistrationForm2.Field2
import unnamed.RegistrationForm2.PhotoField
import unnamed.RegistrationForm2.TextField
import unnamed.RegistrationValidator.CharacterClass

/**
 * The rows of the registration form: category titles, text fields (behind a check box for the
 * "I live at a different address" rows), choices (picked from the server's list in a dialog),
 * dates, photos and the confirmed phone. Typed text goes straight into its field. Photo, date
 * and check-box taps go to the screen's listeners with the tapped row's view, which the screen
 * maps to a position. A row shows the error found by [validate], else the service's comment on a
 * field it asked to correct.
 */
class FormAdapter(
    private val context: Context,
    private val itemListener: (View) -> Unit,
    private val datePickerListener: (View) -> Unit,
    private val checkboxListener: (View) -> Unit
) : RecyclerView.Adapter<FormAdapter.RowHolder>() {

    private val inflater = LayoutInflater.from(context)
    private var items: List<Field2> = emptyList()
    /**
     * Errors from the last validate, keyed by field; typing or picking a value removes that
     * field's entry, and clearErrors or a new validate resets them all.
     */
    private val errors = HashMap<Field2, String>()
    /**
     * Medium date style in the default locale, used for DateField values.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    /** Shows [items] anew. */
    fun submit(items: List<Field2>) {
        this.items = items
        // Redraws every row; the error map is left as it was.
        notifyDataSetChanged()
    }

    /** Takes [items] as the rows; the caller tells which rows changed. */
    fun update(items: List<Field2>) {
        // Unlike submit this does not notify, so rows show old data until the caller notifies the
        // changed positions.
        this.items = items
    }

    fun clearErrors() {
        errors.clear()
        notifyDataSetChanged()
    }

    /**
     * Checks every row. Returns whether all are valid and the position of the first invalid one
     * (-1 when none); invalid rows show their error.
     */
    fun validate(): Pair<Boolean, Int> {
        // Errors from earlier checks are dropped first, so a fixed field stops showing its error.
        errors.clear()
        var first = -1
        items.forEachIndexed { index, item ->
            val error = item.getErrorMessage()
            if (error != null) {
                errors[item] = error
                if (first < 0) first = index
            }
        }
        notifyDataSetChanged()
        // E.g. with only the row at index 2 returning an error message, the result is (false, 2);
        // with none, (true, -1).
        return Pair(first < 0, first)
    }

    override fun getItemCount() = items.size

    /**
     * Only categories and photos have their own layouts; every other field type shares the field
     * row.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is CategoryField -> TYPE_CATEGORY
        is PhotoField -> TYPE_PHOTO
        else -> TYPE_FIELD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = when (viewType) {
        TYPE_CATEGORY -> CategoryHolder(inflater.inflate(R.layout.cell_registration_category, parent, false))
        TYPE_PHOTO -> PhotoHolder(inflater.inflate(R.layout.cell_registration_photo, parent, false))
        else -> FieldHolder(inflater.inflate(R.layout.cell_registration_field, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.bind(items[position])
    }

    /** The error the row shows: the last check's, else the service's comment. */
    private fun errorOf(item: Field2): String? =
        errors[item] ?: item.appliedText?.takeIf { item.invalid && it.isNotEmpty() }

    abstract class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: Field2)
    }

    private inner class CategoryHolder(view: View) : RowHolder(view) {
        private val title: TextView = view.findViewById(R.id.registration_cell_title)

        override fun bind(item: Field2) {
            // getItemViewType sends only CategoryField rows to this holder, so the cast matches
            // the bound item.
            title.text = (item as CategoryField).text
        }
    }

    private inner class PhotoHolder(view: View) : RowHolder(view) {
        private val photo: ImageView = view.findViewById(R.id.registration_cell_photo)
        private val title: TextView = view.findViewById(R.id.registration_cell_title)
        private val helper: TextView = view.findViewById(R.id.registration_cell_helper)
        private val error: TextView = view.findViewById(R.id.registration_cell_error)

        init {
            // The listener gets the tapped view, not a position, and maps it itself.
            view.setOnClickListener { itemListener(it) }
        }

        override fun bind(item: Field2) {
            val field = item as PhotoField
            title.text = field.hint
            helper.text = field.helperText
            val bitmap = field.bitmap
            // The placeholder is set when no bitmap exists so a recycled row does not keep a
            // previous row's photo.
            if (bitmap != null) photo.setImageBitmap(bitmap) else photo.setImageResource(R.drawable.ic_no_camera_24px)
            val text = errorOf(item)
            error.text = text
            error.visibility = if (text != null) View.VISIBLE else View.GONE
        }
    }

    private inner class FieldHolder(view: View) : RowHolder(view) {
        private val check: CheckBox = view.findViewById(R.id.registration_cell_check)
        private val layout: TextInputLayout = view.findViewById(R.id.registration_cell_layout)
        private val input: TextInputEditText = view.findViewById(R.id.registration_cell_input)

        /** The text field typing goes to; null while a row is being bound. */
        private var editing: TextField? = null

        init {
            input.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // editing is null while bind sets the text, so that setText does not write
                    // back into the field or clear its error.
                    val field = editing ?: return
                    field.text2 = s?.toString()
                    // The first keystroke after an error clears both the validate error and the
                    // service's invalid flag, so the row stops showing either.
                    if (errors.remove(field) != null || field.invalid) {
                        field.invalid = false
                        layout.error = null
                    }
                }
            })
            // Passes the row view; the screen maps it to a position.
            check.setOnClickListener { checkboxListener(itemView) }
        }

        override fun bind(item: Field2) {
            // A recycled holder may have shown another field type, so visibility, filters and
            // click listeners are reset before binding.
            editing = null
            check.visibility = View.GONE
            layout.visibility = View.VISIBLE
            input.filters = arrayOf()
            input.setOnClickListener(null)
            itemView.setOnClickListener(null)
            when (item) {
                is TextField -> bindText(item)
                is ChoiceField -> bindChoice(item)
                is DateField -> bindFixed(item.hint, item.helperText, item.date?.let { dateFormat.format(it.time) }) {
                    datePickerListener(itemView)
                }
                is ConstantField -> {
                    bindFixed(item.hint, item.helperText, item.getValue(), null)
                    // Disabled after bindFixed, which enables the input; swapping these lines
                    // would leave the constant's input enabled.
                    input.isEnabled = false
                }
            }
            // Set after the type-specific bind, so the error shown matches the item just bound.
            layout.error = errorOf(item)
        }

        private fun bindText(field: TextField) {
            if (field is CheckableField) {
                check.visibility = View.VISIBLE
                check.text = field.checkableText
                check.isChecked = field.checked
                // The text box shows only while the check box is checked.
                layout.visibility = if (field.checked) View.VISIBLE else View.GONE
            }
            layout.hint = field.hint
            layout.helperText = field.helperText
            input.isEnabled = true
            input.isFocusableInTouchMode = true
            input.isFocusable = true
            // a variation alone (e.g. a person's name) is a variation of text
            input.inputType = if (field.inputType and InputType.TYPE_MASK_CLASS == 0) field.inputType or InputType.TYPE_CLASS_TEXT
            else field.inputType
            // Filters are set before setText, so the stored text is also cut to the length limit
            // and allowed characters when shown.
            input.filters = filtersOf(field)
            input.setText(field.text2)
            // Assigned last so only typing after the bind reaches the field.
            editing = field
        }

        private fun bindChoice(field: ChoiceField) {
            bindFixed(field.hint, field.helperText, field.getLabelForValue()) {
                val options = field.options
                // With no options, a tap does nothing.
                if (!options.isNullOrEmpty()) pick(field, options)
            }
        }

        /** A row that is not typed in: its value shows as text, a tap runs [onClick]. */
        private fun bindFixed(hint: String, helper: String?, value: String?, onClick: (() -> Unit)?) {
            layout.hint = hint
            layout.helperText = helper
            input.isEnabled = true
            input.isFocusable = false
            input.isFocusableInTouchMode = false
            // TYPE_NULL and no focus keep the keyboard closed; the value changes only through the
            // tap handler.
            input.inputType = InputType.TYPE_NULL
            input.setText(value ?: "")
            // With a null onClick no listener is set; bind already cleared the old ones.
            if (onClick != null) {
                input.setOnClickListener { onClick() }
                itemView.setOnClickListener { onClick() }
            }
        }

        private fun pick(field: ChoiceField, options: List<Pair<String, String>>) {
            AlertDialog.Builder(itemView.context)
                .setTitle(field.hint)
                .setItems(options.map { it.first }.toTypedArray()) { _, which ->
                    errors.remove(field)
                    field.invalid = false
                    // a grouped choice redraws the whole form itself
                    field.value = options[which].second
                    // The dialog can outlive the row: the position may be -1 or now hold another
                    // field, and then no row is refreshed.
                    val position = adapterPosition
                    if (position >= 0 && position < items.size && items[position] === field) notifyItemChanged(position)
                }
                .setNegativeButton(R.string.action_cancel, null)
                .show()
        }
    }

    /** The length limit and the characters a text field takes. */
    private fun filtersOf(field: TextField): Array<InputFilter> {
        val filters = ArrayList<InputFilter>()
        // A limit of 0 or less means no length filter.
        if (field.maxNumberOfChars > 0) filters.add(InputFilter.LengthFilter(field.maxNumberOfChars))
        field.allowedCharacters?.forEach { allowed ->
            when (allowed) {
                // AllCaps converts letters to upper case instead of rejecting them.
                CharacterClass.UPPER_CASE -> filters.add(InputFilter.AllCaps())
                CharacterClass.LETTERS -> filters.add(CharacterFilter { Character.isLetter(it) })
                CharacterClass.LETTER_OR_DIGIT -> filters.add(CharacterFilter { Character.isLetterOrDigit(it) })
            }
        }
        return filters.toTypedArray()
    }

    /** Drops typed characters that [accepts] refuses. */
    private class CharacterFilter(private val accepts: (Char) -> Boolean) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val kept = StringBuilder()
            for (i in start until end) if (accepts(source[i])) kept.append(source[i])
            // Returning null keeps the source as typed; otherwise only accepted characters remain,
            // e.g. "a1b" with a letters-only filter becomes "ab".
            return if (kept.length == end - start) null else kept
        }
    }

    companion object {
        /**
         * View type ids returned by getItemViewType and matched in onCreateViewHolder.
         */
        private const val TYPE_CATEGORY = 0
        private const val TYPE_FIELD = 1
        private const val TYPE_PHOTO = 2
    }
}
