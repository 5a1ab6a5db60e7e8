package unnamed

import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * A motivation programme offered to the driver: a plan (a number of orders, or hours online)
 * with steps; reaching a step pays the step's value, either as money (surcharge or a guaranteed
 * income) or as a lower commission in percent. It runs for a period (daily, weekly, on some
 * weekdays, or between [startDate] and [endDate], optionally within custom hours of the day),
 * and [progress] tells how far the driver got when the programme is running now.
 *
 * JSON form: {"name", "payout_type": "surcharge" | "guarantee_by_driver_income" |
 * "guarantee_by_total_sum" | "commission_reduction" | "commission_reduction_stepwise",
 * "plan_type": "orders" | "time", "plan_period": "daily" | "weekly" | "by_week_days" |
 * "range", "start", "end" (moments as ServerDates reads them), "custom_start", "custom_end"
 * ("HH:mm"), "week_days": [1..7, Monday = 1], "commission" (percent),
 * "partner_commission" (boolean), "steps": [{"amount", "value"}] (amount: orders or minutes),
 * "progress": {"current", "completed_steps"}}.
 */
class MotivationItem(
    val name: String,
    val payout_type: PayoutType,
    val plan_type: PlanType,
    val planPeriod: PlanPeriod,
    val startDate: Date?,
    val endDate: Date?,
    val customStart: String?,
    val customEnd: String?,
    val weekDayNumbers: List<Int>,
    val commission: Double,
    val hasPartnerCommission: Boolean,
    val planSteps: List<PlanStep>,
    val progress: Progress?
) {

    enum class PayoutType {
        SURCHARGE,
        GUARANTEE_BY_DRIVER_INCOME,
        GUARANTEE_BY_TOTAL_SUM,
        COMMISSION_REDUCTION,
        COMMISSION_REDUCTION_STEPWISE
    }

    enum class PlanType {
        /** The plan counts orders. */
        ORDERS,
        /** The plan counts minutes online. */
        TIME
    }

    enum class PlanPeriod {
        DAILY,
        WEEKLY,
        BY_WEEK_DAYS,
        RANGE
    }

    /** One step of the plan: reach [amount] (orders or minutes) to get [value]. */
    class PlanStep(val amount: Int, val value: Int)

    /**
     * How far the driver got: [currentValue] orders or minutes so far, [completedSteps] steps
     * reached, and the step to reach next.
     */
    class Progress(val currentValue: Int, val completedSteps: Int, val nextStep: PlanStep)

    companion object {
        /** @throws JSONException when "payout_type" or "plan_type" is missing or unknown */
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): MotivationItem {
            val payout = enumOf<PayoutType>(json.getString("payout_type"))
            val planType = enumOf<PlanType>(json.getString("plan_type"))
            val period = PlanPeriod.values().firstOrNull { it.name.equals(json.optString("plan_period"), ignoreCase = true) }
                ?: PlanPeriod.RANGE
            val steps = ArrayList<PlanStep>()
            json.optJSONArray("steps")?.let { array ->
                for (i in 0 until array.length()) {
                    val step = array.optJSONObject(i) ?: continue
                    steps += PlanStep(step.optInt("amount"), step.optInt("value"))
                }
            }
            val days = ArrayList<Int>()
            json.optJSONArray("week_days")?.let { array ->
                for (i in 0 until array.length()) {
                    array.optInt(i).takeIf { it in 1..7 }?.let { days += it }
                }
            }
            val progress = json.optJSONObject("progress")?.let { p ->
                val completed = p.optInt("completed_steps").coerceAtLeast(0)
                steps.getOrNull(completed)?.let { next -> Progress(p.optInt("current"), completed, next) }
            }
            return MotivationItem(
                name = json.optString("name"),
                payout_type = payout,
                plan_type = planType,
                planPeriod = period,
                startDate = ServerDates.parseMoment(json.optString("start")),
                endDate = ServerDates.parseMoment(json.optString("end")),
                customStart = json.optString("custom_start").takeIf { it.isNotEmpty() },
                customEnd = json.optString("custom_end").takeIf { it.isNotEmpty() },
                weekDayNumbers = days,
                commission = json.optDouble("commission", 0.0),
                hasPartnerCommission = json.optBoolean("partner_commission", false) || json.optInt("partner_commission") == 1,
                planSteps = steps,
                progress = progress
            )
        }

        private inline fun <reified T : Enum<T>> enumOf(name: String): T =
            enumValues<T>().firstOrNull { it.name.equals(name, ignoreCase = true) }
                ?: throw JSONException("unknown ${T::class.java.simpleName}: $name")
    }
}
