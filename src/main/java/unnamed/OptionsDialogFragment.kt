/*
 * Base fragment that lists required options for a vehicle type in one checkbox dialog, which is
 * built on the first showOptions call and reused afterwards. Each call replaces the stored type
 * and options and pre-checks the given ids. On Save, the checked positions are mapped back to
 * option ids and reported through onOptionsSaved, followed by onOptionsApplied.
 */
package unnamed

import ru.citymobil.cargo.R

abstract class OptionsDialogFragment : ViewStateFragment() {

    val options = ArrayList<OptionItem>()
    var selectedTypeId = -1
    var confirmDialog: ConfirmDialog? = null

    /**
     * Example: for options with ids 5, 7 and 9, with positions 0 and 2 checked, onOptionsSaved
     * receives {5=true, 7=false, 9=true}.
     */
    fun showOptions(typeAutoId: Int, reqOptions: List<OptionItem>, selectedIds: List<Int>) {
        if (confirmDialog == null) {
            confirmDialog = ConfirmDialog.builder(requireContext()).title(R.string.attention).cancelable(false)
                .positiveButton(R.string.action_save) {
                    // Saves only when at least one option is checked
                    confirmDialog?.selectedPositions()?.takeIf { it.isNotEmpty() }?.let { selected ->
                        onOptionsSaved(selectedTypeId, options.mapIndexed { i, reqOptionItem ->
                            reqOptionItem.id to selected.contains(i)
                        }.toMap(HashMap()))
                        confirmDialog?.dismiss()
                        onOptionsApplied()
                    }
                }.negativeButton(R.string.action_close) {
                    confirmDialog?.dismiss()
                }.create()
        }

        // The Save handler reads selectedTypeId and options when it is clicked, so both must be
        // set before the dialog is shown.
        selectedTypeId = typeAutoId
        options.clear()
        options.addAll(reqOptions)

        confirmDialog?.setMessage(
            getString(R.string.dialog_required_options_text,
                      TypeLabelHelper.typeNameById(typeAutoId))
        )

        confirmDialog?.setItems(options.map {
            ConfirmDialog.ConfirmDialogItem(it.name,
                                            selectedIds.contains(it.id))
        })

        confirmDialog?.show()
    }

    abstract fun onOptionsApplied()

    open fun onOptionsSaved(typeAutoId: Int, map: MutableMap<Int, Boolean>) {}

    open fun onOptionsCleared() {}

    /**
     * Closes the dialog together with the fragment's view, so it is not left showing without it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        confirmDialog?.dismiss()
    }
}
