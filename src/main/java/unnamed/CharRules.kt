package unnamed

import android.content.Context
import unnamed.RegistrationValidator.CharacterClass
import unnamed.RegistrationValidator.FieldValidator

/**
 * Character rules of the driver form's text fields: which characters a field takes while typing
 * ([Option]) and the validator its finished text must pass ([createValidator]).
 */
object CharRules {

    /** Characters a text field accepts while the driver types. */
    enum class Option(val characterClass: CharacterClass) {
        /** Letters and digits only. */
        LETTER_OR_DIGIT(CharacterClass.LETTER_OR_DIGIT),
        /** Letters are turned to upper case as they are typed. */
        UPPER_CASE(CharacterClass.UPPER_CASE),
        /** Letters only. */
        LETTERS(CharacterClass.LETTERS)
    }

    /** The validator of [field] under the document rules of [country] (see [RegistrationValidator]). */
    fun createValidator(context: Context, field: FieldType, country: Country): FieldValidator =
        RegistrationValidator.createValidator(context, field, country)
}
