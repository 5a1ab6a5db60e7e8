/*
 * Keeps an ordered, mutable list of registration form fields, checks each one for errors and turns
 * the filled-in values into a JSON array of objects holding an id and data. The field classes are
 * inner classes, so they read the form's service, context and items list directly. Setting the
 * vehicle-type choice can enable or disable other fields, and choosing a group splices that
 * group's fields into the list. Server data passed to applyValues, applyListValues and
 * removeFieldsByIds prunes or fills fields, and toJsonArray reads the current values, including
 * photo bytes from disk.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import ru.citymobil.cargo.R
import unnamed.RegistrationValidator.CharacterClass
import unnamed.RegistrationValidator.FieldValidator

/**
 * redrawRequired is called after every group switch; itemsChanged, if set, receives the list
 * positions whose enabled flag flipped, together with the new flag.
 */
open class RegistrationForm2(
        val service: AppType,
        val context: Context,
        val redrawRequired: () -> Unit,
        val itemsChanged: ((items: Set<Int>, state: Boolean) -> Unit)?
) {
    /**
     * Order matters: a CategoryField heads the fields that follow it, and the positions passed to
     * itemsChanged are indexes into this list.
     */
    val items = arrayListOf<Field2>()

    /**
     * getErrorMessage returns null when the field has no error. applyValues sets invalid and
     * appliedText, and the vehicle-type choice toggles enabled.
     */
    abstract class Field2(val field: FieldId, val required: Boolean) {
        var invalid = false
        var appliedText: String? = null
        var enabled = true
        abstract fun getErrorMessage(): String?
    }

    open inner class TextField(
            field: FieldId,
            val hint: String,
            val helperText: String?,
            val inputType: Int,
            val fieldValidator: FieldValidator?,
            val maxNumberOfChars: Int = -1,
            val allowedCharacters: Array<CharacterClass>? = null,
            required: Boolean = true
    ) : Field2(field, required) {
        public var validated = false
        public var text2: String? = null

        /**
         * indexOf and remove on items use this equality, so two text fields with the same id,
         * hint, helper text and text count as one; inputType and the validator are not compared.
         */
        override fun equals(other: Any?): Boolean {
            return other is TextField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.text2 == other.text2
        }

        /**
         * An optional field with null or empty text passes without running the validator, and a
         * field with no validator always passes. For example, an optional field with "" returns
         * null, while a required one with "" still goes to the validator.
         */
        override fun getErrorMessage(): String? {
            if (!required && this.text2.isNullOrEmpty()) {
                return null
            }

            val validator: FieldValidator? = fieldValidator

            if (validator != null) {
                val (result, message2) = validator.validate(this.text2)
                if (!result) {
                    return message2
                }
            }

            return null
        }
    }

    inner class CheckableField(
            field: FieldId,
            val checkableText: String,
            hint: String,
            helperText: String?,
            inputType: Int,
            fieldValidator: FieldValidator,
            maxLength: Int = -1,
            required: Boolean = true
    ) : TextField(field, hint, helperText, inputType, fieldValidator, maxLength, null, required) {
        /**
         * When false, the field reports no error, and toJsonArray sends the registration address
         * in place of the text for the two address fields.
         */
        public var checked: Boolean = false

        /**
         * Unlike the parent's equality, this compares checkableText and checked but not the
         * entered text.
         */
        override fun equals(other: Any?): Boolean {
            return other is CheckableField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.checkableText == other.checkableText &&
                    this.checked == other.checked
        }

        override fun getErrorMessage(): String? {
            return if (this.checked)
                super.getErrorMessage()
            else
                return null
        }
    }

    open inner class ChoiceField(
            field: FieldId,
            val hint: String,
            val helperText: String?,
            required: Boolean = true
    ) : Field2(field, required) {
        /**
         * Pairs of label and value. A value is matched against the second item of each pair,
         * ignoring case, and the first item is what gets sent.
         */
        var options: List<Pair<String, String>>? = null

        /**
         * The setter runs on every assignment, even of the same value, but only fields whose
         * enabled flag actually changes are reported. If the value maps to the label "107", brand,
         * model and colour are disabled; any other label, including null, enables them.
         */
        open var value: String? = null
            set(value) {
                // Here field is the property's backing field, while this.field on the next line is
                // the field's FieldId.
                field = value

                if (this.field == FieldId.AUTO_TYPE && service == AppType.TAXI_TH) {
                    val typeLabel = getLabelForValue()
                    val newState = (typeLabel != "107")
                    val updatedPositions = HashSet<Int>()

                    items.forEachIndexed { i, f ->
                        if ((
                                        f.field == FieldId.AUTO_BRAND ||
                                                f.field == FieldId.AUTO_MODEL ||
                                                f.field == FieldId.AUTO_COLOR
                                        ) && f.enabled != newState
                        ) {
                            f.enabled = newState
                            updatedPositions.add(i)
                        }
                    }

                    if (updatedPositions.isNotEmpty()) {
                        itemsChanged?.invoke(updatedPositions, newState)
                    }
                }
            }
        var allowCustom: Boolean = false

        override fun equals(other: Any?): Boolean {
            return other is ChoiceField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.options == other.options &&
                    this.value == other.value
        }

        /**
         * A check is made only when the field is required or has a value, and a message is
         * returned only when options is non-empty. With options [("A","a")] and required set,
         * value "A" passes because case is ignored, and null gets the select-from-list message.
         * With options null, nothing is ever reported.
         */
        override fun getErrorMessage(): String? {
            if (this.required || !this.value.isNullOrEmpty()) {
                if (options == null ||
                        this.value.isNullOrEmpty() ||
                        !options!!.any { it.second.equals(this.value, true) }
                ) {
                    if (!options.isNullOrEmpty()) {
                        return when (field) {
                            FieldId.BANK_ID ->
                                context.getString(R.string.registration_select_bank_from_list)
                            else ->
                                context.getString(R.string.registration_select_from_list)
                        }
                    }
                }
            }
            return null
        }

        /**
         * Null when options is null or no option's value matches, ignoring case.
         */
        fun getLabelForValue(): String? {
            return options?.firstOrNull { it.second.equals(this.value, true) }?.first
        }
    }

    /**
     * Each group name serves as both label and value of an option, and the field is always
     * required.
     */
    inner class GroupedChoiceField(
            field: FieldId,
            hint: String,
            helperText: String?,
            private val subItems: List<Pair<String, List<Field2>>>
    ) : ChoiceField(field, hint, helperText, true) {
        /**
         * This field holds the selected group's name. The value override never calls ChoiceField's
         * setter, so the vehicle-type toggling and the inherited backing field are bypassed.
         */
        private var selectedGroup: String? = null

        override fun equals(other: Any?): Boolean {
            return other is GroupedChoiceField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.subItems == other.subItems
        }

        // switching the group replaces the previous group's fields right after this one
        override var value: String?
            get() = selectedGroup
            set(value) {
                // Group lookup is by exact, case-sensitive name; an unknown name selects no fields
                // but still becomes the selected group.
                val previous = subItems.firstOrNull { it.first == selectedGroup }
                val previousValue = previous?.second
                val new = subItems.firstOrNull { it.first == value }
                val newValue = new?.second
                selectedGroup = value

                // The position is taken before removal. The previous group's fields were inserted
                // after this field, so removing them does not shift it.
                val thisPos = items.indexOf(this)

                // If this field is not in items yet, only selectedGroup changes and no fields are
                // spliced in.
                if (thisPos != -1) {
                    previousValue?.forEach { items.remove(it) }
                    newValue?.let { items.addAll(thisPos + 1, it) }
                }

                // Called even when nothing was spliced, including during construction.
                redrawRequired()
            }

        init {
            // Options must be set first so that the field's option list matches the group names.
            super.options = subItems.map { Pair(it.first, it.first) }
            // At this point the field is not yet in items, so indexOf returns -1 and the first
            // group's fields are not inserted. They appear only when value is assigned again after
            // the field has been added to the list.
            value = subItems.firstOrNull()?.first
        }
    }

    inner class DateField(
            field: FieldId,
            val hint: String,
            val helperText: String?,
            val dateLimit: DateLimit,
            required: Boolean = true
    ) : Field2(field, required) {
        public var date: Calendar? = null

        override fun equals(other: Any?): Boolean {
            return other is DateField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.dateLimit == other.dateLimit &&
                    this.date == other.date
        }

        /**
         * A missing required date fails first. After that, only a required licence-expiry date is
         * compared with the session's current time; dateLimit plays no part in this check.
         */
        override fun getErrorMessage(): String? {
            if (required && date == null) {
                return context.getString(R.string.registration_select_a_date)
            }

            if (field == FieldId.DRIVER_LICENSE_VALID_TO_DATE && required) {
                // A required date cannot be null here because of the earlier return. A date one
                // day before the current time makes the expired message appear.
                if (Session.currentTimeMillis() > (this.date?.timeInMillis ?: 0L)) {
                    return context.getString(R.string.registration_driver_license_expired)
                }
            }

            return null
        }
    }

    inner class PhotoField(
            field: FieldId,
            val hint: String,
            val helperText: String,
            required: Boolean = true
    ) : Field2(field, required) {
        /**
         * toJsonArray reads the file at this path and sends its encoded bytes; bitmap is not
         * compared in equality.
         */
        public var photoPath: String? = null

        var bitmap: Bitmap? = null

        override fun equals(other: Any?): Boolean {
            return other is PhotoField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.photoPath == other.photoPath
        }

        override fun getErrorMessage(): String? {
            if (required && photoPath.isNullOrEmpty()) {
                return context.getString(R.string.registration_take_a_photo)
            }
            return null
        }
    }

    /**
     * Never required and never serialized, because toJsonArray has no branch for it.
     */
    inner class ConstantField(
            field: FieldId,
            val hint: String,
            val helperText: String?
    ) : Field2(field, false) {
        override fun equals(other: Any?): Boolean {
            return other is ConstantField &&
                    this.field == other.field &&
                    this.hint == other.hint &&
                    this.helperText == other.helperText &&
                    this.getValue() == other.getValue()
        }

        /**
         * For the phone field, returns "+" followed by the stored preference, so an empty
         * preference gives "+". Every other id gives an empty string.
         */
        fun getValue(): String {
            return if (field == FieldId.PHONE_NUMBER) {
                "+" + Preferences.getString("REGISTRATION_PHONE", "")
            } else
                ""
        }

        override fun getErrorMessage(): Nothing? {
            return null
        }
    }

    /**
     * A nested class, not an inner one, so it needs no form instance. Equality and hashCode depend
     * only on text.
     */
    class CategoryField(
            val text: String
    ) : Field2(FieldId.CATEGORY, false) {
        override fun equals(other: Any?): Boolean {
            return other is CategoryField && this.text == other.text
        }

        override fun hashCode(): Int {
            return text.hashCode()
        }

        override fun getErrorMessage(): Nothing? {
            return null
        }

        override fun toString(): String {
            return "FieldCategory(text=$text)"
        }
    }

    enum class DateLimit {
        NONE, MAX_CURRENT_DATE, MIN_CURRENT_DATE
    }

     /**
      * The numeric ids are the keys in JSON and in the maps passed in. The entries with negative
      * ids are never serialized because toJsonArray requires an id above zero. PASSPORT_NUMBER and
      * ID_CARD_NUMBER share 101, so lookups and removals by number treat them alike.
      */
     enum class FieldId(val fieldId: Int) {
         CITIZENSHIP(-2),
         CATEGORY(-1),

         COMPANY_OR_OWN_CAR(1),
         SECOND_NAME(2),
         FIRST_NAME(3),
         PATRONYMIC_NAME(4),
         DATE_OF_BIRTH(5),
         PLACE_OF_BIRTH(6),
         EMAIL(7),
         GENDER(8),
         PHONE_NUMBER(9),
         FRANCHAIZING_NAME(10),
         _FOR_INTERNAL_USE1(11),
         FRANCHAIZING_ID(12),
         _FOR_INTERNAL_USE3(13),

         AUTO_LICENSE_PLATE_NUMBER(14),
         AUTO_COLOR(15),
         AUTO_BRAND(16),
         AUTO_MODEL(17),
         AUTO_YEAR(18),
         AUTO_TYPE(19),

         PASSPORT_SERIES(100),
         PASSPORT_NUMBER(101),
         ID_CARD_NUMBER(101),
         PASSPORT_CODE(102),
         PASSPORT_DATE_OF_ISSUE(103),
         PASSPORT_ISSUER(104),
         REGISTRATION_ADDRESS(105),
         WHERE_LIVED_ADDRESS(106),
         WHERE_LIVES_ADDRESS(107),
         TAXI_LICENSE_NUMBER(108),
         BANK_ID(109),
         BANK_SCORE_NUMBER(110),
         DRIVER_LICENSE_NUMBER(111),
         DRIVER_LICENSE_VALID_TO_DATE(112),
         AUTO_SRTS_NUMBER(113),

         PASSPORT_PIC(200),
         TAXI_LICENSE_PIC(201),
         SELFIE(202),
         DRIVER_LICENSE_PIC(203),
         DRIVER_LICENSE_BACKSIDE_PIC(204),
         PASSPORT_REGISTRATION_PAGE_PIC(205),
         AUTO_SRTS_FRONT_PIC(206),
         AUTO_SRTS_BACKSIDE_PIC(207),
         AUTO_TAXI_LICENSE_PIC(208),

         AUTO_PIC_FRONT(209),
         AUTO_PIC_REAR(210),
         AUTO_PIC_SIDE(211),
         AUTO_PIC_SIDE2(212),
         OTHER_DOSC(213);
     };
     
    /**
     * A category is removed when the next item is another category or the list ends; for [Cat A,
     * Cat B, Text, Cat C], A and C go. Items are collected first so that items is not changed
     * while it is being iterated. removeAll uses equality, so any other category with the same
     * text is removed too.
     */
    fun removeOrphanCategories() {
        val forRemoval = ArrayList<Field2>()
        items.forEachIndexed { i, b ->
            if (b is CategoryField) {
                val next = items.getOrNull(i + 1)
                if (next == null || next is CategoryField)
                    forRemoval.add(b)
            }
        }
        items.removeAll(forRemoval)
    }

    /**
     * Disabled fields stay in items, and toJsonArray still serializes them.
     */
    fun getEnabledItems(): List<Field2> {
        return items.filter { it.enabled }
    }

    /**
     * Checks that every required item is listed by id, not that it has been filled in. An empty
     * set is true only for an empty form. With ids {2,3} and required FIRST_NAME(3) and EMAIL(7),
     * the result is false because 7 is missing.
     */
    fun isComplete(ids: Set<Int>): Boolean {
        if (ids.isEmpty())
            return items.isEmpty()

        val requiredFields = HashSet(ids)

        if (service == AppType.TAXI_TH) {
            requiredFields.add(FieldId.AUTO_BRAND.fieldId)
            requiredFields.add(FieldId.AUTO_MODEL.fieldId)
            requiredFields.add(FieldId.AUTO_COLOR.fieldId)
        }

        return items.all {
            !it.required ||
                    it is ConstantField ||
                    (it is ChoiceField && it.options.isNullOrEmpty()) ||
                    requiredFields.contains(it.field.fieldId)
        }
    }

    @Throws(JSONException::class)
    fun toJsonArray(): JSONArray {
        val fields = JSONArray()

        for (item in items) {
            when (item) {
                is TextField -> {
                    var text: String? = item.text2

                    if (item is CheckableField && !item.checked) {
                        if (item.field == FieldId.WHERE_LIVES_ADDRESS ||
                                item.field == FieldId.WHERE_LIVED_ADDRESS
                        ) {
                            // copy registration address across
                            text = (
                                    this.items.firstOrNull {
                                        it.field == FieldId.REGISTRATION_ADDRESS
                                    } as? TextField
                                    )?.text2
                        }
                    }

                    // Empty text is left out entirely, as are ids that are zero or below.
                    if (!text.isNullOrEmpty() && item.field.fieldId > 0) {
                        // capitalize first letters
                        if (
                                item.field == FieldId.SECOND_NAME ||
                                item.field == FieldId.FIRST_NAME ||
                                item.field == FieldId.PATRONYMIC_NAME
                        )
                            // "abc" becomes "Abc". uppercase uses the root locale, so the result
                            // does not depend on the device language.
                            text = text.take(1).uppercase() + text.drop(1)
                        else if (item.field == FieldId.AUTO_LICENSE_PLATE_NUMBER)
                            // "ab12" becomes "AB12".
                            text = text.uppercase()

                        fields.put(JSONObject().apply {
                            put("id", item.field.fieldId)
                            put("d", text)
                        })
                    }
                }
                is PhotoField -> {
                    val photoPath = item.photoPath
                    if (!photoPath.isNullOrEmpty() && item.field.fieldId > 0) {
                        // The whole file is loaded into memory, and a missing file makes readBytes
                        // throw. "s" holds the raw byte count, not the encoded length.
                        val bytes = File(photoPath!!).readBytes()

                        fields.put(JSONObject().apply {
                            put("id", item.field.fieldId)
                            put("d", Base64.Encoder.encode(bytes))
                            put("s", bytes.size)
                        })
                    }
                }
                is ChoiceField -> {
                    // A grouped choice arrives here too and sends its group name.
                    var text: String? = item.getLabelForValue()

                    // A value that matches no option is skipped when options exist. With no
                    // options, the label is null and "" is sent.
                    if (text == null && !item.options.isNullOrEmpty()) {
                        continue
                    }

                    if (item.field.fieldId > 0) {
                        fields.put(
                                JSONObject().apply {
                                    put("id", item.field.fieldId)
                                    put("d", text ?: "")
                                }
                        )
                    }
                }
                is DateField -> {
                    val date = item.date
                    if (date != null && item.field.fieldId > 0) {
                        fields.put(
                                JSONObject().apply {
                                    put("id", item.field.fieldId)
                                    put("d", Dates.formatter().format(date.time))
                                }
                        )
                    }
                }
            }
        }

        return fields
    }

    /**
     * An empty map changes nothing. Otherwise, every non-category item whose id is absent is
     * removed, and each remaining item, categories included, is marked invalid and gets its mapped
     * text, or null. For example, {3:"x"} applied to [Cat, FIRST_NAME, EMAIL] leaves [Cat,
     * FIRST_NAME] with appliedText "x".
     */
    fun applyValues(data: HashMap<Int, String>) {
        if (data.isEmpty()) {
            return
        }

        items.removeAll {
            !data.containsKey(it.field.fieldId) && it.field != FieldId.CATEGORY
        }

        items.forEach {
            it.invalid = true
            it.appliedText = data.get(it.field.fieldId)
        }

        removeOrphanCategories()
    }

    /**
     * Only the first item with a matching id is updated, and only if it is a choice, grouped
     * choices included. Replacing options does not rerun the value setter, so the enabled flags
     * are not recomputed.
     */
    fun applyListValues(
            data: HashMap<Int, List<Pair<String, String>>>
    ) {
        data.forEach {
            val item = items.firstOrNull { field -> field.field.fieldId == it.key }

            if (item is ChoiceField) {
                item.options = it.value
            }
        }
    }

    fun removeFieldsByIds(ids: Set<Int>) {
        if (ids.isEmpty()) return

        // The copy lets the vehicle ids be added without changing the caller's set.
        val fields = HashSet(ids)

        // removing the vehicle type also removes brand, model and colour unless one of them is listed
        if (service == AppType.TAXI_TH) {
            // For example, {19} becomes {19,16,17,15}, while {19,16} stays as it is.
            if (fields.contains(FieldId.AUTO_TYPE.fieldId) &&
                    !fields.any { it == FieldId.AUTO_BRAND.fieldId ||
                            it == FieldId.AUTO_MODEL.fieldId || it == FieldId.AUTO_COLOR.fieldId }
            ) {
                fields.add(FieldId.AUTO_BRAND.fieldId)
                fields.add(FieldId.AUTO_MODEL.fieldId)
                fields.add(FieldId.AUTO_COLOR.fieldId)
            }
        }

        items.removeAll {
            // Every optional field other than a category or constant is removed as well, whether
            // it is listed or not. An empty set returns early and removes nothing.
            fields.contains(it.field.fieldId) ||
                    (!it.required && it !is CategoryField && it !is ConstantField)
        }

        // Removal can leave categories with no fields under them, so those are dropped afterwards.
        removeOrphanCategories()
    }
}
