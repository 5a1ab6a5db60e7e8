// Stand-in for the dispatch API server (test support, not part of the app): path -> handler.
package stubserver;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Maps request paths to handlers. {@link #api} registers "api/&lt;name&gt;" for a POST of the
 * framed body (checked password, decrypted, decoded); {@link #driverApi} does the same for calls
 * that need a signed-in driver (by "did"); {@link #page} registers any path for plain GET/POST
 * (pages, images). A path can be registered once only.
 */
public final class Router {

    /** Answers one API call with a JSON object (or throws ApiError for a failure answer). */
    @FunctionalInterface
    public interface ApiHandler {
        JsonObject handle(ApiRequest request) throws ApiError;
    }

    /** Answers one API call of a signed-in driver. */
    @FunctionalInterface
    public interface DriverHandler {
        JsonObject handle(ApiRequest request, Driver driver) throws ApiError;
    }

    @FunctionalInterface
    public interface PageHandler {
        Page handle(PageRequest request);
    }

    /** One registered path. */
    public static final class Route {
        public final String path;
        final ApiHandler api;
        final PageHandler page;
        boolean compactFrame;

        Route(String path, ApiHandler api, PageHandler page) {
            this.path = path;
            this.api = api;
            this.page = page;
        }

        /**
         * Lets this API route take the compact "*X,Y,spd,version*" frame (coordinates), which has no
         * password and no did.
         */
        public Route allowCompactFrame() {
            compactFrame = true;
            return this;
        }
    }

    /** Error code of calls that need a signed-in driver when "did" names none. */
    public static final String NOT_SIGNED_IN = "not_signed_in";

    private final ServerState state;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public Router(ServerState state) {
        this.state = state;
    }

    /** Registers "api/" + name. */
    public Route api(String name, ApiHandler handler) {
        return add(new Route("api/" + name, handler, null));
    }

    /**
     * Registers "api/" + name for a signed-in driver: "did" must name a driver whose session is
     * open, else the answer is {"status": 0, "error": ["not_signed_in"], "custom_msg": ...}.
     */
    public Route driverApi(String name, DriverHandler handler) {
        return api(name, request -> {
            Driver driver = request.driver();
            if (driver == null || !driver.signedIn) {
                throw new ApiError(0, "Your session has ended. Sign in again.", NOT_SIGNED_IN);
            }
            return handler.handle(request, driver);
        });
    }

    /** Registers a plain path (no "api/" prefix added), e.g. "docs/offer" or "api/driver_photo". */
    public Route page(String path, PageHandler handler) {
        return add(new Route(path, null, handler));
    }

    private synchronized Route add(Route route) {
        if (routes.containsKey(route.path)) {
            throw new IllegalStateException("path registered twice: " + route.path);
        }
        routes.put(route.path, route);
        return route;
    }

    public synchronized Route find(String path) {
        return routes.get(path);
    }

    public synchronized Set<String> paths() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(routes.keySet()));
    }

    public ServerState state() {
        return state;
    }
}
