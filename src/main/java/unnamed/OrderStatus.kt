package unnamed

import androidx.annotation.StringRes
import ru.citymobil.cargo.R

/**
 * States and status changes of the order flow, each with the numeric code the server uses.
 *
 * The first group is the state of an auction order (see Order2): NEW while the client still
 * waits for offers, ACCEPTED once the driver's price offer is in, DECLINED when the offer was
 * turned down or the order went to another driver.
 *
 * The second group are the work-status changes the driver can ask for (see StatusTransitions):
 * each leads to [targetStatus]. Their [name] travels in intents (EXTRA_NEXT_STATUS_STR).
 */
enum class OrderStatus(val code: Int, @StringRes private val nameRes: Int, val targetStatus: DriverStatus?) {
    UNKNOWN(-1, R.string.status_undefined, null),

    NEW(0, R.string.status_selection_order, null),
    ACCEPTED(1, R.string.accept_order, null),
    DECLINED(2, R.string.status_default, null),

    ARRIVED(10, R.string.status_arrived, DriverStatus.ARRIVED),
    CLIENT_NOTIFIED(11, R.string.status_client_notified, DriverStatus.CLIENT_NOTIFIED),
    CLIENT_IN_CAR(12, R.string.status_client_in_car, DriverStatus.CLIENT_IN_CAR),
    BY_ROUTE(13, R.string.status_by_route, DriverStatus.BY_ROUTE),
    AT_UNLOADING(14, R.string.status_at_unloading, DriverStatus.AT_UNLOADING),
    CLOSE_ORDER(15, R.string.close_order, DriverStatus.SELECTION_ORDER),
    START_BREAK(20, R.string.status_break, DriverStatus.BREAK),
    CLOSE_BREAK(21, R.string.finish_break, DriverStatus.SELECTION_ORDER),
    OPEN_SHIFT(22, R.string.action_open_shift, DriverStatus.SELECTION_ORDER),
    CLOSE_SHIFT(23, R.string.close_shift, DriverStatus.SHIFT_CLOSED);

    /** String resource with the name shown for this state or change. */
    @StringRes
    fun status_name(): Int = nameRes

    companion object {
        /** An unknown code gives UNKNOWN. */
        fun fromCode(code: Int): OrderStatus = values().firstOrNull { it.code == code } ?: UNKNOWN

        /** Null for a name no value has. */
        fun fromName(name: String?): OrderStatus? = values().firstOrNull { it.name == name }
    }
}
