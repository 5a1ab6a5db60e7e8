// Stand-in for the dispatch API server (test support, not part of the app): paid shifts.
package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * api/paid_shifts and api/paid_shift_buy: the shifts on offer
 * ({@link #OFFERS}; the one paid with league points only when "srates" is 1) and each driver's
 * bought shifts. A shift is paid from the driver's balance (or his league points); one over it is
 * refused ("paid_shifts_not_enough_money", "not_enough_balls_in_league"). A shift sold by weekday
 * needs one of its days; the same shift (on the same day) cannot be bought twice.
 */
public final class PaidShiftsModule implements ApiModule {

    static final String EXTRA_BOUGHT = "paid_shifts.bought";

    /** A shift on offer. days: bit mask of the weekdays offered (bit 0 = Monday), 0 = every day. */
    public static final class Shift {
        public final long id;
        public final String name;
        public final int timeFrom;
        public final int timeTo;
        public final int days;
        public final boolean forBalls;
        public final int price;
        public final double commission;
        public final boolean specialRate;

        Shift(long id, String name, int timeFrom, int timeTo, int days, boolean forBalls, int price, double commission, boolean specialRate) {
            this.id = id;
            this.name = name;
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
            this.days = days;
            this.forBalls = forBalls;
            this.price = price;
            this.commission = commission;
            this.specialRate = specialRate;
        }

        JsonObject toJson(Integer boughtDay) {
            JsonObject json = new JsonObject()
                    .put("id", id)
                    .put("name", name)
                    .put("schedule_type", days == 0 ? "time_range" : "days_of_week")
                    .put("time_from", timeFrom)
                    .put("time_to", timeTo)
                    .put("reward_type", forBalls ? "balls" : "money")
                    .put("value", price)
                    .put("commission", commission);
            if (days != 0) json.put("days", boughtDay == null ? days : 1 << (boughtDay - 1)).put("day", boughtDay);
            return json;
        }
    }

    public static final List<Shift> OFFERS = List.of(
            new Shift(1, "Morning shift", 600, 1200, 0, false, 300, 5, false),
            new Shift(2, "Day shift", 0, 2400, 0, false, 900, 3, false),
            new Shift(3, "Weekend evening", 1800, 2400, (1 << 5) | (1 << 6), false, 250, 4, false),
            new Shift(4, "Whole week", 0, 2400, 0, false, 5000, 1, false),
            new Shift(5, "League shift", 800, 2000, 0, true, 40, 2, true)
    );

    /** A shift the driver bought, with its weekday (1 = Monday) when sold by day. */
    public static final class Bought {
        public final Shift shift;
        public final Integer day;

        Bought(Shift shift, Integer day) {
            this.shift = shift;
            this.day = day;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Bought> bought(Driver driver) {
        return (List<Bought>) driver.extra.computeIfAbsent(EXTRA_BOUGHT, k -> new ArrayList<Bought>());
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("paid_shifts", (request, driver) -> {
            boolean specialRates = request.intParam("srates", 0) == 1;
            JsonArray offers = new JsonArray();
            for (Shift s : OFFERS) if (!s.specialRate || specialRates) offers.add(s.toJson(null));
            JsonArray bought = new JsonArray();
            for (Bought b : bought(driver)) bought.add(b.shift.toJson(b.day));
            return Answers.ok().put("bought", bought).put("offers", offers).put("b", driver.balance);
        });
        router.driverApi("paid_shift_buy", (request, driver) -> {
            long id = request.longParam("shift_id", -1);
            Shift shift = null;
            for (Shift s : OFFERS) if (s.id == id) shift = s;
            if (shift == null) return Answers.error("paid_shifts_another_error");
            Integer day = null;
            if (shift.days != 0) {
                int d = request.intParam("day", 0);
                if (d < 1 || d > 7 || (shift.days & (1 << (d - 1))) == 0) return Answers.error("to_buy_select_a_day");
                day = d;
            }
            for (Bought b : bought(driver)) {
                if (b.shift.id == id && (b.day == null || b.day.equals(day))) return Answers.error("paid_shifts_another_shift_exists");
            }
            if (shift.forBalls) {
                LeagueModule.League league = LeagueModule.league(driver, state);
                if (shift.price > league.score) return Answers.error("not_enough_balls_in_league");
                league.score -= shift.price;
            } else {
                if (shift.price > driver.balance) return Answers.error("paid_shifts_not_enough_money");
                driver.balance -= shift.price;
            }
            bought(driver).add(new Bought(shift, day));
            return Answers.ok().put("b", driver.balance);
        });
    }
}
