/*
 * Defines a fixed catalog of error descriptors, each pairing a string resource with a numeric code
 * and a silent flag. Most entries take their code from a private counter, so their codes follow
 * declaration order. The entries in the fixed-codes section pass their codes explicitly and leave
 * the counter alone. Two helpers derive a custom-message variant with code 199 from any entry, and
 * a reflective scan lists every entry as code, resource and field name.
 */
package unnamed

import ru.citymobil.cargo.R

/**
 * As a Kotlin object, every entry is built once, when the object is first accessed, by
 * initializers that run top to bottom. That single pass is what makes the auto-assigned codes
 * stable from run to run, as long as the declarations keep their order.
 */
object ErrorCatalog {

    /**
     * Next code to hand out, starting at 200. It must stay declared above every entry. Object
     * properties initialize in textual order, so if it were moved below the entries, they would
     * read its default of 0 and number themselves from 0. The assignment of 200 would then run
     * after them.
     */
    private var codeCounter = 200

    /**
     * Immutable error descriptor. Being a data class, its equality, hashCode and copy cover all
     * four properties, so two entries that share messageRes still differ when their codes differ.
     * The default for code is evaluated only when the caller omits it, so explicit codes never
     * touch the counter. Calling copy() without a code keeps the existing code rather than drawing
     * a new one.
     */
    data class ErrorInfo(
        /** String resource ID of the message */
        val messageRes: Int,
        /** Custom message text */
        val customMessage: String? = null,
        /** Numeric error code (auto-assigned) */
        val code: Int = nextCode(),
        /** Whether the error is silent */
        val silent: Boolean = false,
    ) {
        /**
         * Replaces the generated data-class toString, so logs show only the code, for example
         * "ERROR code=215" for PARSE_ORDER, never the resource ID or custom text.
         */
        override fun toString(): String = "ERROR code=$code"
    }

    /**
     * Post-increment returns the current value and then advances it. The first caller gets 200,
     * the next 201, and so on. No code shown here ever resets or lowers the counter.
     */
    private fun nextCode(): Int = codeCounter++

    // Declaration order matters: every entry without an explicit code takes the next counter value.

    // ═══════════════════════════════════════════════════════════════
    // CONFIRM ORDER
    // ═══════════════════════════════════════════════════════════════

    val CONFIRM_NEED_OPEN_SHIFT =
        ErrorInfo(R.string.confirm_error_need_open_shift)
    /**
     * Second auto-numbered entry, so it gets 201, after CONFIRM_NEED_OPEN_SHIFT above it took 200.
     */
    val SELECT_ORDER =
        ErrorInfo(R.string.error_confirm_order_select_order)
    val ORDER_EXECUTING_ANOTHER_DRIVER =
        ErrorInfo(R.string.error_confirm_order_order_executing_another_driver)
    val ORDER_IS_EDITING =
        ErrorInfo(R.string.error_confirm_order_order_is_editing)
    val NOT_FOUND_ORDERS =
        ErrorInfo(R.string.error_confirm_order_not_found_orders)
    val MAX_COUNT_ATTEMPT =
        ErrorInfo(R.string.error_confirm_order_max_count_attempt)
    val NEED_UPDATE_APP =
        ErrorInfo(R.string.error_confirm_order_need_update_app)
    val WAIT_FOR_CONFIRM_NEXT_ORDER =
        ErrorInfo(R.string.error_confirm_order_wait_for_confirm_next_order)
    val LIMIT_OPENED_ORDERS =
        ErrorInfo(R.string.error_confirm_order_limit_opened_orders)
    val NO_ORDERS_BY_ARRIVAL_TIME =
        ErrorInfo(R.string.error_confirm_order_no_orders_by_time_of_arrival)
    val NOT_FOUND_LOCATION =
        ErrorInfo(R.string.error_confirm_order_not_found_location)
    val NOT_FOUND_ORDERS_NEED_ADDRESS_UNLOADING =
        ErrorInfo(R.string.error_confirm_order_not_found_orders_with_need_address_unloading)
    val NOT_FOUND_NIGHT_PARKING =
        ErrorInfo(R.string.error_confirm_order_not_found_night_parking)
    val DETECTED_NOT_FINISHED_ORDERS =
        ErrorInfo(R.string.error_confirm_order_detected_not_finished_orders)
    val DRIVER_NOT_SET_TO_AUTO =
        ErrorInfo(R.string.error_confirm_order_driver_not_set_to_auto)
    val PARSE_ORDER =
        ErrorInfo(R.string.error_confirm_order_parse_order)
    /**
     * Shares its string resource with PARSE_ORDER but draws its own code, 216 against 215. The two
     * are therefore not equal and can be told apart only by code.
     */
    val PARSE_ORDER_2 =
        ErrorInfo(R.string.error_confirm_order_parse_order)
    val WAS_CHANGED =
        ErrorInfo(R.string.error_confirm_order_was_changed)
    val TRY_LATER =
        ErrorInfo(R.string.error_confirm_order_try_later)
    /**
     * Third entry on the same parse-order resource, with code 219, since WAS_CHANGED and TRY_LATER
     * took 217 and 218 in between.
     */
    val PARSE_ORDER_3 =
        ErrorInfo(R.string.error_confirm_order_parse_order)

