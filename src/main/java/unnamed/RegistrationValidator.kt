/*
 * Builds input checks for a registration form, chosen by field and country. createValidator maps a
 * field id and a country to either a RegexValidator, which accepts text only when it fully matches
 * one of its patterns, or a NotEmptyValidator, and gives it a localized error text. The patterns
 * are compiled once, as properties of this object. Every check returns a Pair of a pass flag and
 * the error text, and the text is null on success.
 */
package unnamed

import android.content.Context
import java.util.regex.Pattern
import ru.citymobil.cargo.R

object RegistrationValidator {
    /**
     * first tells whether the text passes; second is the message to show, or null when it passes.
     */
    abstract class FieldValidator {
        abstract fun validate(text: String?): Pair<Boolean, String?>
    }

    /**
     * The patterns are alternatives, and one full match is enough, as with the three Belarusian
     * plate forms.
     */
    class RegexValidator(
        private val errorText: String,
        vararg regex: Pattern
    ) : FieldValidator() {
        private val regexes = regex

        /**
         * Null or empty text fails without trying any pattern. matches() needs the whole text to
         * match, so a stray space fails the check: "1234 " is rejected as a Russian passport
         * series.
         */
        override fun validate(text: String?): Pair<Boolean, String?> {
            var matches = false
            if (!text.isNullOrEmpty()) {
                for (regex in regexes) {
                    if (regex.matcher(text).matches()) {
                        matches = true
                        break
                    }
                }

                if (matches) {
                    return Pair(true, null)
                }
            }
            return Pair(false, errorText)
        }
    }

    /**
     * Passes any non-empty text, including text made only of spaces.
     */
    class NotEmptyValidator(
        private val errorText: String
    ) : FieldValidator() {
        override fun validate(text: String?): Pair<Boolean, String?> {
            if (text.isNullOrEmpty()) {
                return Pair(false, errorText)
            }
            return Pair(true, null)
        }
    }

