// Stand-in for the dispatch API server (test support, not part of the app): a motivation programme.
package stubserver;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A motivation programme of the config answer (MotivationItem.fromJson in the app): a plan of
 * orders or minutes online with steps, running in a period. The driver's progress comes from
 * {@link Driver#ordersToday} / {@link Driver#minutesOnlineToday}.
 */
public final class Motivation {

    private static final DateTimeFormatter MOMENT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public String name;
    /** surcharge, guarantee_by_driver_income, guarantee_by_total_sum, commission_reduction, commission_reduction_stepwise */
    public String payoutType = "surcharge";
    /** orders or time */
    public String planType = "orders";
    /** daily, weekly, by_week_days or range */
    public String planPeriod = "daily";
    /** null = open start / end. */
    public LocalDateTime start;
    public LocalDateTime end;
    /** "HH:mm" window of each day, or null. */
    public String customStart;
    public String customEnd;
    /** 1 = Monday .. 7 = Sunday, for by_week_days. */
    public final List<Integer> weekDays = new ArrayList<>();
    public double commission;
    public boolean partnerCommission;
    /** Steps as {amount, value}. */
    public final List<int[]> steps = new ArrayList<>();
    /** AppType names it is offered to; empty = every driver. */
    public final Set<String> appTypes = new LinkedHashSet<>();

    public Motivation(String name) {
        this.name = name;
    }

    public Motivation step(int amount, int value) {
        steps.add(new int[] {amount, value});
        return this;
    }

    public boolean offeredTo(Driver driver) {
        return appTypes.isEmpty() || appTypes.contains(driver.appType);
    }

    /** Whether the programme runs at that moment (period, weekdays, daily window). */
    public boolean runsAt(ZonedDateTime now) {
        LocalDateTime t = now.toLocalDateTime();
        if (start != null && t.isBefore(start)) return false;
        if (end != null && t.isAfter(end)) return false;
        if ("by_week_days".equals(planPeriod) && !weekDays.contains(now.getDayOfWeek().getValue())) return false;
        if (customStart != null && customEnd != null) {
            LocalTime from = LocalTime.parse(customStart);
            LocalTime to = LocalTime.parse(customEnd);
            LocalTime time = t.toLocalTime();
            boolean inside = from.isBefore(to)
                    ? !time.isBefore(from) && time.isBefore(to)
                    : !time.isBefore(from) || time.isBefore(to);
            if (!inside) return false;
        }
        return true;
    }

    /** The item as MotivationItem.fromJson reads it; with progress when withProgress. */
    public JsonObject toJson(Driver driver, boolean withProgress) {
        JsonArray stepArray = new JsonArray();
        for (int[] s : steps) stepArray.add(new JsonObject().put("amount", s[0]).put("value", s[1]));
        JsonObject o = new JsonObject()
                .put("name", name)
                .put("payout_type", payoutType)
                .put("plan_type", planType)
                .put("plan_period", planPeriod)
                .put("start", start == null ? null : MOMENT.format(start))
                .put("end", end == null ? null : MOMENT.format(end))
                .put("custom_start", customStart)
                .put("custom_end", customEnd)
                .put("week_days", JsonArray.from(weekDays))
                .put("commission", commission)
                .put("partner_commission", partnerCommission ? 1 : 0)
                .put("steps", stepArray);
        if (withProgress) {
            int current = "time".equals(planType) ? driver.minutesOnlineToday : driver.ordersToday;
            int completed = 0;
            for (int[] s : steps) {
                if (current >= s[0]) completed++;
            }
            o.put("progress", new JsonObject().put("current", current).put("completed_steps", completed));
        }
        return o;
    }
}