    // ═══════════════════════════════════════════════════════════════
    // FUEL CARDS
    // ═══════════════════════════════════════════════════════════════

    val FUEL_CARDS_UNAVAILABLE =
        ErrorInfo(R.string.error_fuel_cards_unavailable)
    /**
     * The confirm-order section used 200 through 219, so this section numbers 220 through 223,
     * starting with FUEL_CARDS_UNAVAILABLE above this line.
     */
    val FUEL_CARDS_SUM_INCORRECT =
        ErrorInfo(R.string.error_fuel_cards_sum_incorrect)
    val FUEL_CARDS_MAX_CARD_BALANCE =
        ErrorInfo(R.string.error_fuel_cards_max_card_balance)
    val FUEL_CARDS_REFILL_LIMIT =
        ErrorInfo(R.string.error_fuel_cards_refill_limit)

    // ═══════════════════════════════════════════════════════════════
    // GEOZONE
    // ═══════════════════════════════════════════════════════════════

    val GEOZONE_NEED_SELECT_ZONE =
        ErrorInfo(R.string.geozone_error_need_select_zone)
    /**
     * Gets 225, the second of the two geozone codes.
     */
    val GEOZONE_SAVE_TIMEOUT =
        ErrorInfo(R.string.geozone_error_save_timeout)

    // ═══════════════════════════════════════════════════════════════
    // PHOTO VALIDATOR
    // ═══════════════════════════════════════════════════════════════

    val PHOTO_NEED_TAKE_ALL_PHOTOS =
        ErrorInfo(R.string.error_photo_validator_need_take_all_photos)
    val PHOTO_NOT_DETECTED_FACE =
        ErrorInfo(R.string.error_photo_validator_not_detected_face)
    val PHOTO_ERROR_CAMERA_INIT =
        ErrorInfo(R.string.error_photo_validator_error_camera_init)
    /**
     * Gets 229. It uses the same resource as ERROR_CANNOT_LOAD_DATA, which carries the fixed code
     * 110, so the same message can surface under either code.
     */
    val CANNOT_LOAD_DATA =
        ErrorInfo(R.string.error_cannot_load_data)
    val PHOTO_EMPTY_AUTO_INFO =
        ErrorInfo(R.string.error_photo_validator_empty_auto_info)
    val PHOTO_INSPECTION_NOT_NEED =
        ErrorInfo(R.string.error_photo_validator_inspection_not_need)
    val PHOTO_MAYBE_DISK_FULL =
        ErrorInfo(R.string.error_photo_validator_photo_error_maybe_disk_full)
    val PHOTO_EMPTY_TEMPLATES =
        ErrorInfo(R.string.error_photo_validator_empty_templates)
    val PHOTO_OUT_OF_MEMORY =
        ErrorInfo(R.string.error_photo_validator_out_of_memory)
        
    // ═══════════════════════════════════════════════════════════════
    // BOOK / RESERVATION
    // ═══════════════════════════════════════════════════════════════

