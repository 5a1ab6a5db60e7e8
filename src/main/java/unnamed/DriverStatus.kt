/*
 * Maps integer driver status codes to enum entries and to Android string resources for a title and
 * an optional description. findByCode resolves a code, statusTextRes and descriptionRes pick the
 * texts, and status_name and status_description forward to them. A few texts are chosen each time
 * they are read, from the current build variant or account vehicle type, so the same entry can
 * give different resources as that state changes.
 */
package unnamed

import androidx.annotation.StringRes
import ru.citymobil.cargo.R

enum class DriverStatus(val status: Int) {
    DEFAULT(-404),
    BLOCKED(-202),
    ENABLED_MOCK_LOCATION(-201),
    NO_CONNECTION(-200),
    NO_AUTOPILOT_BN_SETT(-20),
    ONLY_CASH(-19),
    NO_AUTOPILOT(-18),
    SELECTION_ORDER_MAYBE_IN_CITY_ZONE(-17),
    ON_ORDER_NO_COORDINATES(-16),
    CONDITIONALLY_FREE(-15),
    REMOVED_FROM_LINE(-14),
    AUTO_INSPECTION_SENDED(-13),           //информация по авто отправлена
    AUTO_INSPECTION_NOT_PASSED(-12),       //не прошел осмотр
    NEED_AUTO_INSPECTION(-11),             //нужен осмотр
    SLEEP(-10),
    SHIFT_CHANGE(-9),
    BREAK(-8),
    ONLY_NON_CASH(-7),
    REQUEST_GO_TO_HOME(-6),
    CAR_IS_NOT_ON_THE_LINE(-5),
    NO_COORDINATES(-4),
    MAX_VIEWED_ORDERS(-3),
    SHIFT_CLOSED(-2),
    STATE_UNDEFINED(-1),
    SELECTION_ORDER(0),
    NOT_ARRIVED(3),
    ARRIVED(4),
    BY_ROUTE(5),
    AT_UNLOADING(7),                      //на выгрузке
    CLIENT_NOTIFIED(21),
    CLIENT_IN_CAR(22);

    /** The name of the status (same as [statusTextRes]). */
    @StringRes
    fun status_name(): Int = statusTextRes

    /** The description of the status, null when it has none (same as [descriptionRes]). */
    fun status_description(): Int? = descriptionRes

    companion object {
        /**
         * Scans values() in order on each call. A code with no entry, such as 1 or 6, falls back
         * to DEFAULT instead of failing.
         */
        fun findByCode(status: Int): DriverStatus {
            return values().find { it.status == status } ?: DEFAULT
        }
    }

    /**
     * Both getters use exhaustive when expressions, so a new entry will not compile until it gets
     * a text here and in statusTextRes. BLOCKED, ENABLED_MOCK_LOCATION, REMOVED_FROM_LINE,
     * AUTO_INSPECTION_SENDED, SLEEP and SHIFT_CHANGE have no description and return null.
     */
    @get:StringRes
    val descriptionRes: Int?
        get() = when (this) {
            DEFAULT -> R.string.status_description_default
            BLOCKED,
            ENABLED_MOCK_LOCATION,REMOVED_FROM_LINE,AUTO_INSPECTION_SENDED,SLEEP,SHIFT_CHANGE->null
            NO_CONNECTION -> R.string.status_description_no_connection
            NO_AUTOPILOT_BN_SETT -> R.string.status_description_no_autopilot_ap_sett
            ONLY_CASH -> R.string.status_description_only_cash
            NO_AUTOPILOT -> R.string.status_description_no_ap
            BREAK -> R.string.status_description_break
            ONLY_NON_CASH -> R.string.status_description_only_non_cash
            REQUEST_GO_TO_HOME -> R.string.status_description_request_go_to_home
            CAR_IS_NOT_ON_THE_LINE -> R.string.status_description_not_on_line
            // Several entries share one description: both no-coordinates states here, and further
            // down the three order-selection states and the two on-route states.
            NO_COORDINATES,
            ON_ORDER_NO_COORDINATES -> R.string.status_description_no_coordinates
            MAX_VIEWED_ORDERS -> R.string.status_description_max_count_viewed
            SHIFT_CLOSED -> R.string.status_description_shift_closed
            STATE_UNDEFINED -> R.string.status_description_undefined
            SELECTION_ORDER,
            SELECTION_ORDER_MAYBE_IN_CITY_ZONE,
            CONDITIONALLY_FREE-> R.string.status_description_selection_order
            NOT_ARRIVED -> R.string.status_description_not_arrived
            ARRIVED -> R.string.status_description_arrived
            BY_ROUTE,
            AT_UNLOADING -> R.string.status_description_by_route
            CLIENT_NOTIFIED -> R.string.status_description_client_notified
            CLIENT_IN_CAR -> R.string.status_description_client_in_car
            // Reads AccountManager on every access. The GRUZ and TOW_TRUCK app types get their own
            // not-passed text, and all other app types get the general one.
            AUTO_INSPECTION_NOT_PASSED -> if (AccountManager.instance.isAnyOfAppTypes(VehicleType.GRUZ, VehicleType.TOW_TRUCK)) R.string.status_description_auto_inspection_not_passed_gruz else R.string.status_description_auto_inspection_not_passed
            NEED_AUTO_INSPECTION -> R.string.status_description_need_auto_inpection
        }


