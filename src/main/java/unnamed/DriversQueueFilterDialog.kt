/*
 * Shows a bottom dialog where the user picks at most one car class and at most one option to
 * filter a driver queue, then reports the choice through a callback. show keeps a copy of the
 * incoming filter and builds the window and its chips only on the first call. It then checks chips
 * to match the copy through updateChips. Apply rebuilds the copy from the checked chips and passes
 * it to the callback, while reset rewinds the copy and the chips. Each chip's string tag holds a
 * class id, an option id or "terminal", and both directions read that tag.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.CheckBox
import androidx.core.view.children
import com.google.android.material.chip.ChipGroup
import java.util.Locale
import ru.citymobil.cargo.R
import ru.seltetia.android.pult.ui.view.FontableTextView

class DriversQueueFilterDialog(private val context: Context, private val callback: (TypeOptionState) -> Unit) {

    /**
     * Created on the first show and reused by later calls, together with the chips added at that
     * time.
     */
    private var dialog: Dialog? = null
    private var classesGroup: ChipGroup? = null
    private var optionsGroup: ChipGroup? = null
    /**
     * Working copy used by apply, reset and updateChips. Because it is lateinit, show must set it
     * before any of them runs, or reading it throws.
     */
    private lateinit var filter: TypeOptionState

    fun show(driver: DriverQueue, filter: TypeOptionState) {
        this.filter = filter.copy()
        AnalyticsLogger.trackScreen(context, "DriversQueueFilterDialog")
        if (dialog == null) {
            dialog = Dialog(context, R.style.AppTheme_AlertDialog)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.attributes?.windowAnimations = R.style.BottomDialogAnimation
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setContentView(R.layout.dialog_filter_drivers_queue)
            val window = dialog?.window
            var wl = window?.attributes
            // Pins the window to the bottom edge, centred horizontally. The attributes are
            // assigned back so the window picks up the change.
            wl?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            window?.attributes = wl
            dialog?.findViewById<View>(R.id.view_btn_close)?.setOnClickListener { dismissDialog() }
            dialog?.findViewById<View>(R.id.view_btn_apply)?.setOnClickListener { apply() }
            dialog?.findViewById<View>(R.id.view_btn_reset)?.setOnClickListener { reset() }
            dialog?.findViewById<FontableTextView>(R.id.view_title)?.apply {
                text = this@DriversQueueFilterDialog.context.getString(
                    R.string.queue_to,
                    QueueTarget.Holder.current.title().lowercase(Locale.getDefault())
                )
            }

            val classes = dialog?.findViewById<View>(R.id.view_classes_parent)
            val options = dialog?.findViewById<View>(R.id.view_options_parent)
            classesGroup = dialog?.findViewById(R.id.view_classes_filter_parent)
            optionsGroup = dialog?.findViewById(R.id.view_options_filter_parent)
            // The class section shows only when the driver has two or more classes. With one or
            // none there is nothing to choose between.
            if (driver.classIds.size > 1) {
                classes?.visibility = View.VISIBLE
                driver.classIds.forEach { classItem ->
                    val checkBox = createChip(classItem.toString()).apply {
                        text = TypeLabelHelper.typeNameById(classItem)
                    }
                    classesGroup?.addView(checkBox)
                }
            } else {
                classes?.visibility = View.GONE
            }

            if (driver.hasTerminal || driver.optionIds.isNotEmpty()) {
                options?.visibility = View.VISIBLE
                if (driver.hasTerminal) {
                    // The fixed tag "terminal" makes apply set filter.terminal instead of an
                    // option id.
                    val checkBox = createChip("terminal").apply {
                        setText(R.string.auto_option_terminal)
                    }
                    optionsGroup?.addView(checkBox)
                }

                val allOptions: List<OptionItem>? = AppConfig3.options
                if (allOptions != null)
                    // Only ids that match an active entry in the config list get a chip, so
                    // unknown or inactive ids are dropped. If the list is null, no option chips
                    // are made, but the section still shows.
                    driver.optionIds.forEach { id ->
                        allOptions.firstOrNull { it.isActive == true && it.id == id }?.also { optionItem ->
                            val checkBox = createChip(id.toString()).apply {
                                text = optionItem.name
                            }
                            optionsGroup?.addView(checkBox)
                        }
                    }
            } else {
                options?.visibility = View.GONE
            }
        }
        updateChips()
        dialog?.show()
    }

    private fun createChip(tag: String): CheckBox {
        return CheckBox(context).apply {
            this.tag = tag
            this.buttonDrawable = null
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            this.setBackgroundResource(R.drawable.selector_chip)
            // keeps at most one chip checked within its group
            this.setOnCheckedChangeListener { item, state ->
                if (state) {
                    val itemTag = item.tag
                    (item.parent as? ChipGroup)?.children?.forEach { child ->
                        (child as? CheckBox)?.apply {
                            // Because tags are compared rather than views, the chip that was just
                            // checked stays checked.
                            if (tag != itemTag)
                                isChecked = false
                        }
                    }
                }
            }
        }
    }

    private fun dismissDialog() {
        // Any exception from dismiss is swallowed, so closing fails silently.
        try {
            dialog?.dismiss()
        } catch (e: Exception) {

        }
    }

    private fun apply() {
        filter.reset()
        // lastOrNull returns the last checked chip, which under the single-choice listener is the
        // only one. It is null when nothing is checked, and then the field keeps its reset value.
        val selectedType = classesGroup?.children
            ?.lastOrNull { child -> (child as? CheckBox)?.isChecked == true }
            ?.tag as? String
        val selectedOption = optionsGroup?.children
            ?.lastOrNull { child -> (child as? CheckBox)?.isChecked == true }
            ?.tag as? String
        // A tag that does not parse as a number gives -1, so "abc" sets typeAutoId to -1.
        if (selectedType != null) filter.typeAutoId = selectedType.toIntOrNull() ?: -1
        if (selectedOption != null) {
            if (selectedOption == "terminal") {
                filter.terminal = true
            } else {
                filter.option = selectedOption.toIntOrNull() ?: -1
            }
        }

        // The callback receives the dialog's own copy, and the next show replaces that copy.
        callback.invoke(filter)
        dismissDialog()
    }

    private fun reset() {
        // Changes only the copy and the chips. Nothing reaches the callback until apply runs.
        filter.reset()
        updateChips()
    }

    private fun updateChips() {
        // A class chip is checked when its tag equals typeAutoId as text, so typeAutoId 5 checks
        // the chip tagged "5".
        classesGroup?.children?.forEach { child ->
            (child as? CheckBox)?.apply {
                // -405 marks an unset type
                isChecked = filter.typeAutoId != -405 && child.tag == filter.typeAutoId.toString()
            }
        }
        optionsGroup?.children?.forEach { child ->
            (child as? CheckBox)?.apply {
                isChecked = when {
                    filter.terminal && child.tag == "terminal" -> true
                    // An option of -1 means no option is chosen. Otherwise, option 7 checks the
                    // chip tagged "7".
                    filter.option != -1 && child.tag == filter.option.toString() -> true
                    else -> false
                }
            }
        }
    }
}