    val BOOK_ALREADY_EXIST =
        ErrorInfo(R.string.error_book_already_exist)
    /**
     * The book section spans 235 through 242, with BOOK_ALREADY_EXIST at 235 and this entry at
     * 236.
     */
    val BOOK_NOT_EDITING =
        ErrorInfo(R.string.error_book_not_editing)
    val ORDER_EDITED_TRY_LATER =
        ErrorInfo(R.string.error_order_were_edited_try_later)
    val BOOK_NOT_ALLOWED_WITH_STATUS =
        ErrorInfo(R.string.error_book_not_allowed_with_current_status)
    val BOOK_NOT_FOUND_OR_ALREADY_BOOKED =
        ErrorInfo(R.string.error_book_not_found_or_already_booked)
    val BOOK_NEED_SELECT_ORDER =
        ErrorInfo(R.string.error_book_need_select_order)
    val BOOK_APPLICATION_WRONG_TIME_RANGE =
        ErrorInfo(R.string.error_book_application_wrong_time_range)
    val BOOK_CANT_SET_ACTIVE =
        ErrorInfo(R.string.error_book_cant_set_active)
        
    // ═══════════════════════════════════════════════════════════════
    // CANCEL BOOK
    // ═══════════════════════════════════════════════════════════════

    val GENERIC_ERROR =
        ErrorInfo(R.string.error)
    /**
     * GENERIC_ERROR, above this line, took 243 on the plain error resource, while ERROR_CODE_100
     * reuses that resource with fixed code 100. This entry continues at 244.
     */
    val CANCEL_BOOK_ORDERS_NOT_FOUND =
        ErrorInfo(R.string.error_cancel_book_orders_not_found)
    val CANCEL_BOOK_ONLY_VIA_OPERATOR =
        ErrorInfo(R.string.error_cancel_book_only_via_operator)
        
    // ═══════════════════════════════════════════════════════════════
    // BREAK (ПЕРЕРЫВ / СМЕНА)
    // ═══════════════════════════════════════════════════════════════

    val BREAK_TIMEOUT =
        ErrorInfo(R.string.error_break_timeout)
    val BREAK_BANNED =
        ErrorInfo(R.string.error_break_banned)
        
    // ═══════════════════════════════════════════════════════════════
    // REFILL (ПОПОЛНЕНИЕ)
    // ═══════════════════════════════════════════════════════════════

    val REFILL_INCORRECT_AMOUNT =
        ErrorInfo(R.string.error_refill_incorrect_amount)
    val REFILL_SELECT_SOURCE =
        ErrorInfo(R.string.error_refill_select_source)
    val REFILL_AMOUNT_EXCEED =
        ErrorInfo(R.string.error_refill_amount_exceed)
        
    // ═══════════════════════════════════════════════════════════════
    // INTERVIEW (ОПРОС)
    // ═══════════════════════════════════════════════════════════════

    val INTERVIEW_ENTER_ANSWER =
        ErrorInfo(R.string.error_interview_enter_answer)
    val INTERVIEW_SELECT_ANSWER =
        ErrorInfo(R.string.error_interview_select_answer)
        
    // ═══════════════════════════════════════════════════════════════
    // SERVICE PHONES (ТЕЛЕФОНЫ СЛУЖБЫ)
    // ═══════════════════════════════════════════════════════════════

    val SERVICE_PHONES_EMPTY =
        ErrorInfo(R.string.error_service_phones_is_empty)
        
    // ═══════════════════════════════════════════════════════════════
    // ORDER ACTION (ДЕЙСТВИЯ С ЗАКАЗОМ)
    // ═══════════════════════════════════════════════════════════════

    val ACTION_ORDER_TRY_LATER =
        ErrorInfo(R.string.error_get_action_order_try_later)
    val PAID_WAITING_ALLOW_WHEN_CLIENT_IN_CAR =
        ErrorInfo(R.string.error_paid_waiting_allow_use_when_client_in_car)
    val PAID_WAITING_STOP_SET_CLIENT_IN_CAR =
        ErrorInfo(R.string.error_paid_waiting_to_stop_set_client_in_car)
    val PAID_WAITING_NEED_STOP =
        ErrorInfo(R.string.error_need_stop_paid_waiting)