    /**
     * Each call builds a new validator and reads its error string from context. A country with no
     * pattern for a field falls back to a non-empty check with that field's error text, and an
     * unlisted field gets the generic correctness message. Example: PASSPORT_SERIES with RU gives
     * a four-digit pattern, so "4510" passes and "45 10" fails.
     */
    fun createValidator(context: Context, field: RegistrationForm2.FieldId, country: Country): FieldValidator {
        return when (field) {
            RegistrationForm2.FieldId.FIRST_NAME, RegistrationForm2.FieldId.SECOND_NAME, RegistrationForm2.FieldId.PATRONYMIC_NAME -> NotEmptyValidator(
                context.getString(R.string.registration_check_correctness)
            )
            RegistrationForm2.FieldId.EMAIL -> RegexValidator(
                context.getString(R.string.registration_check_correctness),
                emailRegex
            )
            RegistrationForm2.FieldId.PASSPORT_SERIES -> when (country) {
                Country.RU -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_series),
                    ruPassportSeriesRegex
                )
                Country.BY -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_series),
                    byPassportSeriesRegex
                )
                Country.TJ -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_series),
                    tjPassportSeriesRegex
                )
                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_passport_series))
            }
            RegistrationForm2.FieldId.PASSPORT_NUMBER -> when (country) {
                Country.RU -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_number),
                    ruPassportNumberRegex
                )
                Country.BY -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_number),
                    byPassportNumberRegex
                )
                Country.TJ -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_number),
                    tjPassportNumberRegex
                )
                Country.TH -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_number),
                    thaiPassportRegex
                )
                Country.KZ -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_number),
                    kzPassportNumberRegex
                )
                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_passport_number))
            }
            RegistrationForm2.FieldId.PASSPORT_CODE -> when (country) {
                Country.RU -> RegexValidator(
                    context.getString(R.string.registration_incorrect_passport_code_of_department),
                    ruPassportCodeOfDepartmentRegex
                )
                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_passport_code_of_department))
            }
            RegistrationForm2.FieldId.ID_CARD_NUMBER -> when (country) {
                Country.KZ -> RegexValidator(context.getString(R.string.registration_incorrect_identification_card_number),
                    kzIdCarNumberRegex)

                else -> NotEmptyValidator(
                    context.getString(R.string.registration_incorrect_identification_card_number)
                )
            }
            RegistrationForm2.FieldId.TAXI_LICENSE_NUMBER -> when (country) {
                Country.TH -> RegexValidator(
                    context.getString(R.string.registration_incorrect_taxi_license_number),
                    thaiTaxiLicenseRegex
                )
                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_taxi_license_number))
            }
            RegistrationForm2.FieldId.DRIVER_LICENSE_NUMBER -> when (country) {
                Country.BY -> RegexValidator(
                    context.getString(R.string.registration_incorrect_driver_license_number),
                    byDriverLicenseNumberRegex
                )
                Country.KZ -> RegexValidator(
                    context.getString(R.string.registration_incorrect_driver_license_number),
                    kzDriverLicenseNumberRegex
                )
                Country.TH -> RegexValidator(
                    context.getString(R.string.registration_incorrect_driver_license_number),
                    thaiDriverLicenseRegex
                )

                // The spread operator passes each pattern in the array as its own vararg element.
                Country.AM -> RegexValidator(
                    context.getString(R.string.registration_incorrect_driver_license_number),
                    *amDriverLicensePatterns
                )

                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_driver_license_number))
            }
            // For plates, the error text is a per-country format hint, but the fallback uses the
            // generic message.
            RegistrationForm2.FieldId.AUTO_LICENSE_PLATE_NUMBER -> when (country) {
                Country.RU -> RegexValidator(
                    context.getString(R.string.registration_license_plate_helper_ru),
                    ruLicensePlate
                )
                Country.BY -> RegexValidator(
                    context.getString(R.string.registration_license_plate_helper_by),
                    *byLicensePlatePatterns
                )
                Country.KZ -> RegexValidator(
                    context.getString(R.string.registration_license_plate_helper_kz),
                    *kzLicensePlatePatterns
                )

                Country.AM -> RegexValidator(
                    context.getString(R.string.registration_license_plate_helper_am),
                    *amLicensePlatePatterns
                )

                else -> NotEmptyValidator(context.getString(R.string.registration_check_correctness))
            }
            RegistrationForm2.FieldId.BANK_SCORE_NUMBER -> when (country) {
                Country.TH -> RegexValidator(
                    context.getString(R.string.registration_incorrect_score_number),
                    thaiBankScoreNumberRegex
                )
                else -> NotEmptyValidator(context.getString(R.string.registration_incorrect_score_number))
            }

            else -> NotEmptyValidator(context.getString(R.string.registration_check_correctness))
        }
    }

    /**
     * A local part of letters, digits and . _ % + -, then one or more labels each ending in a dot,
     * then a last label of letters only.
     */
    private val emailRegex = Pattern.compile("^[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]+\$")
    /**
     * Exactly one letter from A–Z or А–Я, in either case.
     */
    private val tjPassportSeriesRegex = Pattern.compile("^[A-Za-zА-Яа-я]{1}\$")
    private val tjPassportNumberRegex = Pattern.compile("^\\d{7}\$")
    /**
     * Any eight or nine characters, whether letters, digits or symbols.
     */
    private val kzPassportNumberRegex = Pattern.compile("^.{8,9}\$")
    private val kzIdCarNumberRegex = Pattern.compile("^\\d{9}\$")
    private val kzDriverLicenseNumberRegex = Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{6}\$")
    private val byPassportSeriesRegex = Pattern.compile("^[A-Za-zА-Яа-я]{2}\$")
    private val byPassportNumberRegex = Pattern.compile("^\\d{7}\$")
    /**
     * One digit, two letters, then six or seven digits, for a total length of 9 or 10.
     */
    private val byDriverLicenseNumberRegex = Pattern.compile("^\\d{1}[A-Za-zА-Яа-я]{2}\\d{6,7}\$")
    /**
     * Plain plates are four digits, two Latin letters and a digit, or a letter, three digits, two
     * letters and a digit. The taxi form is a digit, the upper-case letters TAX and four digits,
     * so lower-case "tax" fails.
     */
    private val byLicensePlatePatterns = arrayOf(
        Pattern.compile("^\\d{4}[A-Za-z]{2}\\d\$"),
        Pattern.compile("^[A-Za-z]\\d{3}[A-Za-z]{2}\\d\$"),
        Pattern.compile("^\\d(TAX)\\d{4}\$") // Taxi car license plate
    )
    private val ruPassportSeriesRegex = Pattern.compile("^\\d{4}\$")
    private val ruPassportNumberRegex = Pattern.compile("^\\d{6}\$")
    private val ruPassportCodeOfDepartmentRegex = Pattern.compile("^\\d{6}\$")
    /**
     * Either one non-digit, three or four digits and two non-digits, or two non-digits and three
     * digits, followed in both cases by a two- or three-digit region. Trace: A123BC77 splits as A,
     * 123, BC and 77. \D accepts any non-digit, so Cyrillic letters also pass.
     */
    private val ruLicensePlate = Pattern.compile("^(\\D\\d{3,4}\\D{2}|\\D{2}\\d{3})(\\d{2,3})\$")
    private val cardCodePattern = Pattern.compile("^(\\D{2}|\\d{2})\\s?(-?\\d{4})\$")
    private val amDriverLicensePatterns = arrayOf(
        Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{6}\$"),
        Pattern.compile("^[A-Za-zА-Яа-я]{2}\\d{7}\$")
    )
    /**
     * Must stay declared after ruLicensePlate, because the properties of an object are initialized
     * in declaration order.
     */
    private val amLicensePlatePatterns = arrayOf(
        Pattern.compile("^\\d{2,3}[A-Za-z]{2}\\d{2,3}\$"),
        Pattern.compile("^[A-Za-z]{2}\\d{3}[A-Za-z]{3}\$"),
        ruLicensePlate // same as RU
    )
    /**
     * Three digits, two or three non-digits, then two or three digits; or a non-digit, three
     * digits and two or three non-digits.
     */
    private val kzLicensePlatePatterns = arrayOf(
        Pattern.compile("^\\d{3}\\D{2,3}\\d{2,3}?\$"),
        Pattern.compile("^\\D\\d{3}\\D{2,3}\$")
    )
    /**
     * All the Thai patterns are digits only, with no separators: 13 for the passport, 8 for the
     * driver and taxi licenses, and 9 to 18 for the bank score number.
     */
    private val thaiPassportRegex = Pattern.compile("^\\d{13}\$")
    private val thaiDriverLicenseRegex = Pattern.compile("^\\d{8}\$")
    private val thaiTaxiLicenseRegex = Pattern.compile("^\\d{8}\$")
    private val thaiBankScoreNumberRegex = Pattern.compile("^\\d{9,18}\$")
    enum class CharacterClass {
        LETTER_OR_DIGIT,
        UPPER_CASE,
        LETTERS
    }
}
