// Stand-in for the dispatch API server (test support, not part of the app): the remote config.
package stubserver;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * api/config (AppConfigCache.refresh): "sts" 178 when the config is served, "bl" the driver's
 * bitmask (bit 1, value 2: barred from motivation programmes, MotivationCache.isBlocked), and
 * "motivation": {"working": the programmes running now, with the driver's progress, "all": every
 * programme offered to the driver}. Then what the driver's service gives him: "features"
 * ({@link Driver#features}), "roles", "paid_shift_enabled", "rating_enabled" (clients are rated), "cancel_reasons", the "links" (the
 * privacy policy and his waybill, the page docs/waybill served here), the "heat_maps_help" of his
 * map layers and the "state" block: the menu counters and, with the league on, his league place.
 */
public final class ConfigModule implements ApiModule {

    /** Bit of "bl": the driver is barred from motivation programmes. */
    public static final int BIT_MOTIVATION_BLOCKED = 1;
    public static final int SERVED = 178;
    /** The reasons offered when the driver cancels an order. */
    public static final List<String> CANCEL_REASONS = List.of("The client did not come", "The client asked to cancel", "The car broke down");
    /** The heat-map help: the layer's feature, what it is, how to read it. */
    private static final String[][] LAYER_HELP = {
            {"MAP_LAYER_COEFFICIENTS", "Price coefficients", "The darker the hexagon, the more an order there pays now"},
            {"MAP_LAYER_ORDERS_MAP", "Order density", "How many orders each hexagon had in the last hour"},
            {"MAP_LAYER_MINIMALKAS", "Guaranteed minimum", "Zones where an order pays at least the shown sum at the shown hours"}};

    static boolean has(Driver driver, String feature) {
        return Boolean.TRUE.equals(driver.features.get(feature));
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("config", (request, driver) -> {
            ZonedDateTime now = state.dateTime();
            JsonArray working = new JsonArray();
            JsonArray all = new JsonArray();
            for (Motivation m : state.motivations()) {
                if (!m.offeredTo(driver)) continue;
                all.add(m.toJson(driver, false));
                if (m.runsAt(now)) working.add(m.toJson(driver, true));
            }
            long bl = 0;
            if (driver.motivationBlocked) bl |= 1L << BIT_MOTIVATION_BLOCKED;
            JsonArray help = new JsonArray();
            for (String[] h : LAYER_HELP) {
                if (has(driver, "MAP_LAYERS") && has(driver, h[0])) help.add(new JsonObject().put("text", h[1]).put("subtext", h[2]));
            }
            JsonObject driverState = new JsonObject().put("counters", counters(driver, state));
            if (has(driver, "DRIVERS_LEAGUE_ENABLE")) {
                LeagueModule.League league = LeagueModule.league(driver, state);
                driverState.put("league", new JsonObject().put("enabled", true).put("participant", true)
                        .put("group", league.group).put("place", league.position));
            }
            return Answers.ok()
                    .put("sts", SERVED)
                    .put("bl", bl)
                    .put("cities", Cities.all())
                    .put("motivation", new JsonObject().put("working", working).put("all", all))
                    .put("features", new JsonObject(driver.features))
                    .put("schedule", SelectionModule.schedule())
                    .put("car_classes", SelectionModule.carClasses(driver))
                    .put("roles", JsonArray.of(driver.roles.toArray()))
                    .put("paid_shift_enabled", driver.paidShifts)
                    .put("rating_enabled", true)
                    .put("cancel_reasons", JsonArray.from(CANCEL_REASONS))
                    .put("links", new JsonObject().put("privacy_policy", request.baseUrl() + "docs/privacy_policy")
                            .put("gf_ttn", request.baseUrl() + "docs/waybill?did=" + driver.id))
                    .put("heat_maps_help", help)
                    .put("state", driverState)
                    .put("driver", new JsonObject().put("drivers_map", has(driver, "MAP_LAYERS")));
        });
        router.page("docs/waybill", request -> {
            Driver driver = state.driver(request.param("did", ""));
            if (driver == null) return Page.notFound("driver");
            StringBuilder rows = new StringBuilder();
            for (OrdersModule.Order o : OrdersModule.data(state).orders) {
                if (!o.driverId.equals(driver.id) || o.progress >= OrdersModule.COMPLETED) continue;
                rows.append("<tr><td>").append(o.id).append("</td><td>").append(Page.escape(o.address)).append("</td><td>")
                        .append(Page.escape(o.destination)).append("</td><td>").append(o.price).append("</td></tr>");
            }
            return Page.html("<html><head><title>Waybill</title></head><body><h1>Waybill: " + Page.escape(driver.name)
                    + ", " + Page.escape(driver.autoNumber) + "</h1>" + (rows.length() == 0 ? "<p>No order in progress.</p>"
                    : "<table><tr><th>Order</th><th>From</th><th>To</th><th>Price</th></tr>" + rows + "</table>") + "</body></html>");
        });
    }

    /** The menu's counters: pool and auction orders he may take, surveys not answered, his orders in progress. */
    private static JsonObject counters(Driver driver, ServerState state) {
        int ils = 0, pre = 0, executing = 0, auction = 0, interviews = 0;
        for (OrdersModule.Order o : OrdersModule.data(state).orders) {
            boolean pool = o.driverId.isEmpty() && !o.declinedBy.contains(driver.id);
            if (pool && o.category == OrdersModule.ILS) ils++;
            if (pool && o.category == OrdersModule.PRE) pre++;
            if (o.driverId.equals(driver.id) && o.category == OrdersModule.EXECUTING && o.progress < OrdersModule.COMPLETED) executing++;
        }
        for (OrdersModule.AuctionOrder a : OrdersModule.data(state).auction) {
            if (a.takenBy.isEmpty() && a.validTo >= state.now()) auction++;
        }
        for (StatisticsModule.Question q : StatisticsModule.QUESTIONS) {
            if (!StatisticsModule.stats(driver, state).answers.containsKey(q.id)) interviews++;
        }
        return new JsonObject().put("ils_orders", ils).put("pre_orders", pre).put("auction_orders", auction)
                .put("interviews", interviews).put("executing_orders", executing);
    }
}