    // ═══════════════════════════════════════════════════════════════
    // TAXIMETER (ТАКСИМЕТР)
    // ═══════════════════════════════════════════════════════════════

    val TAXIMETER_ORDER_NOT_FOUND =
        ErrorInfo(R.string.error_taximeter_order_not_found)
    /**
     * The taximeter section spans 258 through 264. TAXIMETER_ORDER_NOT_FOUND, above, took 258, and
     * this entry takes 259.
     */
    val TAXIMETER_INCORRECT_WORK_STATUS =
        ErrorInfo(R.string.error_taximeter_incorrect_work_status)
    val TAXIMETER_FOUND_SEVERAL_ORDERS =
        ErrorInfo(R.string.error_taximeter_found_several_orders)
    val TAXIMETER_ORDER_NOT_BY_TAXIMETER =
        ErrorInfo(R.string.error_taximeter_order_not_by_taximeter)
    val TAXIMETER_NO_EXECUTING_ORDER =
        ErrorInfo(R.string.error_taximeter_no_executing_order)
    val TAXIMETER_CANNOT_CALCULATE_ROUTE =
        ErrorInfo(R.string.error_taximeter_cannot_calculate_route)
    val TAXIMETER_NEED_STOP_WAITING =
        ErrorInfo(R.string.error_taximeter_need_stop_waiting)
        
    // ═══════════════════════════════════════════════════════════════
    // CLOSE SHIFT (ЗАКРЫТИЕ СМЕНЫ)
    // ═══════════════════════════════════════════════════════════════

    val CLOSE_SHIFT_CALL_TO_LOGIS =
        ErrorInfo(R.string.error_for_close_shift_call_to_logis)
    val CLOSE_SHIFT_CALL_TO_PARTNER =
        ErrorInfo(R.string.error_for_close_shift_call_to_partner)
    val CLOSE_SHIFT_CALL_TO_LEAD_OF_CHUP =
        ErrorInfo(R.string.error_for_close_shift_call_to_lead_of_chup)
        
    // ═══════════════════════════════════════════════════════════════
    // OTHER FEATURE ERRORS
    // ═══════════════════════════════════════════════════════════════

