// Stand-in for the dispatch API server (test support, not part of the app): the drivers league.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/league, api/league_feature_buy, api/league_feature_delete. Each
 * driver has league points, a place in a group, the statistics the points came from and the
 * features the points buy ({@link League}, seeded on first use). Buying takes the feature's cost
 * from the points and makes it active for 7 days; deleting ends it. The points also pay for the
 * special-rate paid shifts (PaidShiftsModule).
 */
public final class LeagueModule implements ApiModule {

    static final String EXTRA_LEAGUE = "league";

    /** A feature the league points buy. */
    public static final class Feature {
        public final String id;
        public final String name;
        public final int cost;
        public final String kind;
        /** Active until (epoch seconds); 0 = not active. */
        public long activeUntil;
        public String shareData;

        Feature(String id, String name, int cost, String kind) {
            this.id = id;
            this.name = name;
            this.cost = cost;
            this.kind = kind;
        }
    }

    /** One driver's league. */
    public static final class League {
        public int score;
        public int maxScoresLimit = 500;
        public int group;
        public int position;
        public int groupsCount = 3;
        public int movingCount = 5;
        public final Map<String, Feature> features = new LinkedHashMap<>();
        public final Map<String, Number> statistic = new LinkedHashMap<>();
        public final Map<Integer, List<Integer>> gifts = new LinkedHashMap<>();
    }

    /** The driver's league, seeded on first use. */
    public static League league(Driver driver, ServerState state) {
        Object l = driver.extra.get(EXTRA_LEAGUE);
        if (l instanceof League) return (League) l;
        League league = new League();
        league.score = 120;
        league.group = 1;
        league.position = 4;
        add(league, new Feature("priority_offers", "Priority in order offers", 50, "feature"));
        add(league, new Feature("commission_minus", "Commission 1% lower for a day", 100, "feature"));
        add(league, new Feature("free_break", "An extra paid break", 300, "feature"));
        add(league, new Feature("srates_shifts", "Paid shifts at special rates", 0, "paid_shifts"));
        Feature promo = new Feature("partner_promo", "Partner fuel discount", 30, "feature");
        promo.activeUntil = state.now() / 1000 + 3 * 24 * 3600;
        promo.shareData = "FUEL-" + driver.id;
        add(league, promo);
        league.statistic.put("nal_orders", 14);
        league.statistic.put("nal_balls", 28.0);
        league.statistic.put("bn_orders", 9);
        league.statistic.put("bn_balls", 22.5);
        league.statistic.put("card_in_car_orders", 3);
        league.statistic.put("card_in_car_balls", 6.0);
        league.statistic.put("hexo_down_orders", 2);
        league.statistic.put("hexo_down_balls", 8.0);
        league.statistic.put("late_orders", 1);
        league.statistic.put("late_balls", -5.0);
        league.statistic.put("ed3_meters_count", 420);
        league.statistic.put("ed3_meters_balls", 12);
        league.statistic.put("minutes_online", 1830);
        league.statistic.put("minutes_online_balls", 30.5);
        league.statistic.put("child_sit_orders", 2);
        league.statistic.put("child_sit_balls", 4.0);
        league.statistic.put("brend_orders", 7);
        league.statistic.put("brend_balls", 14.0);
        league.gifts.put(0, List.of(5000, 3000, 1000));
        league.gifts.put(1, List.of(3000, 2000, 1000, 500, 500));
        league.gifts.put(2, List.of(1000, 500));
        driver.extra.put(EXTRA_LEAGUE, league);
        return league;
    }

    private static void add(League league, Feature feature) {
        league.features.put(feature.id, feature);
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("league", (request, driver) -> {
            League league = league(driver, state);
            long now = state.now() / 1000;
            JsonArray features = new JsonArray();
            for (Feature f : league.features.values()) {
                JsonObject json = new JsonObject().put("id", f.id).put("name", f.name).put("cost", f.cost).put("kind", f.kind);
                if (f.activeUntil > now) {
                    json.put("state", new JsonObject().put("type", "enabled").put("until", f.activeUntil).put("share_data", f.shareData));
                }
                features.add(json);
            }
            JsonObject statistic = new JsonObject();
            for (Map.Entry<String, Number> e : league.statistic.entrySet()) statistic.put(e.getKey(), e.getValue());
            JsonObject gifts = new JsonObject();
            for (Map.Entry<Integer, List<Integer>> e : league.gifts.entrySet()) gifts.put(String.valueOf(e.getKey()), JsonArray.from(e.getValue()));
            return Answers.ok()
                    .put("score", league.score)
                    .put("max_scores_limit", league.maxScoresLimit)
                    .put("position", league.position)
                    .put("group", league.group)
                    .put("groups_count", league.groupsCount)
                    .put("moving_cnt", league.movingCount)
                    .put("exchange_rate", "1 point = 1 RUB")
                    .put("features", features)
                    .put("statistic", statistic)
                    .put("gifts", gifts);
        });
        router.driverApi("league_feature_buy", (request, driver) -> {
            League league = league(driver, state);
            Feature f = league.features.get(request.require("feature_id"));
            long now = state.now() / 1000;
            if (f == null || f.activeUntil > now || "paid_shifts".equals(f.kind)) return Answers.error("was_changed");
            if (f.cost > league.score) return Answers.error("not_enough_balls_in_league");
            league.score -= f.cost;
            f.activeUntil = now + 7 * 24 * 3600;
            return Answers.ok().put("score", league.score);
        });
        router.driverApi("league_feature_delete", (request, driver) -> {
            League league = league(driver, state);
            Feature f = league.features.get(request.require("feature_id"));
            if (f == null || f.activeUntil <= state.now() / 1000) return Answers.error("was_changed");
            f.activeUntil = 0;
            f.shareData = null;
            return Answers.ok();
        });
    }

    /** The ids of the driver's active features. */
    public static List<String> activeFeatures(Driver driver, ServerState state) {
        List<String> ids = new ArrayList<>();
        for (Feature f : league(driver, state).features.values()) if (f.activeUntil > state.now() / 1000) ids.add(f.id);
        return ids;
    }
}
