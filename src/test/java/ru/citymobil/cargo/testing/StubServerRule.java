package ru.citymobil.cargo.testing;

import org.junit.rules.ExternalResource;
import stubserver.Driver;
import stubserver.ServerState;
import stubserver.StubServer;
import unnamed.ApiEndpoints;
import unnamed.CountryDetector;

/**
 * Runs the stand-in API server (stubs/server) in-process for one test:
 * <pre>
 *   &#64;Rule public final StubServerRule server = new StubServerRule();
 * </pre>
 * Before the test it clears the app's stored data, starts the server on a free loopback port with
 * a fresh seeded state and points the app at it (ApiEndpoints.baseUrl); after the test it lets
 * the app's calls in flight end, stops the server and resets the base URL. Robolectric has created the Application by then, so the
 * app's own start-up runs before the server is reachable (it sends no request there).
 */
public class StubServerRule extends ExternalResource {

    private final ServerState state;
    private StubServer server;

    public StubServerRule() {
        this(ServerState.seeded());
    }

    public StubServerRule(ServerState state) {
        this.state = state;
    }

    @Override
    protected void before() throws Throwable {
        AppHarness.clearAppData();
        server = new StubServer(state);
        server.start(0);
        ApiEndpoints.setBaseUrl(server.baseUrl());
        CountryDetector.INSTANCE.setLookupUrls(java.util.List.of(server.baseUrl() + "geo/country"));
    }

    @Override
    protected void after() {
        // The app's calls still on their way get their answers, so that no loader is left waiting in the next test.
        long until = System.currentTimeMillis() + 3000;
        while (unnamed.RequestExecutor.INSTANCE.httpClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < until) {
            AppHarness.idle();
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
        AppHarness.idle();
        if (server != null) server.stop();
        ApiEndpoints.setBaseUrl("");
    }

    public StubServer server() {
        return server;
    }

    public ServerState state() {
        return state;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** Signs a seeded driver in without the login screen (see {@link AppHarness#loginAs}). */
    public Driver loginAs(String login) {
        return AppHarness.loginAs(state, login);
    }
}