    val CHANGE_CLASS_NOT_AVAILABLE =
        ErrorInfo(R.string.error_change_class_not_available)
    /**
     * This last and largest section starts at 268 with CHANGE_CLASS_NOT_AVAILABLE above and runs
     * through 324. This entry is 269.
     */
    val INCORRECT_CLIENT_PHONE_NUMBER =
        ErrorInfo(R.string.error_incorrect_client_phone_number)
    val EXECUTING_ORDER_CREATE_NOT_ALLOWED =
        ErrorInfo(R.string.error_found_executing_order_create_new_order_not_allowed)
    val INCORRECT_ROUTE =
        ErrorInfo(R.string.error_incorrect_route)
    val CREATE_ORDER_NOT_ALLOWED_WITH_STATUS =
        ErrorInfo(R.string.error_create_order_not_allowed_with_current_status)
    val CREATE_ORDER_SET_FIRST_ADDRESS =
        ErrorInfo(R.string.error_create_order_set_first_address)
    val CREATE_ORDER_PAYMENT_ACCOUNT_UNAVAILABLE =
        ErrorInfo(R.string.error_create_order_payment_account_unavailable)
    val EDIT_ORDER_NO_CHANGES =
        ErrorInfo(R.string.error_edit_order_no_changes)
    val EDIT_ORDER_CANNOT_DETECT_LOCATION =
        ErrorInfo(R.string.error_edit_order_cannot_detected_current_location)
    val EDIT_ORDER_CALL_TO_LOGIST =
        ErrorInfo(R.string.error_edit_order_call_to_logist)
    /**
     * Gets 278. The same resource also appears as CANCEL_BOOK_ORDERS_NOT_FOUND with 244 and as
     * ERROR_CODE_121 with fixed code 121.
     */
    val CANCEL_BOOK_ORDERS_NOT_FOUND_2 =
        ErrorInfo(R.string.error_cancel_book_orders_not_found)
    val EDIT_ORDER_HAS_MOCK_PERMISSION_APPS =
        ErrorInfo(R.string.error_edit_order_has_mock_permission_apps)
    val EDIT_ORDER_NO_PRICE_TO_SPLIT =
        ErrorInfo(R.string.error_edit_order_no_order_price_to_split)
    val PAID_WAITING_FREE_NOT_FINISHED =
        ErrorInfo(R.string.error_paid_waiting_free_waiting_not_finished)
    val PAID_WAITING_TURN_ON_NOT_ALLOWED =
        ErrorInfo(R.string.error_paid_waiting_turn_on_not_allowed_try_later)
    val PAID_WAITING_IS_CANCELED =
        ErrorInfo(R.string.error_paid_waiting_is_canceled)
    val CHANGE_STATUS_MOVE_TO_FIRST_POINT =
        ErrorInfo(R.string.error_change_status_move_to_first_point)
    val CHANGE_STATUS_MOVE_TO_LAST_POINT =
        ErrorInfo(R.string.error_change_status_move_to_last_point)
    val CHANGE_STATUS_MOVE_TO_FIRST_POINT_2 =
        ErrorInfo(R.string.error_change_status_move_to_first_point)
    val CHANGE_STATUS_GET_AWAY_LAST_POINT =
        ErrorInfo(R.string.error_change_status_get_away_last_point)
    val ENTER_PHONE_INTERNATION_FORMAT =
        ErrorInfo(R.string.error_enter_phone_internation_format)
    val ENTERED_AMOUNT_IS_INCORRECT =
        ErrorInfo(R.string.error_entered_amount_is_incorrect)
    val TRANSFER_BALANCE_LESS_0 =
        ErrorInfo(R.string.error_transfer_balance_less_0)
    val TRANSFER_SUM_IS_GREATER_THAT_BALANCE =
        ErrorInfo(R.string.error_transfer_sum_is_greater_that_balance)
    val PAID_SHIFTS_NOT_ENOUGH_MONEY =
        ErrorInfo(R.string.error_paid_shifts_not_enough_money)
    val NOT_ENOUGH_BALLS_IN_LEAGUE =
        ErrorInfo(R.string.not_enough_balls_in_league)
    val PAID_SHIFTS_ANOTHER_SHIFT_EXISTS =
        ErrorInfo(R.string.error_paid_shifts_another_shift_exists)
    val PAID_SHIFTS_ANOTHER_ERROR =
        ErrorInfo(R.string.error_paid_shifts_another_error)
    val TO_BUY_SELECT_A_DAY =
        ErrorInfo(R.string.to_buy_select_a_day)
    val PAID_SHIFT_MAX_ACTIVATION_COUNT =
        ErrorInfo(R.string.error_paid_shift_max_activation_count)
    val CHOICE_CAR_NO_CARS_AVAILABLE =
        ErrorInfo(R.string.error_choice_car_not_cars_available)
    val WITHDRAW_SENIM_PHONE_INCORRECT =
        ErrorInfo(R.string.error_withdraw_senim_phone_incorrect)
    val ENTERED_AMOUNT_IS_INCORRECT_2 =
        ErrorInfo(R.string.error_entered_amount_is_incorrect)
    val NOT_ENOUGH_MONEY_ON_BALANCE =
        ErrorInfo(R.string.not_enought_money_on_balance)
    val ENTERED_AMOUNT_IS_INCORRECT_3 =
        ErrorInfo(R.string.error_entered_amount_is_incorrect)
    val WITHDRAW_TINKOFF_NOT_ENOUGH_MONEY =
        ErrorInfo(R.string.withdraw_tinkoff_not_enought_money)
    val SELECT_BANK_CARD =
        ErrorInfo(R.string.error_select_bank_card)
    val DRIVER_BANK_DATA_INVALID =
        ErrorInfo(R.string.error_driver_bank_data_invalid)
    val WITHDRAW_MIN_SUM =
        ErrorInfo(R.string.error_withdraw_min_sum)
    val WITHDRAW_MAX_SUM =
        ErrorInfo(R.string.error_withdraw_max_sum)
    val WITHDRAW_LIMIT_EXCEEDED =
        ErrorInfo(R.string.error_withdraw_limit_exceted)
    val WITHDRAW_CARD_NOT_ALLOWED =
        ErrorInfo(R.string.error_withdraw_card_is_not_allowed)
    val WITHDRAW_COMPANY_BALANCE_ERROR =
        ErrorInfo(R.string.error_withdraw_company_balance_error)
    val NOT_ENOUGH_MONEY_ON_BALANCE_2 =
        ErrorInfo(R.string.not_enought_money_on_balance)
    val NOT_ENOUGH_MONEY_ON_BALANCE_3 =
        ErrorInfo(R.string.not_enought_money_on_balance)
    val LOW_RATING_AP_ERROR =
        ErrorInfo(R.string.low_rating_ap_error)
    val CHECKLIST_CANT_SET_ACTIVE =
        ErrorInfo(R.string.error_cehcklist_cant_set_active)
    val ENTER_USE_NICKNAME =
        ErrorInfo(R.string.error_enter_use_nickname)
    val CANT_TAKE_ILS_ORDER_SELECT_ANOTHER_DRIVER =
        ErrorInfo(R.string.cant_take_ils_order_sel_another_driver_error)
    val SET_CL_RATING_TIME_EXPIRED =
        ErrorInfo(R.string.error_set_cl_rating_time_expired)
    val SET_CL_RATING_RATE_INCORRECT =
        ErrorInfo(R.string.error_set_cl_rating_rate_incorrect)
    val SET_CL_RATING_ALREADY_RATED =
        ErrorInfo(R.string.error_set_cl_rating_already_rated)
    val SET_CL_RATING_MUST_CHOOSE_RATING =
        ErrorInfo(R.string.error_set_cl_rating_must_choose_rating)
    val SET_CL_RATING_MUST_ENTER_NOTE =
        ErrorInfo(R.string.error_set_cl_rating_must_enter_note)
    val CHAT_UNAVAILABLE_ORDER_NOT_FROM_APP =
        ErrorInfo(R.string.chat_unavailable_order_not_from_app)
    val GRUZ_ORDER_TIMER_STATE_UNKNOWN =
        ErrorInfo(R.string.gruz_order_timer_state_unknown_error)
    /**
     * Last auto-numbered entry, with code 324. After it the counter holds 325, the value any later
     * ErrorInfo built without an explicit code would receive.
     */
    val SET_CL_RATING_MUST_ENTER_NOTE_2 =
        ErrorInfo(R.string.error_set_cl_rating_must_enter_note)

