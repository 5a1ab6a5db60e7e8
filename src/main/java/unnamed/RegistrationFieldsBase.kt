package unnamed

import android.content.Context
import unnamed.RegistrationValidator.FieldValidator

/**
 * The driver's part of the registration form (personal data, documents, photos) for one [Service].
 * It is a [RegistrationForm2] (the same rows, validation and JSON as the car part), with the row
 * builders named as [RegistrationForm] adds its rows: each builder returns a row of this form.
 */
abstract class RegistrationFieldsBase(
    service: Service,
    context: Context,
    redrawRequired: () -> Unit,
    itemsChanged: ((Set<Int>, Boolean) -> Unit)?
) : RegistrationForm2(service, context, redrawRequired, itemsChanged) {

    /** A category title; the rows after it, up to the next title, belong to it. */
    protected fun HeaderItem(text: String): CategoryField = CategoryField(text)

    /** The phone number the driver confirmed by SMS, shown and never edited. */
    protected fun PhoneItem(type: FieldType, hint: String, helper: String?): ConstantField =
        ConstantField(type, hint, helper)

    /**
     * A text row. [options] limit the characters typed, [maxLen] the length (-1: no limit);
     * [editFilter] checks the finished text.
     */
    protected fun TextInputItem(
        type: FieldType,
        hint: String,
        helper: String?,
        inputType: Int,
        editFilter: FieldValidator?,
        options: Array<CharRules.Option>? = null,
        maxLen: Int = -1,
        required: Boolean = true
    ): TextField = TextField(
        type, hint, helper, inputType, editFilter, maxLen,
        options?.map { it.characterClass }?.toTypedArray(), required
    )

    /**
     * A text row behind a check box ([checkText]): the address where the driver lives (lived) when
     * it differs from the registration address. Unchecked, the registration address is sent.
     */
    protected fun AddressItem(
        type: FieldType,
        checkText: String,
        hint: String,
        helper: String?,
        inputType: Int,
        editFilter: FieldValidator,
        maxLen: Int = -1,
        required: Boolean = true
    ): CheckableField = CheckableField(type, checkText, hint, helper, inputType, editFilter, maxLen, required)

    /**
     * A choice from the list the server sends for [type]. A select that is not [editable] (the
     * franchise, company or own car) may be left empty: the service fills it in itself.
     */
    protected fun SelectItem(type: FieldType, hint: String, helper: String?, editable: Boolean = true): ChoiceField =
        ChoiceField(type, hint, helper, editable)

    /** A date row; [limit] bounds the date picker by today. */
    protected fun DateItem(
        type: FieldType,
        hint: String,
        helper: String?,
        limit: DateLimit,
        required: Boolean = true
    ): DateField = DateField(type, hint, helper, limit, required)

    /** A document photo. */
    protected fun PhotoItem(type: FieldType, hint: String, helper: String, required: Boolean = true): PhotoField =
        PhotoField(type, hint, helper, required)

    /**
     * The citizenship choice: each choice (its label) brings its own passport rows, shown right
     * after this row (see [showSelectedGroups]).
     */
    protected fun CitizenshipItem(
        type: FieldType,
        hint: String,
        helper: String?,
        choices: List<Pair<String, List<Field2>>>
    ): GroupedChoiceField = GroupedChoiceField(type, hint, helper, choices)

    /**
     * Inserts the rows of each grouped choice's current choice after it. A grouped choice gets its
     * first choice while it is built, before it is in [items], so its rows are only added here.
     */
    fun showSelectedGroups() {
        items.filterIsInstance<GroupedChoiceField>().forEach { it.value = it.value }
    }
}
