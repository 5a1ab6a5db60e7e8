package unnamed

import android.content.Context
import org.json.JSONObject
import ru.citymobil.cargo.R

/**
 * A paid shift: for a price (money, or league points, "balls") the driver works with a lower
 * commission during the shift's hours, either every day of its validity (TIME_RANGE) or on one
 * weekday the driver picks among [selectedDays] (DAYS_OF_WEEK).
 *
 * JSON form: {"id", "name", "schedule_type": "time_range" | "days_of_week", "time_from",
 * "time_to" (hhmm), "days" (bit mask of the weekdays on offer, bit 0 = Monday),
 * "reward_type": "money" | "balls", "value" (the price), "commission" (percent),
 * "partner_commission" (percent; absent when the partner takes none), "warning"}.
 */
class PaidShift(
    val id: Long,
    val name: String,
    val scheduleType: ScheduleType,
    val timeFrom: Int,
    val timeTo: Int,
    /** Bit mask of the weekdays on offer (bit 0 = Monday); null when not limited to days. */
    val selectedDays: Int?,
    val rewardType: RewardType,
    val value: Int,
    val commissionPercent: Double,
    /** NaN when the partner takes no commission of its own. */
    val partnerCommissionPercent: Double,
    private val warning: String
) {

    enum class ScheduleType {
        TIME_RANGE,
        DAYS_OF_WEEK
    }

    /** What the shift is paid with. */
    enum class RewardType {
        FOR_MONEY,
        FOR_BALLS,
        UNKNOWN
    }

    /** The shift's hours: "the whole day", or "HH:mm - HH:mm". */
    fun timeText(context: Context): String =
        if (timeFrom == 0 && timeTo == 2400) context.getString(R.string.all_time)
        else TimeOfDay(timeFrom).formated() + " - " + TimeOfDay(timeTo).formated()

    /** A warning to show before buying; empty when there is none. */
    fun warningText(context: Context): String = warning

    override fun toString(): String = "PaidShift(id=$id, $scheduleType, $timeFrom-$timeTo, $rewardType $value)"

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): PaidShift = PaidShift(
            id = json.optLong("id"),
            name = json.optString("name"),
            scheduleType = if (json.optString("schedule_type").equals("days_of_week", ignoreCase = true))
                ScheduleType.DAYS_OF_WEEK else ScheduleType.TIME_RANGE,
            timeFrom = json.optInt("time_from", 0),
            timeTo = json.optInt("time_to", 2400),
            selectedDays = if (json.has("days")) json.optInt("days") else null,
            rewardType = when (json.optString("reward_type").lowercase()) {
                "money" -> RewardType.FOR_MONEY
                "balls" -> RewardType.FOR_BALLS
                else -> RewardType.UNKNOWN
            },
            value = json.optInt("value"),
            commissionPercent = json.optDouble("commission", 0.0),
            partnerCommissionPercent = if (json.has("partner_commission")) json.optDouble("partner_commission", Double.NaN) else Double.NaN,
            warning = json.optString("warning")
        )
    }
}
