package ru.citymobil.cargo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import org.json.JSONObject;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.profile.ProfileTabTest;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.helper.DistanceCache;
import ru.seltetia.android.pult.helper.LocationHelper;
import ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver;
import ru.seltetia.android.pult.service.BaseService;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.gruzovichkof.common.map.PlatformMapView;
import stubserver.Driver;
import stubserver.MapModule;
import stubserver.OrdersModule;
import stubserver.ProfileModule;
import stubserver.ServerState;
import unnamed.AppConfig;
import unnamed.AppConfigCache;
import unnamed.NotificationHelper;
import unnamed.Order;
import unnamed.OrderHolder;

/** Issue 5: the map tab, location tracking, coordinate sending and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    @Rule public final StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen and the service of the test: stopped after it, as statics outlive a test in the sandbox. */
    static ActivityController<MainActivity> screen;
    static ServiceController<BaseService> service;

    @Before
    public void resetLocation() {
        FusedLocationProviderClient.reset();
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
        if (screen != null) screen.pause().stop().destroy();
        service = null;
        screen = null;
    }

    /** Signs the driver in the way the login screen ends (config loaded), opens the main screen and its service. */
    static MainActivity signedInMain(StubServerRule server, Application app) {
        AppHarness.loginAs(server.state(), "79991234567");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppConfigCache.INSTANCE.refresh(true);
        AppHarness.idleUntil("the config", AppConfig.INSTANCE::isLoaded);
        screen = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        AppHarness.idle();
        MainActivity main = screen.get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
        return main;
    }

    /** Feeds the position as the device does (again every few seconds) until the server has it. */
    static void sendPosition(StubServerRule server, double lat, double lng) {
        long[] next = {0};
        AppHarness.idleUntil("the position " + lat + " on the server", () -> {
            double[] at = position(server, "1001");
            if (at != null && at[0] == lat && at[1] == lng) return true;
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 300;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                FusedLocationProviderClient.feed(lat, lng);
            }
            return false;
        });
    }

    static GoogleMap map(MainActivity main) {
        return ((PlatformMapView) main.findViewById(R.id.view_google_map)).getMapForTest();
    }

    @Test
    public void fedPositionMovesTheCarReachesTheServerAndTheNotificationShows() {
        MainActivity main = signedInMain(server, app);
        FusedLocationProviderClient.feed(59.9300, 30.3100);
        AppHarness.idleUntil("the car on the map", () -> car(map(main)) != null);
        assertEquals(59.93, car(map(main)).getPosition().latitude, 1e-6);
        AppHarness.idleUntil("the position on the server", () -> position(server, "1001") != null);
        assertEquals(30.31, position(server, "1001")[1], 1e-6);

        sendPosition(server, 59.9310, 30.3120);
        AppHarness.idleUntil("the car to move", () -> Math.abs(car(map(main)).getPosition().latitude - 59.931) < 1e-6);
        List<ServerState.LoggedRequest> sent = server.state().requests("api/coordinates");
        assertTrue("the compact frame", sent.get(sent.size() - 1).params.containsKey("version"));
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.ID_PANEL));
    }

    @Test
    public void currentOrderPointsAreShownOnTheMap() {
        synchronized (server.state()) {
            Driver driver = server.state().findByLogin("79991234567");
            ProfileModule.profile(driver).status = 3; // not arrived yet: on an order
            OrdersModule.data(server.state()).add(OrdersModule.EXECUTING, server.state().now() / 1000 + 600, 800,
                    "Sadovaya 12", 59.9340, 30.3300).driverId = driver.id;
        }
        MainActivity main = signedInMain(server, app);
        main.selectTab(1); // the orders tab loads the driver's orders
        AppHarness.idleUntil("the driver's orders", () -> OrderHolder.current() != null);
        main.selectTab(0);
        AppHarness.idleUntil("the order's point", () -> map(main).getAddedMarkers().stream()
                .anyMatch(m -> m.getZIndex() != 100f && Math.abs(m.getPosition().latitude - 59.934) < 1e-6));
    }

    @Test
    public void notificationButtonOpensTheShiftThroughItsReceiver() throws Exception {
        signedInMain(server, app);
        Driver driver = server.state().findByLogin("79991234567");
        AppHarness.idleUntil("the open-shift button", () -> button(MainNotifReceiver.ACTION_OPEN_SHIFT, 0) != null);
        button(MainNotifReceiver.ACTION_OPEN_SHIFT, 0).send();
        AppHarness.idle();
        ProfileTabTest.confirmCargoShift(AppHarness.followStarted(screen.get()));
        AppHarness.idleUntil("the shift to open", () -> status(driver) == ProfileModule.STATUS_SELECTION_ORDER);
        AppHarness.idleUntil("the break button", () -> button(MainNotifReceiver.ACTION_CHANGE_STATUS, 0) != null);
    }

    @Test
    public void roadDistancesToOrdersComeBack() throws Exception {
        signedInMain(server, app);
        FusedLocationProviderClient.feed(59.9300, 30.3100);
        AppHarness.idleUntil("the position", () -> LocationHelper.Companion.lastLocation() != null
                && LocationHelper.Companion.lastLocation().getLatitude() == 59.93);
        long in30min = System.currentTimeMillis() / 1000 + 1800;
        Order order = Order.fromJson(new JSONObject("{\"id\":77,\"time\":" + in30min
                + ",\"addresses\":[{\"address\":\"A\",\"lat\":59.94,\"lng\":30.31}]}"));
        DistanceCache.INSTANCE.updateOrders(Collections.singletonList(order));
        long[] next = {0}; // the distances are asked at most every 10 s, on a new position
        AppHarness.idleUntil("the distance", () -> {
            if (DistanceCache.INSTANCE.distanceInfo(77).getDistKm() > 0) return true;
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 1000;
                FusedLocationProviderClient.feed(59.9300, 30.3100);
            }
            return false;
        }, 20_000);
        assertEquals(1.3 * 1.112, DistanceCache.INSTANCE.distanceInfo(77).getDistKm(), 0.01);
        assertEquals("59.930000,30.310000", last(server, "api/distances").params.get("from"));
    }

    private PendingIntent button(String action, int index) {
        Intent intent = new Intent(app, MainNotifReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(app, 1251002 + index, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    private int status(Driver driver) {
        synchronized (server.state()) {
            return ProfileModule.profile(driver).status;
        }
    }

    static ServerState.LoggedRequest last(StubServerRule server, String path) {
        List<ServerState.LoggedRequest> all = server.state().requests(path);
        return all.get(all.size() - 1);
    }

    static double[] position(StubServerRule server, String driverId) {
        synchronized (server.state()) {
            return server.state().data(MapModule.MapData.class, MapModule.MapData::new).positions.get(driverId);
        }
    }

    static Marker car(GoogleMap map) {
        for (Marker m : map.getAddedMarkers()) {
            if (m.getZIndex() == 100f) return m;
        }
        return null;
    }
}