    /**
     * Every entry gets a non-null title. ON_ORDER_NO_COORDINATES and NO_COORDINATES share one
     * title.
     */
    val statusTextRes:Int
        @StringRes get() {
            return when (this) {
                DEFAULT -> R.string.status_default
                BLOCKED -> R.string.status_blocked
                ENABLED_MOCK_LOCATION -> R.string.status_enabled_mock_location
                NO_CONNECTION -> R.string.status_no_connection
                NO_AUTOPILOT_BN_SETT -> R.string.status_no_autopilot_ap_sett
                ONLY_CASH -> R.string.status_only_cash
                NO_AUTOPILOT -> R.string.status_no_ap
                // Outside the UL_BIRZHA build variant these selection states show the
                // selection-order title, and in UL_BIRZHA they show the free title. The check uses
                // identity comparison, which for enum constants gives the same result as equality.
                SELECTION_ORDER,
                SELECTION_ORDER_MAYBE_IN_CITY_ZONE -> if (BuildVariantChecker.instance.variant !== BuildVariantChecker.Variant.UL_BIRZHA) R.string.status_selection_order else  R.string.status_free

                ON_ORDER_NO_COORDINATES -> R.string.status_not_coordinates
                // CONDITIONALLY_FREE repeats the same variant choice in its own branch, so both
                // branches need the same change to keep their titles matching.
                CONDITIONALLY_FREE -> if (BuildVariantChecker.instance.variant !== BuildVariantChecker.Variant.UL_BIRZHA) R.string.status_selection_order else R.string.status_free
                AUTO_INSPECTION_NOT_PASSED -> R.string.status_auto_inspection_not_passed
                AUTO_INSPECTION_SENDED -> R.string.status_auto_inspection_sended
                NEED_AUTO_INSPECTION -> R.string.status_need_auto_inspection
                SLEEP -> R.string.status_sleep
                REMOVED_FROM_LINE -> R.string.status_removed_from_line
                SHIFT_CHANGE -> R.string.status_shift_change
                BREAK -> R.string.status_break
                ONLY_NON_CASH -> R.string.status_only_non_cash
                REQUEST_GO_TO_HOME -> R.string.status_request_go_to_home
                CAR_IS_NOT_ON_THE_LINE -> R.string.status_auto_is_not_on_line
                NO_COORDINATES -> R.string.status_not_coordinates
                MAX_VIEWED_ORDERS -> R.string.status_max_count_viewing
                SHIFT_CLOSED -> R.string.status_shift_closed
                STATE_UNDEFINED -> R.string.status_undefined

                NOT_ARRIVED -> R.string.status_not_arrived
                ARRIVED -> R.string.status_arrived
                BY_ROUTE -> R.string.status_by_route
                AT_UNLOADING -> R.string.status_at_unloading
                CLIENT_NOTIFIED -> R.string.status_client_notified
                // Only the TAXI app type gets the client-in-car title. Every other app type shows
                // the executing-order title for this status.
                CLIENT_IN_CAR -> if (AccountManager.instance.appType === VehicleType.TAXI) R.string.status_client_in_car else R.string.status_executing_order
            }
        }
}
