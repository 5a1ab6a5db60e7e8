/*
 * Builds the ordered list of registration form items for one service. The constructor hands its
 * arguments to RegistrationFieldsBase, then the init block appends items to the inherited items
 * list: section headers, phone, text inputs, selects, dates, addresses, a citizenship chooser and
 * photos. The service that was passed picks which of eleven fixed sequences is used. Labels,
 * helpers, input types, length limits and CharRules validators are all fixed at construction, and
 * nothing here reads what the user types. The companion object keeps the list of services that
 * have a sequence and answers lookups over it by country and order type, by membership, and by
 * whether any service exists.
 */
package unnamed

import android.content.Context
import android.text.InputType
import ru.citymobil.cargo.R

/**
 * Keeps no state of its own. redraw_required and items_changed are only forwarded to the base
 * constructor, and items_changed may be left as null because of its default. The only input that
 * changes what this class adds is service, together with service.country, which reaches every
 * validator that does not name a Country constant.
 */
class RegistrationForm(
    service: Service,
    context: Context,
    redraw_required: () -> Unit,
    items_changed: ((Set<Int>, Boolean) -> Unit)? = null
) : RegistrationFieldsBase(service, context, redraw_required, items_changed) {

    /**
     * Kotlin finishes the base constructor and its property initializers before this block runs,
     * so the inherited items list already exists when the first add is called. The add calls run
     * in source order, so the order written here is the order in which items reach the list.
     * Moving a call moves its item relative to its neighbours.
     */
    init {
        // Only one branch runs for a given service. Services grouped with commas get the same
        // sequence, except where a branch tests service again inside it: GRUZ_LULU in the freight
        // group, and GRUZ_TH in the TH pair. A service that matches no branch goes to else, and
        // this block adds nothing for it. Every service in the companion's services list has a
        // branch here, so only services outside that list reach else.
        when (service) {
            // Branch for TAXI, TAXI_LULU and TAXI_CTMB, the longest sequence in the file. It has
            // four sections, headed contacts, personal info, passport data and document photos. It
            // is the only branch that adds a CitizenshipItem. Passport series, number and code
            // live inside that item's options instead of being added directly to items.
            Service.TAXI, Service.TAXI_LULU, Service.TAXI_CTMB -> {
                // Every one of the eleven branches opens with this contacts header followed by the
                // phone item, so the phone is always the first input in the form. When a new
                // branch is added, keeping the same opening keeps the forms aligned.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // The third string is registration_phone_number_confirmed, not a press-to-select
                // or not-required hint like the other items use. The phone item is built with
                // exactly the same three arguments in every branch, so nothing about the phone
                // varies by service.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Opens the personal section. In this branch the order is GENDER, then the names
                // in SECOND, FIRST, PATRONYMIC order, which most branches repeat. TAXI_AM drops
                // GENDER. The TH pair puts the birth date before the names and has no
                // PATRONYMIC_NAME.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER keeps SelectItem's default editability, while FRANCHAIZING_ID and
                // COMPANY_OR_OWN_CAR pass editable = false. Its hint is the press-for-select
                // string, which every select item uses except FRANCHAIZING_ID, which uses the
                // not-required string.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // The three name fields share one helper string and the person-name input
                // variation. Only the FieldType given to CharRules.createValidator and the label
                // differ between them, so each name's allowed characters come from CharRules keyed
                // by field type and service.country.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.SECOND_NAME, service.country)
                    )
                )
                // Built the same way as SECOND_NAME apart from FieldType and label. No name field
                // in any branch passes maxLen or required, so TextInputItem's defaults decide both
                // for names.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.FIRST_NAME, service.country)
                    )
                )
                // The validator call is only wrapped differently. It takes the same context,
                // FieldType and service.country triple as the other name fields.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // Passes DateLimit.MAX_CURRENT_DATE, the same limit every PASSPORT_DATE_OF_ISSUE
                // item gets. Only the DRIVER_LICENSE_VALID_TO_DATE items in the file pass
                // MIN_CURRENT_DATE instead.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Uses the postal-address input variation and the same _ru address helper as the
                // three address fields of this branch. Only the label and the FieldType given to
                // the validator set it apart from them.
                items.add(
                    TextInputItem(
                        FieldType.PLACE_OF_BIRTH,
                        context.getString(R.string.registration_place_of_birthday),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country)
                    )
                )
                // Passes editable = false and the not-required hint. The same four arguments
                // appear in every branch that adds FRANCHAIZING_ID. The TAXI_KZ group, the TAXI_AM
                // group and the TH pair never add it, and the freight group skips it for
                // GRUZ_LULU.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // The passport section here is the CitizenshipItem followed by issue date, issuer
                // and three addresses. The date, issuer and addresses are top-level items and not
                // part of any citizenship option's list.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // Gets a list of pairs made with to: a citizenship string mapped to that
                // citizenship's TextInputItems. The options come in the order citizenship_russia,
                // citizenship_kazakhstan, citizenship_belarus, carrying 3, 1 and 2 fields. The
                // first option's validators use service.country, while the other two pass
                // Country.KZ and Country.BY, so their character rules follow the citizenship and
                // not the service. PASSPORT_NUMBER appears in all three lists, as separate items
                // with maxLen 6, 9 and 7 in order. PASSPORT_SERIES appears in two, with maxLen 4
                // and 2.
                items.add(
                    CitizenshipItem(
                        FieldType.CITIZENSHIP,
                        context.getString(R.string.registration_citizenship),
                        context.getString(R.string.registration_press_for_select),
                        listOf(
                            context.getString(R.string.citizenship_russia) to listOf(
                                TextInputItem(
                                    FieldType.PASSPORT_SERIES,
                                    context.getString(R.string.registration_passport_series),
                                    context.getString(R.string.registration_passport_series_helper_ru),
                                    inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_SERIES,
                                        service.country
                                    ),
                                    maxLen = 4
                                ),
                                TextInputItem(
                                    FieldType.PASSPORT_NUMBER,
                                    context.getString(R.string.registration_passport_number),
                                    context.getString(R.string.registration_passport_number_helper_ru),
                                    inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_NUMBER,
                                        service.country
                                    ),
                                    maxLen = 6
                                ),
                                TextInputItem(
                                    FieldType.PASSPORT_CODE,
                                    context.getString(R.string.registration_passport_code_of_department),
                                    context.getString(R.string.registration_passport_code_of_department_helper_ru),
                                    inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_CODE,
                                        service.country
                                    ),
                                    maxLen = 6
                                )
                            ),
                            context.getString(R.string.citizenship_kazakhstan) to listOf(
                                TextInputItem(
                                    FieldType.PASSPORT_NUMBER,
                                    context.getString(R.string.registration_passport_number),
                                    context.getString(R.string.registration_passport_number_helper_kz),
                                    inputType = InputType.TYPE_CLASS_TEXT,
                                    maxLen = 9,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_NUMBER,
                                        Country.KZ
                                    )
                                )
                            ),
                            context.getString(R.string.citizenship_belarus) to listOf(
                                TextInputItem(
                                    FieldType.PASSPORT_SERIES,
                                    context.getString(R.string.registration_passport_series),
                                    context.getString(R.string.registration_passport_series_helper_by),
                                    inputType = InputType.TYPE_CLASS_TEXT,
                                    maxLen = 2,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_SERIES,
                                        Country.BY
                                    )
                                ),
                                TextInputItem(
                                    FieldType.PASSPORT_NUMBER,
                                    context.getString(R.string.registration_passport_number),
                                    context.getString(R.string.registration_passport_number_helper_by),
                                    inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                                    editFilter = CharRules.createValidator(
                                        context,
                                        FieldType.PASSPORT_NUMBER,
                                        Country.BY
                                    ),
                                    maxLen = 7
                                )
                            )
                        )
                    )
                )
                // A top-level item placed right after the citizenship chooser, so it sits outside
                // every option's list. Its helper is the _ru string in every branch that adds this
                // field: the TAXI group, TAXI_TJ, the freight group, GRUZ_BY and the GRUZ_KZ
                // group.
                items.add(
                    DateItem(
                        FieldType.PASSPORT_DATE_OF_ISSUE,
                        context.getString(R.string.registration_passport_date_of_issue),
                        context.getString(R.string.registration_passport_date_of_issue_helper_ru),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Plain TYPE_CLASS_TEXT with no variation and no maxLen. The only field-specific
                // restriction passed is the CharRules validator built for PASSPORT_ISSUER.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_ISSUER,
                        context.getString(R.string.registration_passport_issuer),
                        context.getString(R.string.registration_passport_issuer_helper_ru),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_ISSUER,
                            service.country
                        )
                    )
                )
                // A plain TextInputItem, unlike the two AddressItems after it, which take an extra
                // leading string. The label id registration_address_of_registration_ru is also
                // used by TAXI_AM, the freight group, GRUZ_BY and the GRUZ_KZ group. Across them
                // only the helper changes, to _am, _ru, _by or _kz.
                items.add(
                    TextInputItem(
                        FieldType.REGISTRATION_ADDRESS,
                        context.getString(R.string.registration_address_of_registration_ru),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.REGISTRATION_ADDRESS,
                            service.country
                        )
                    )
                )
                // AddressItem takes three strings: the ..._is_different_from_registration text,
                // the address label, then the helper. Its input type and validator are built like
                // REGISTRATION_ADDRESS's, but the validator is keyed to WHERE_LIVES_ADDRESS.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )
                // Same argument pattern with the lived-at strings and FieldType. Only the TAXI
                // group and the freight group add WHERE_LIVED_ADDRESS. Every other branch that has
                // WHERE_LIVES_ADDRESS stops there.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVED_ADDRESS,
                        context.getString(R.string.registration_address_where_lived_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lived),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVED_ADDRESS,
                            service.country
                        )
                    )
                )
                // Every branch ends with this photos header and its PhotoItems, except the TAXI_KZ
                // group, which adds no photos section.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // The two passport photos share the registration_passport label. They are told
                // apart by FieldType and by helper: main page here, registration page next.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_main_page_pic_helper_ru)
                    )
                )
                // Same label as PASSPORT_PIC. The FieldType PASSPORT_REGISTRATION_PAGE_PIC and the
                // registration-page helper are what keep the two photo items distinct.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_registration_page_pic_helper_ru)
                    )
                )
                // Licence front and back share one label and use the generic front_side and
                // back_side helpers. This pair appears in every photos section except the TH
                // pair's, which adds only the front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // The front_side/back_side helper pair used for the licence is also used for the
                // passport photos of TAXI_TJ and the identification card photos of the GRUZ_KZ
                // group.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // The last item of this branch. SELFIE closes every photos section except the TH
                // pair's, which ends with PASSPORT_PIC and has no selfie.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for TAXI_KZ, TAXI_LULU_KZ and TAXI_CTMB_KZ. It has only contacts and personal
            // info: phone, gender and the three names, seven items in all with the two headers.
            // There is no birth date, no passport data, no address and no photos, which makes it
            // the shortest branch.
            Service.TAXI_KZ, Service.TAXI_LULU_KZ, Service.TAXI_CTMB_KZ -> {
                // From this header through PATRONYMIC_NAME, the items match the TAXI group's first
                // seven in order and arguments. The branch then stops where the TAXI group goes on
                // to DATE_OF_BIRTH.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Identical to the phone item of every other branch. No per-service argument is
                // passed.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // The second and last header of this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // Same as the TAXI group's GENDER item: default editability and the
                // press-for-select hint.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Gets the same FieldType as the TAXI group's name fields. Any difference in the
                // resulting validator can only come from service.country, because context is the
                // same constructor argument.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.SECOND_NAME, service.country)
                    )
                )
                // FIRST_NAME follows SECOND_NAME here, the order kept by every branch that adds
                // both.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.FIRST_NAME, service.country)
                    )
                )
                // The final item for these three services. Nothing follows it in the branch, so
                // their forms end with this name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
            }
            // Branch for TAXI_AM and TAXI_CTMB_AM. It has no GENDER and no DATE_OF_BIRTH. The
            // passport section holds only REGISTRATION_ADDRESS, and a driver-info section with
            // licence number and expiry date follows. Four photos close the branch.
            Service.TAXI_AM, Service.TAXI_CTMB_AM -> {
                // The same contacts opening used by all branches.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Phone item unchanged from the other branches.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Personal info here goes straight to the names. The GENDER select that other
                // branches put first is not added.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // The validator arguments are split over lines differently but are still context,
                // FieldType and service.country. No Country constant is passed anywhere in this
                // branch.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME, service.country
                        )
                    )
                )
                // Same pattern as SECOND_NAME, keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The last personal item here, with no DATE_OF_BIRTH or FRANCHAIZING_ID after it.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // The passport-data header is followed only by the registration address. This
                // section has no series, number, issue date or issuer.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // Uses the shared registration-address label with the _am helper. It is the only
                // address in this branch; no AddressItem follows.
                items.add(
                    TextInputItem(
                        FieldType.REGISTRATION_ADDRESS,
                        context.getString(R.string.registration_address_of_registration_ru),
                        context.getString(R.string.registration_address_helper_am),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(context, FieldType.REGISTRATION_ADDRESS, service.country)
                    )
                )
                // The branches that add a driver-info header are this one, TAXI_BY, GRUZ_BY, the
                // GRUZ_KZ group and the TH pair.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_driver_info))
                )
                // Text input with maxLen = 8 and CharRules.Option.UPPER_CASE in options. TAXI_BY
                // and GRUZ_BY use 9 with the same option. The GRUZ_KZ group uses 8 with the
                // option. The TH pair uses 8 with a numeric input type and no options.
                items.add(
                    TextInputItem(
                        FieldType.DRIVER_LICENSE_NUMBER,
                        context.getString(R.string.registration_driver_license_number),
                        context.getString(R.string.registration_driver_license_number_helper_am),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.DRIVER_LICENSE_NUMBER,
                            service.country
                        ),
                        options = arrayOf(CharRules.Option.UPPER_CASE),
                        maxLen = 8
                    )
                )
                // Passes MIN_CURRENT_DATE, not the MAX_CURRENT_DATE of the birth and issue dates.
                // The hint is the press-to-specify string, not a field-specific helper.
                items.add(
                    DateItem(
                        FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                        context.getString(R.string.registration_driver_license_valid_date),
                        context.getString(R.string.registration_helper_press_to_specify),
                        DateLimit.MIN_CURRENT_DATE
                    )
                )
                // Photos section, four items in this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Labelled registration_passport_or_id_card with the front-side helper. No
                // PASSPORT_REGISTRATION_PAGE_PIC follows, so this branch has a single document
                // photo besides the licence and the selfie.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport_or_id_card),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // The licence front and back pair, the same as in the TAXI group.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Back side of the licence, with the back-side helper.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Ends the TAXI_AM branch, as SELFIE ends most branches.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for TAXI_TJ only. Passport series and number are direct top-level items with
            // no CitizenshipItem. Issue date, issuer and a WHERE_LIVES_ADDRESS follow, with no
            // REGISTRATION_ADDRESS before it.
            Service.TAXI_TJ -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Personal info with GENDER first, as in the TAXI group.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // Default editability, press-for-select hint.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Name validators here get service.country for TAXI_TJ.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Same construction as SECOND_NAME, keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // Completes the three names before the birth date.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE limit, the same birth-date item as in the TAXI group.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // No PLACE_OF_BIRTH precedes this select in this branch, unlike the TAXI group.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // Passport section with direct fields and no citizenship chooser.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // TYPE_CLASS_TEXT, maxLen = 2, _tj helper, validator keyed to service.country.
                // Unlike the GRUZ_BY series item, no options array is passed.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_SERIES,
                        context.getString(R.string.registration_passport_series),
                        context.getString(R.string.registration_passport_series_helper_tj),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_SERIES,
                            service.country
                        ),
                        maxLen = 2
                    )
                )
                // Numeric input with maxLen = 7 and the _tj helper. The issue date and issuer
                // after it go back to the _ru helpers.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_NUMBER,
                        context.getString(R.string.registration_passport_number),
                        context.getString(R.string.registration_passport_number_helper_tj),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_NUMBER,
                            service.country
                        ),
                        maxLen = 7
                    )
                )
                // Same item as the TAXI group's issue date, including the _ru helper.
                items.add(
                    DateItem(
                        FieldType.PASSPORT_DATE_OF_ISSUE,
                        context.getString(R.string.registration_passport_date_of_issue),
                        context.getString(R.string.registration_passport_date_of_issue_helper_ru),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Same item as the TAXI group's issuer. Only service.country in the validator call
                // can differ.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_ISSUER,
                        context.getString(R.string.registration_passport_issuer),
                        context.getString(R.string.registration_passport_issuer_helper_ru),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_ISSUER,
                            service.country
                        )
                    )
                )

                // The only address item added in this branch. It keeps the same three-string
                // AddressItem argument pattern.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )

                // Five photos follow, the same field types as the TAXI group's.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // The passport photos here use the generic front-side and back-side helpers, not
                // the TAXI group's main-page and registration-page helpers.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Same label as PASSPORT_PIC. It is told apart by FieldType and the back-side
                // helper.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Last item of TAXI_TJ.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for TAXI_TH and GRUZ_TH. It is the only branch that sets required from
            // service: the taxi-licence number and photo are required for TAXI_TH and not for
            // GRUZ_TH. It adds an optional EMAIL and a bank section, has no PATRONYMIC_NAME, and
            // ends with three photos.
            Service.TAXI_TH, Service.GRUZ_TH -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // The only item in the file that passes required = false unconditionally, paired
                // with the not-required hint. Its input type is the email-address variation, and
                // the validator is keyed to EMAIL.
                items.add(
                    TextInputItem(
                        FieldType.EMAIL,
                        context.getString(R.string.registration_email),
                        context.getString(R.string.registration_not_required),
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        required = false,
                        editFilter = CharRules.createValidator(context, FieldType.EMAIL, service.country)
                    )
                )
                // The personal header comes after the optional email.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER comes first here too, with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // The birth date comes before the names in this branch, unlike the other branches
                // with DATE_OF_BIRTH, where it follows PATRONYMIC_NAME.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Only SECOND_NAME and FIRST_NAME are added here. No PATRONYMIC_NAME follows.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.SECOND_NAME, service.country)
                    )
                )
                // The last name field of this branch.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(context, FieldType.FIRST_NAME, service.country)
                    )
                )
                // Placed in personal info with no passport header, and labelled with the _th
                // string. Numeric input with maxLen = 13, the largest maxLen of any
                // PASSPORT_NUMBER item in the file.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_NUMBER,
                        context.getString(R.string.registration_passport_number_th),
                        context.getString(R.string.registration_passport_number_helper_th),
                        editFilter = CharRules.createValidator(context, FieldType.PASSPORT_NUMBER, service.country),
                        maxLen = 13,
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER
                    )
                )

                // The bank requisites section appears only in this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_bank_requisites))
                )
                // A select with default editability and the press-for-select hint.
                items.add(
                    SelectItem(
                        FieldType.BANK_ID,
                        context.getString(R.string.registration_bank),
                        context.getString(R.string.registration_press_for_select)
                    )
                )

                // Numeric input with maxLen = 18, the largest maxLen passed anywhere in this file.
                items.add(
                    TextInputItem(
                        FieldType.BANK_SCORE_NUMBER,
                        context.getString(R.string.registration_bank_score_number),
                        context.getString(R.string.registration_bank_score_number_helper_th),
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.BANK_SCORE_NUMBER,
                            service.country
                        ),
                        maxLen = 18,
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER
                    )
                )
                // Driver-info section, numeric here unlike the other branches.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_driver_info))
                )
                // maxLen = 8 with a numeric input type and no options array. The other
                // driver-licence numbers use text input with UPPER_CASE.
                items.add(
                    TextInputItem(
                        FieldType.DRIVER_LICENSE_NUMBER,
                        context.getString(R.string.registration_driver_license_number),
                        context.getString(R.string.registration_driver_license_number_helper_th),
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.DRIVER_LICENSE_NUMBER,
                            service.country
                        ),
                        maxLen = 8,
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER
                    )
                )
                // required evaluates service != Service.GRUZ_TH once, at construction. For TAXI_TH
                // it is true; for GRUZ_TH it is false. The taxi-licence photo below uses the same
                // expression, so the number and the photo stay required or optional together only
                // while both keep it.
                items.add(
                    TextInputItem(
                        FieldType.TAXI_LICENSE_NUMBER,
                        context.getString(R.string.registration_taxi_license_number),
                        context.getString(R.string.registration_taxi_license_number_helper_th),
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.TAXI_LICENSE_NUMBER,
                            service.country
                        ),
                        maxLen = 8,
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        required = service != Service.GRUZ_TH
                    )
                )
                // Three photos in this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )

                // Only the licence front is added. There is no DRIVER_LICENSE_BACKSIDE_PIC in this
                // branch.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // required follows the same GRUZ_TH test as TAXI_LICENSE_NUMBER. Every other
                // PhotoItem in the file uses the default.
                items.add(
                    PhotoItem(
                        FieldType.TAXI_LICENSE_PIC,
                        context.getString(R.string.registration_taxi_license),
                        context.getString(R.string.registration_pic_front_side_helper),
                        required = service != Service.GRUZ_TH
                    )
                )
                // The last item of the TH pair. It has its own _th label and front helper, and no
                // SELFIE is added after it.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport_photo_th),
                        context.getString(R.string.registration_passport_front_pic_helper_th)
                    )
                )
            }
            // Branch for TAXI_BY and TAXI_CTMB_BY. Personal info ends with the franchise select,
            // then driver info follows. There is no passport section, and the photos are licence
            // front, licence back and selfie.
            Service.TAXI_BY, Service.TAXI_CTMB_BY -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Personal section laid out as in the TAXI group, minus PLACE_OF_BIRTH.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators here get service.country for the BY taxi services.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME, same pattern.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Same franchise select as the other branches.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // The driver-info header follows personal info directly.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_driver_info))
                )
                // Text input, maxLen = 9, UPPER_CASE option, _by helper. These are the same
                // arguments as GRUZ_BY's licence number.
                items.add(
                    TextInputItem(
                        FieldType.DRIVER_LICENSE_NUMBER,
                        context.getString(R.string.registration_driver_license_number),
                        context.getString(R.string.registration_driver_license_number_helper_by),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.DRIVER_LICENSE_NUMBER,
                            service.country
                        ),
                        options = arrayOf(CharRules.Option.UPPER_CASE),
                        maxLen = 9
                    )
                )
                // MIN_CURRENT_DATE with the press-to-specify hint, as in TAXI_AM.
                items.add(
                    DateItem(
                        FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                        context.getString(R.string.registration_driver_license_valid_date),
                        context.getString(R.string.registration_helper_press_to_specify),
                        DateLimit.MIN_CURRENT_DATE
                    )
                )
                // Three photos.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Closes the BY taxi branch.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for TAXI_KG. Its items and arguments match the TAXI_TR branch one for one, so
            // a change meant for both has to be made in both. The passport-data header here is
            // followed only by a WHERE_LIVES_ADDRESS.
            Service.TAXI_KG -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Personal section as in the TAXI group, minus PLACE_OF_BIRTH.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators here get service.country for TAXI_KG.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Same franchise select.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // The passport-data header, though no passport field follows it in this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // With no REGISTRATION_ADDRESS and no passport fields added, this AddressItem is
                // the whole passport-data section. It keeps the _ru helper.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )

                // Three photos with no passport images.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Closes TAXI_KG.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for TAXI_TR. It mirrors the TAXI_KG branch item for item, down to the _ru
            // address helper.
            Service.TAXI_TR -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Same personal section as TAXI_KG.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators get service.country for TAXI_TR. This is the only value that can
                // differ from TAXI_KG's items.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Same franchise select.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // Passport header followed only by the living address.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // Identical arguments to TAXI_KG's WHERE_LIVES_ADDRESS.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )
                // Three photos.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Closes TAXI_TR.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for GRUZ, EVC, GRUZ_LULU and GRUZ_CTMB. Two if checks remove items only for
            // GRUZ_LULU. GRUZ, EVC and GRUZ_CTMB get the auto section and FRANCHAIZING_ID,
            // GRUZ_LULU gets neither, and every other item is shared by all four. The passport
            // fields are fixed top-level items built like the first citizenship option of the TAXI
            // group.
            Service.GRUZ, Service.EVC, Service.GRUZ_LULU, Service.GRUZ_CTMB -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Tested against the constructor's service. When it passes, the auto section goes
                // between contacts and personal info, the same place GRUZ_BY and the GRUZ_KZ group
                // put it unconditionally.
                if (service != Service.GRUZ_LULU) {
                    // Auto header, added only with the select below.
                    items.add(
                        HeaderItem(context.getString(R.string.registration_category_auto))
                    )
                    // COMPANY_OR_OWN_CAR passes editable = false with the press-for-select hint.
                    // It is the only item in the auto section.
                    items.add(
                        SelectItem(
                            FieldType.COMPANY_OR_OWN_CAR,
                            context.getString(R.string.registration_auto_type),
                            context.getString(R.string.registration_press_for_select),
                            editable = false
                        )
                    )
                }
                // Personal section, including PLACE_OF_BIRTH as in the TAXI group.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators get service.country of the freight service.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Same arguments as the TAXI group's PLACE_OF_BIRTH, _ru helper included.
                items.add(
                    TextInputItem(
                        FieldType.PLACE_OF_BIRTH,
                        context.getString(R.string.registration_place_of_birthday),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country)
                    )
                )
                // The second GRUZ_LULU check. It must stay separate from the first, because
                // FRANCHAIZING_ID sits after the personal fields, not inside the auto section.
                if (service != Service.GRUZ_LULU) {
                    items.add(
                        SelectItem(
                            FieldType.FRANCHAIZING_ID,
                            context.getString(R.string.registration_franchaizing_name),
                            context.getString(R.string.registration_not_required),
                            editable = false
                        )
                    )
                }
                // Passport section with direct fields.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // Numeric input, maxLen = 4, _ru helper: the same arguments as the PASSPORT_SERIES
                // in the TAXI group's first citizenship option, but added straight to items.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_SERIES,
                        context.getString(R.string.registration_passport_series),
                        context.getString(R.string.registration_passport_series_helper_ru),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_SERIES,
                            service.country
                        ),
                        maxLen = 4
                    )
                )
                // maxLen = 6, matching the first citizenship option's PASSPORT_NUMBER.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_NUMBER,
                        context.getString(R.string.registration_passport_number),
                        context.getString(R.string.registration_passport_number_helper_ru),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_NUMBER,
                            service.country
                        ),
                        maxLen = 6
                    )
                )
                // The only PASSPORT_CODE outside the citizenship chooser, with maxLen = 6.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_CODE,
                        context.getString(R.string.registration_passport_code_of_department),
                        context.getString(R.string.registration_passport_code_of_department_helper_ru),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_CODE,
                            service.country
                        ),
                        maxLen = 6
                    )
                )
                // MAX_CURRENT_DATE issue date with the _ru helper.
                items.add(
                    DateItem(
                        FieldType.PASSPORT_DATE_OF_ISSUE,
                        context.getString(R.string.registration_passport_date_of_issue),
                        context.getString(R.string.registration_passport_date_of_issue_helper_ru),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Issuer with TYPE_CLASS_TEXT and no maxLen.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_ISSUER,
                        context.getString(R.string.registration_passport_issuer),
                        context.getString(R.string.registration_passport_issuer_helper_ru),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(context, FieldType.PASSPORT_ISSUER, service.country)
                    )
                )
                // Registration address with the _ru helper.
                items.add(
                    TextInputItem(
                        FieldType.REGISTRATION_ADDRESS,
                        context.getString(R.string.registration_address_of_registration_ru),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.REGISTRATION_ADDRESS,
                            service.country
                        )
                    )
                )
                // First AddressItem, for the living address.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )
                // This group and the TAXI group are the only ones that add WHERE_LIVED_ADDRESS.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVED_ADDRESS,
                        context.getString(R.string.registration_address_where_lived_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lived),
                        context.getString(R.string.registration_address_helper_ru),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVED_ADDRESS,
                            service.country
                        )
                    )
                )
                // Five photos, the same list as the TAXI group.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Main-page helper for the passport photo.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_main_page_pic_helper_ru)
                    )
                )
                // Registration-page helper for the second passport photo.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_registration_page_pic_helper_ru)
                    )
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Closes the freight group.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for GRUZ_BY. It adds the auto section unconditionally, personal info with
            // PLACE_OF_BIRTH and franchise, passport series and number, registration and living
            // addresses, driver info and five photos. The address helpers switch to _by, while the
            // issue date, issuer and passport photo helpers stay _ru.
            Service.GRUZ_BY -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // The auto header is not conditional in this branch.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_auto))
                )
                // Same COMPANY_OR_OWN_CAR select as the freight group.
                items.add(
                    SelectItem(
                        FieldType.COMPANY_OR_OWN_CAR,
                        context.getString(R.string.registration_auto_type),
                        context.getString(R.string.registration_press_for_select),
                        editable = false
                    )
                )
                // Personal section.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators get service.country for GRUZ_BY.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Place of birth with the _by address helper.
                items.add(
                    TextInputItem(
                        FieldType.PLACE_OF_BIRTH,
                        context.getString(R.string.registration_place_of_birthday),
                        context.getString(R.string.registration_address_helper_by),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country)
                    )
                )
                // Same franchise select.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // Passport section with direct fields.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_passport_data))
                )
                // Text input, maxLen = 2, with UPPER_CASE and LETTERS options. The TAXI group's
                // Belarus citizenship option has the same maxLen but passes no options, and builds
                // its validator with Country.BY instead of service.country.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_SERIES,
                        context.getString(R.string.registration_passport_series),
                        context.getString(R.string.registration_passport_series_helper_by),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_SERIES,
                            service.country
                        ),
                        maxLen = 2,
                        options = arrayOf(CharRules.Option.UPPER_CASE, CharRules.Option.LETTERS)
                    )
                )
                // Numeric input with maxLen = 7, the same length as the Belarus citizenship
                // option's number.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_NUMBER,
                        context.getString(R.string.registration_passport_number),
                        context.getString(R.string.registration_passport_number_helper_by),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PASSPORT_NUMBER,
                            service.country
                        ),
                        maxLen = 7
                    )
                )
                // The issue date keeps the _ru helper.
                items.add(
                    DateItem(
                        FieldType.PASSPORT_DATE_OF_ISSUE,
                        context.getString(R.string.registration_passport_date_of_issue),
                        context.getString(R.string.registration_passport_date_of_issue_helper_ru),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // The issuer keeps the _ru helper.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_ISSUER,
                        context.getString(R.string.registration_passport_issuer),
                        context.getString(R.string.registration_passport_issuer_helper_ru),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(context, FieldType.PASSPORT_ISSUER, service.country)
                    )
                )
                // Registration address with the _by helper.
                items.add(
                    TextInputItem(
                        FieldType.REGISTRATION_ADDRESS,
                        context.getString(R.string.registration_address_of_registration_ru),
                        context.getString(R.string.registration_address_helper_by),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.REGISTRATION_ADDRESS,
                            service.country
                        )
                    )
                )
                // The only AddressItem here. No WHERE_LIVED_ADDRESS follows.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_by),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )
                // Driver-info section.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_driver_info))
                )
                // The same arguments as TAXI_BY's licence number: text, maxLen = 9, UPPER_CASE.
                items.add(
                    TextInputItem(
                        FieldType.DRIVER_LICENSE_NUMBER,
                        context.getString(R.string.registration_driver_license_number),
                        context.getString(R.string.registration_driver_license_number_helper_by),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.DRIVER_LICENSE_NUMBER,
                            service.country
                        ),
                        options = arrayOf(CharRules.Option.UPPER_CASE),
                        maxLen = 9
                    )
                )
                // MIN_CURRENT_DATE validity date.
                items.add(
                    DateItem(
                        FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                        context.getString(R.string.registration_driver_license_valid_date),
                        context.getString(R.string.registration_helper_press_to_specify),
                        DateLimit.MIN_CURRENT_DATE
                    )
                )
                // Five photos.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // Passport main page, _ru helper.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_main_page_pic_helper_ru)
                    )
                )
                // Passport registration page, _ru helper.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                        context.getString(R.string.registration_passport),
                        context.getString(R.string.registration_passport_registration_page_pic_helper_ru)
                    )
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Closes GRUZ_BY.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            // Branch for GRUZ_KZ and GRUZ_LULU_KZ. GRUZ_LULU_KZ is not special-cased the way
            // GRUZ_LULU is, so both services get the auto section and the franchise select. The
            // identity section uses the identification-card header and ID_CARD_NUMBER, while issue
            // date and issuer keep their PASSPORT_ field types.
            Service.GRUZ_KZ, Service.GRUZ_LULU_KZ -> {
                // Standard contacts opening.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_contacts))
                )
                // Unchanged phone item.
                items.add(
                    PhoneItem(
                        FieldType.PHONE_NUMBER,
                        context.getString(R.string.phone_number),
                        context.getString(R.string.registration_phone_number_confirmed)
                    )
                )
                // Unconditional auto header.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_auto))
                )
                // Same COMPANY_OR_OWN_CAR select.
                items.add(
                    SelectItem(
                        FieldType.COMPANY_OR_OWN_CAR,
                        context.getString(R.string.registration_auto_type),
                        context.getString(R.string.registration_press_for_select),
                        editable = false
                    )
                )
                // Personal section.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_personal_info))
                )
                // GENDER with default editability.
                items.add(
                    SelectItem(
                        FieldType.GENDER,
                        context.getString(R.string.registration_gender),
                        context.getString(R.string.registration_press_for_select)
                    )
                )
                // Validators get service.country for these two services.
                items.add(
                    TextInputItem(
                        FieldType.SECOND_NAME,
                        context.getString(R.string.registration_second_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.SECOND_NAME,
                            service.country
                        )
                    )
                )
                // Keyed to FIRST_NAME.
                items.add(
                    TextInputItem(
                        FieldType.FIRST_NAME,
                        context.getString(R.string.registration_first_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.FIRST_NAME,
                            service.country
                        )
                    )
                )
                // The third name field.
                items.add(
                    TextInputItem(
                        FieldType.PATRONYMIC_NAME,
                        context.getString(R.string.registration_patronymic_name),
                        context.getString(R.string.registration_name_helper),
                        inputType = InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.PATRONYMIC_NAME,
                            service.country
                        )
                    )
                )
                // MAX_CURRENT_DATE birth date.
                items.add(
                    DateItem(
                        FieldType.DATE_OF_BIRTH,
                        context.getString(R.string.registration_date_of_birthday),
                        context.getString(R.string.registration_date_of_birthday_helper),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Place of birth with the _kz address helper.
                items.add(
                    TextInputItem(
                        FieldType.PLACE_OF_BIRTH,
                        context.getString(R.string.registration_place_of_birthday),
                        context.getString(R.string.registration_address_helper_kz),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(context, FieldType.PLACE_OF_BIRTH, service.country)
                    )
                )
                // Same franchise select.
                items.add(
                    SelectItem(
                        FieldType.FRANCHAIZING_ID,
                        context.getString(R.string.registration_franchaizing_name),
                        context.getString(R.string.registration_not_required),
                        editable = false
                    )
                )
                // Uses registration_identification_card as the section title where other branches
                // use the passport-data header. The same string also labels both document photos
                // below.
                items.add(
                    HeaderItem(context.getString(R.string.registration_identification_card))
                )
                // The only place ID_CARD_NUMBER is added in the file. Numeric input with maxLen =
                // 9.
                items.add(
                    TextInputItem(
                        FieldType.ID_CARD_NUMBER,
                        context.getString(R.string.registration_identification_card_number),
                        context.getString(R.string.registration_identification_card_number_helper_kz),
                        inputType = InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_CLASS_NUMBER,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.ID_CARD_NUMBER,
                            service.country
                        ),
                        maxLen = 9
                    )
                )
                // Keeps the PASSPORT_DATE_OF_ISSUE type and the _ru helper under the
                // identification-card header.
                items.add(
                    DateItem(
                        FieldType.PASSPORT_DATE_OF_ISSUE,
                        context.getString(R.string.registration_passport_date_of_issue),
                        context.getString(R.string.registration_passport_date_of_issue_helper_ru),
                        DateLimit.MAX_CURRENT_DATE
                    )
                )
                // Keeps the PASSPORT_ISSUER type and the _ru helper.
                items.add(
                    TextInputItem(
                        FieldType.PASSPORT_ISSUER,
                        context.getString(R.string.registration_passport_issuer),
                        context.getString(R.string.registration_passport_issuer_helper_ru),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(context, FieldType.PASSPORT_ISSUER, service.country)
                    )
                )
                // Registration address with the _kz helper.
                items.add(
                    TextInputItem(
                        FieldType.REGISTRATION_ADDRESS,
                        context.getString(R.string.registration_address_of_registration_ru),
                        context.getString(R.string.registration_address_helper_kz),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.REGISTRATION_ADDRESS,
                            service.country
                        )
                    )
                )
                // Living address with the _kz helper. No WHERE_LIVED_ADDRESS follows.
                items.add(
                    AddressItem(
                        FieldType.WHERE_LIVES_ADDRESS,
                        context.getString(R.string.registration_address_where_lives_is_different_from_registration),
                        context.getString(R.string.registration_address_where_lives),
                        context.getString(R.string.registration_address_helper_kz),
                        inputType = InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.WHERE_LIVES_ADDRESS,
                            service.country
                        )
                    )
                )
                // Driver-info section.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_driver_info))
                )
                // Text input, maxLen = 8, UPPER_CASE, _kz helper.
                items.add(
                    TextInputItem(
                        FieldType.DRIVER_LICENSE_NUMBER,
                        context.getString(R.string.registration_driver_license_number),
                        context.getString(R.string.registration_driver_license_number_helper_kz),
                        inputType = InputType.TYPE_CLASS_TEXT,
                        editFilter = CharRules.createValidator(
                            context,
                            FieldType.DRIVER_LICENSE_NUMBER,
                            service.country
                        ),
                        options = arrayOf(CharRules.Option.UPPER_CASE),
                        maxLen = 8
                    )
                )
                // MIN_CURRENT_DATE validity date.
                items.add(
                    DateItem(
                        FieldType.DRIVER_LICENSE_VALID_TO_DATE,
                        context.getString(R.string.registration_driver_license_valid_date),
                        context.getString(R.string.registration_helper_press_to_specify),
                        DateLimit.MIN_CURRENT_DATE
                    )
                )
                // Five photos.
                items.add(
                    HeaderItem(context.getString(R.string.registration_category_documents_photos))
                )
                // The PASSPORT_PIC field type is kept but labelled as the identification card,
                // with the front-side helper.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_PIC,
                        context.getString(R.string.registration_identification_card),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // PASSPORT_REGISTRATION_PAGE_PIC is labelled as the identification card back side.
                items.add(
                    PhotoItem(
                        FieldType.PASSPORT_REGISTRATION_PAGE_PIC,
                        context.getString(R.string.registration_identification_card),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // Licence front.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_front_side_helper)
                    )
                )
                // Licence back.
                items.add(
                    PhotoItem(
                        FieldType.DRIVER_LICENSE_BACKSIDE_PIC,
                        context.getString(R.string.registration_driver_license),
                        context.getString(R.string.registration_pic_back_side_helper)
                    )
                )
                // The last item added by the init block in source order.
                items.add(
                    PhotoItem(
                        FieldType.SELFIE,
                        context.getString(R.string.registration_selfie),
                        context.getString(R.string.registration_selfie_helper)
                    )
                )
            }
            else -> Unit
        }
    }

    /**
     * Holds the fixed service list and read-only queries over it. No member here looks at a
     * RegistrationForm instance or at any item values. isEnabled() and isFormCompleted both return
     * hasServices(), so they depend only on whether the list is empty and not on anything entered
     * in a form.
     */
    companion object {

        /**
         * 22 services in a fixed order, each of which has a branch in the init block. Order
         * matters only to findService, which returns the first match. A service added here without
         * a branch would get no items from init. A service given a branch but not listed here
         * would make isSupported report false.
         */
        private val services = listOf(
            Service.TAXI,
            Service.TAXI_KZ,
            Service.TAXI_TJ,
            Service.TAXI_BY,
            Service.TAXI_KG,
            Service.TAXI_TR,
            Service.TAXI_AM,
            Service.GRUZ,
            Service.GRUZ_BY,
            Service.GRUZ_KZ,
            Service.EVC,
            Service.TAXI_LULU,
            Service.GRUZ_LULU,
            Service.TAXI_LULU_KZ,
            Service.GRUZ_LULU_KZ,
            Service.TAXI_TH,
            Service.GRUZ_TH,
            Service.TAXI_CTMB,
            Service.GRUZ_CTMB,
            Service.TAXI_CTMB_AM,
            Service.TAXI_CTMB_BY,
            Service.TAXI_CTMB_KZ
        )
        /**
         * lazy uses its default synchronized mode. The block returns the services list, which is
         * already initialized, so the first access builds nothing new and every read yields the
         * same list instance.
         */
        private val servicesLazy = lazy { services }
        /**
         * A getter, so each read goes through servicesLazy.value. After the first access this just
         * returns the stored list.
         */
        val servicesValue: List<Service> get() = servicesLazy.value
        /**
         * Returns the same List object as servicesValue, so the two are interchangeable.
         */
        val supportedServices: List<Service> get() = servicesValue

        /**
         * Linear search in list order using find. It returns the first service whose country and
         * orderType both equal the arguments, or null if none matches both; a matching country
         * alone is not enough. If two listed services shared both values, only the earlier one
         * could ever be returned.
         */
        fun findService(group: OrderType, country: Country): Service? {
            return servicesValue.find { it.country == country && it.orderType == group }
        }

        /**
         * True when the list is non-empty. With the 22 fixed entries it evaluates to true, and
         * this is the value isEnabled and isFormCompleted return.
         */
        fun hasServices() = servicesValue.isNotEmpty()

        /**
         * Stops at the first service whose country equals the argument, and returns false when no
         * listed service has that country. Unlike findService, it ignores orderType.
         */
        fun hasServiceInCountry(country: Country): Boolean =
            servicesValue.any { it.country == country }

        /**
         * A membership test through contains, which compares with equals. The constructor never
         * calls it, so a form can still be built for an unlisted service; it then gets nothing
         * from the init block.
         */
        fun isSupported(service: Service): Boolean = servicesValue.contains(service)

        /** Registration is offered when at least one service has a form. */
        fun isEnabled(): Boolean = hasServices()

        /** The registration form is ready to be filled in: some service has one. */
        val isFormCompleted: Boolean get() = hasServices()
    }
}
