// Stand-in for the dispatch API server (test support, not part of the app): the remote config.
package stubserver;

import java.time.ZonedDateTime;

/**
 * api/config (AppConfigCache.refresh): "sts" 178 when the config is served, "bl" the driver's
 * bitmask (bit 1, value 2: barred from motivation programmes, MotivationCache.isBlocked), and
 * "motivation": {"working": the programmes running now, with the driver's progress, "all": every
 * programme offered to the driver}.
 */
public final class ConfigModule implements ApiModule {

    /** Bit of "bl": the driver is barred from motivation programmes. */
    public static final int BIT_MOTIVATION_BLOCKED = 1;
    public static final int SERVED = 178;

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
            return Answers.ok()
                    .put("sts", SERVED)
                    .put("bl", bl)
                    .put("motivation", new JsonObject().put("working", working).put("all", all))
                    .put("features", MapModule.features(driver))
                    .put("schedule", SelectionModule.schedule())
                    .put("car_classes", SelectionModule.carClasses(driver))
                    .put("roles", JsonArray.of(driver.roles.toArray()))
                    .put("driver", new JsonObject().put("drivers_map", MapModule.features(driver).get("MAP_LAYERS")));
        });
    }
}