    // ═══════════════════════════════════════════════════════════════
    // FIXED ERROR CODES
    // ═══════════════════════════════════════════════════════════════

    val ERROR_CODE_100 =
        ErrorInfo(R.string.error, code = 100)
    /**
     * From here on each entry passes code, so the default is skipped and the counter stays at 325.
     * ERROR_CODE_100, above, holds 100, and this entry holds 101.
     */
    val ERROR_COMMAND_NOT_RECOGNIZED =
        ErrorInfo(R.string.error_command_not_recognized, code = 101)
    val ERROR_COMMAND_NOT_ACCEPT =
        ErrorInfo(R.string.error_command_not_accept, code = 102)
    val ERROR_CODE_103 =
        ErrorInfo(R.string.connection_error, code = 103)
    val ERROR_NO_OPENED_ORDERS =
        ErrorInfo(R.string.error_no_opened_orders, code = 104)
    val ERROR_APP_NOT_FOUND =
        ErrorInfo(R.string.error_app_not_found, code = 105)
    val ERROR_NEED_UPDATE_APP =
        ErrorInfo(R.string.error_need_update_app, code = 106)
    val ERROR_NOT_DETECTED_CURRENT_LOCATION =
        ErrorInfo(R.string.error_not_detected_current_location, code = 107)
    val ERROR_OUT_OF_MEMORY =
        ErrorInfo(R.string.error_out_of_memory, code = 108)
    val ERROR_CODE_109 =
        ErrorInfo(R.string.error_try_again, code = 109)
    val ERROR_CANNOT_LOAD_DATA =
        ErrorInfo(R.string.error_cannot_load_data, code = 110)
    val ERROR_TERMINAL_TYPE_NOT_DETECTED =
        ErrorInfo(R.string.error_terminal_type_not_detected, code = 111)
    val ERROR_GOOGLE_PLAY_SERVICES =
        ErrorInfo(R.string.error_google_play_services, code = 112)
    /**
     * One of three entries, with codes 113 through 115, that set silent to true. Every other entry
     * in the catalog keeps the default of false.
     */
    val ERROR_CODE_113 =
        ErrorInfo(R.string.error_disk_is_full, code = 113, silent = true)
    val ERROR_CODE_114 =
        ErrorInfo(R.string.error, code = 114, silent = true)
    val ERROR_CODE_115 =
        ErrorInfo(R.string.error_unacceptable_wcity, code = 115, silent = true)
    val ERROR_CODE_116 =
        ErrorInfo(R.string.error_create_order_not_allowed_with_current_status, code = 116)
    val ERROR_CODE_117 =
        ErrorInfo(R.string.not_enought_money_on_balance, code = 117)
    val ERROR_CODE_118 =
        ErrorInfo(R.string.status_blocked, code = 118)
    val ERROR_CODE_119 =
        ErrorInfo(R.string.error_order_was_changed, code = 119)
    val ERROR_CODE_120 =
        ErrorInfo(R.string.error_no_photos_taken, code = 120)
    val ERROR_CODE_121 =
        ErrorInfo(R.string.error_cancel_book_orders_not_found, code = 121)
    val ERROR_CHAT_TIMER_T1 =
        ErrorInfo(R.string.check_internet_connection_and_repeate, code = 122)
    /**
     * Highest fixed code. Fixed codes span 100 through 123 and auto codes start at 200, so the two
     * ranges cannot collide. 199 is used only by withCustomMessage.
     */
    val ERROR_CODE_123 =
        ErrorInfo(R.string.error_unavailable_with_negative_balance, code = 123)

