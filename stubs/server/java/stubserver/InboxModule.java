// Stand-in for the dispatch API server (test support, not part of the app): the driver's inbox, "free" status.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/messages (last_id → the driver's messages newer than it, oldest first) and api/driver_free
 * (a driver with an order in progress becomes free for the next one). Every driver's inbox starts
 * with a welcome message and an important one; {@link #send} adds more.
 */
public final class InboxModule implements ApiModule {

    /** MessageType codes of the app. */
    public static final int SIMPLE = 0, IMPORTANT = 7;

    public static final class Data {
        final Map<String, List<JsonObject>> inbox = new LinkedHashMap<>();
        public final List<String> freeDrivers = new ArrayList<>();
        long nextId = 1;
    }

    public static Data data(ServerState state) {
        return state.data(Data.class, Data::new);
    }

    /** Adds a message to the driver's inbox and returns its id. */
    public static long send(ServerState state, Driver driver, int type, String title, String text) {
        synchronized (state) {
            List<JsonObject> box = inbox(state, driver);
            long id = data(state).nextId++;
            box.add(new JsonObject().put("id", id).put("type", type).put("title", title).put("text", text)
                    .put("date", state.now() / 1000));
            return id;
        }
    }

    private static List<JsonObject> inbox(ServerState state, Driver driver) {
        Data d = data(state);
        List<JsonObject> box = d.inbox.get(driver.id);
        if (box == null) {
            box = new ArrayList<>();
            d.inbox.put(driver.id, box);
            send(state, driver, SIMPLE, "Welcome", "Hello, " + driver.name + "! Your console is ready.");
            send(state, driver, IMPORTANT, "Documents", "Please renew your licence before the end of the month.");
        }
        return box;
    }

    @Override
    public void install(Router router, ServerState state) {
        router.driverApi("messages", (request, driver) -> {
            long lastId = request.longParam("last_id", 0);
            JsonArray msgs = new JsonArray();
            for (JsonObject m : inbox(state, driver)) {
                if (m.optLong("id", 0) > lastId) msgs.add(m);
            }
            return Answers.ok().put("msgs", msgs);
        });
        router.driverApi("driver_free", (request, driver) -> {
            for (OrdersModule.Order o : OrdersModule.data(state).orders) {
                if (o.driverId.equals(driver.id) && o.category == OrdersModule.EXECUTING && o.progress == 1) {
                    if (!data(state).freeDrivers.contains(driver.id)) data(state).freeDrivers.add(driver.id);
                    return Answers.ok();
                }
            }
            return Answers.error("taximeter_no_executing_order");
        });
    }
}