    /**
     * Returns a copy of [error] with [text] as its custom message and code 199,
     * or [error] itself when [text] is empty.
     *
     * @param error Base error definition from the catalog.
     * @param text  Custom message text.
     */
    fun withCustomMessage(error: ErrorInfo, text: String): ErrorInfo {
        // Any non-empty text, even a single space, builds a new descriptor. For example,
        // TRY_LATER, which has code 218, with the text "Busy" becomes messageRes unchanged,
        // customMessage "Busy", code 199 and silent false. Because silent is not passed, the
        // result's flag is always false, even when it starts from ERROR_CODE_113. For empty text
        // the same instance comes back, so identity comparisons still match the catalog entry.
        if (text.isNotEmpty()) return ErrorInfo(
            messageRes = error.messageRes,
            customMessage = text,
            code = 199
        )
        else return error
    }

    /** Lists every [ErrorInfo] declared here as (code, message resource, field name). */
    @Throws(IllegalAccessException::class)
    fun listErrorFields(): List<Triple<Int, Int, String>> {
        // Collects results in the order the reflection API yields the fields.
        // Class.getDeclaredFields guarantees no particular order, so callers should not rely on
        // this list following the declaration order.
        val data = mutableListOf<Triple<Int, Int, String>>()
        // Reads every declared field of the object's class reflectively and keeps only values that
        // are ErrorInfo. The object's own instance field and codeCounter are dropped by the safe
        // cast, as is any null. An IllegalAccessException from a field read is not caught and
        // propagates to the caller, as the @Throws annotation declares.
        javaClass.declaredFields.forEach { field -> field.get(this).let { property -> (property as? ErrorInfo)?.let { info -> data.add(Triple(info.code, info.messageRes, field.name)) } } }
        return data
    }

    /**
     * Pure delegation with identical behavior, including code 199 for non-empty text and the
     * unchanged instance for empty text.
     */
    fun applyCustomMessage(error: ErrorInfo, customMsg: String): ErrorInfo {
        return withCustomMessage(error, customMsg)
    }
}
