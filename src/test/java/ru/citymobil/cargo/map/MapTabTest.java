/*
 * Robolectric tests that sign a driver in, open the main screen with its background service, and
 * then drive the app through fed location fixes, notification buttons and floating windows. Each
 * test checks the result both in the views and in the server state that the rule keeps. The screen
 * and service come from signedInMain and sit in static fields, which the @After method tears down.
 * Positions enter through FusedLocationProviderClient.feed, either as bare coordinates or, through
 * fix, as timed Location objects that the taximeter counts. Server state is read and written under
 * its own monitor, because the app's requests change it from other threads.
 */
package ru.citymobil.cargo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.profile.ProfileTabTest;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.helper.DistanceCache;
import ru.seltetia.android.pult.helper.LocationHelper;
import ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver;
import ru.seltetia.android.pult.service.BaseService;
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.activity.TaximeterActivity;
import ru.seltetia.android.pult.ui.view.WheelView;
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
import unnamed.Preferences;
import unnamed.TimerListener;

/** The map tab, location tracking, coordinate sending and the foreground service. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    /**
     * Gives each test its own server state; the app's requests reach it, and the tests read it
     * back through server.state().
     */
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
        // The fine-location permission is granted before the screen is built, so the screen finds
        // it already held when it is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Refreshes the config and waits until AppConfig reports it loaded, which is the state the
        // login screen leaves behind, before any screen reads it.
        AppConfigCache.INSTANCE.refresh(true);
        AppHarness.idleUntil("the config", AppConfig.INSTANCE::isLoaded);
        // The controller runs the whole start sequence up to visible and is kept in the static
        // field, so that stopService can later pause, stop and destroy it.
        screen = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().visible();
        AppHarness.idle();
        MainActivity main = screen.get();
        // The main screen asks for BaseService when it starts. That request is taken from the
        // application's queue and checked, and the service is then built from the very same
        // intent, so it gets whatever extras the screen put in. startCommand(0, 1) delivers it
        // with no flags and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(BaseService.class, started).create().startCommand(0, 1);
        return main;
    }

    /** Feeds the position as the device does (again every few seconds) until the server has it. */
    static void sendPosition(StubServerRule server, double lat, double lng) {
        // The condition compares the server's stored position of driver id "1001" with the fed
        // values. Exact == works here because the same double literals are fed and compared.
        // Between checks, the main looper is advanced 4 seconds and the same fix is fed again, so
        // the fix repeats until the server holds it.
        AppHarness.idleUntil("the position " + lat + " on the server", () -> {
            double[] at = position(server, "1001");
            return at != null && at[0] == lat && at[1] == lng;
        }, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            FusedLocationProviderClient.feed(lat, lng);
        }, 300, 10_000);
    }

    static GoogleMap map(MainActivity main) {
        // Reaches the GoogleMap inside the main screen's map view through its test accessor; the
        // markers the app added are read from it.
        return ((PlatformMapView) main.findViewById(R.id.view_google_map)).getMapForTest();
    }

    @Test
    public void fedPositionMovesTheCarReachesTheServerAndTheNotificationShows() {
        MainActivity main = signedInMain(server, app);
        // The first fix places the car marker (the marker with z-index 100, see car) and is also
        // sent to the server; each effect is awaited separately.
        FusedLocationProviderClient.feed(59.9300, 30.3100);
        AppHarness.idleUntil("the car on the map", () -> car(map(main)) != null);
        assertEquals(59.93, car(map(main)).getPosition().latitude, 1e-6);
        AppHarness.idleUntil("the position on the server", () -> position(server, "1001") != null);
        assertEquals(30.31, position(server, "1001")[1], 1e-6);

        // A second position is fed repeatedly until the server holds it. The car marker must then
        // have moved to its latitude, 59.931.
        sendPosition(server, 59.9310, 30.3120);
        AppHarness.idleUntil("the car to move", () -> Math.abs(car(map(main)).getPosition().latitude - 59.931) < 1e-6);
        List<ServerState.LoggedRequest> sent = server.state().requests("api/coordinates");
        // The newest coordinates request must carry a version parameter; the assertion message
        // calls this the compact frame.
        assertTrue("the compact frame", sent.get(sent.size() - 1).params.containsKey("version"));
        // By now the panel notification, with id ID_PANEL, must be posted.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.ID_PANEL));
    }

    @Test
    public void currentOrderPointsAreShownOnTheMap() {
        // The server state is changed under its monitor before the app starts. The app's first
        // requests therefore see the driver on an order, with an executing order 600 seconds ahead
        // assigned to him.
        synchronized (server.state()) {
            Driver driver = server.state().findByLogin("79991234567");
            ProfileModule.profile(driver).status = 3; // not arrived yet: on an order
            OrdersModule.data(server.state()).add(OrdersModule.EXECUTING, server.state().now() / 1000 + 600, 800,
                    "Sadovaya 12", 59.9340, 30.3300).driverId = driver.id;
        }
        MainActivity main = signedInMain(server, app);
        main.selectTab(1); // the orders tab loads the driver's orders
        // OrderHolder.current() turning non-null shows that the orders arrived and a current order
        // was picked.
        AppHarness.idleUntil("the driver's orders", () -> OrderHolder.current() != null);
        main.selectTab(0);
        // The order's point is any marker other than the car (z-index 100) at the order's latitude
        // 59.934, compared within 1e-6.
        AppHarness.idleUntil("the order's point", () -> map(main).getAddedMarkers().stream()
                .anyMatch(m -> m.getZIndex() != 100f && Math.abs(m.getPosition().latitude - 59.934) < 1e-6));
    }

    @Test
    public void notificationButtonOpensTheShiftThroughItsReceiver() throws Exception {
        signedInMain(server, app);
        Driver driver = server.state().findByLogin("79991234567");
        // button uses FLAG_NO_CREATE, so the lookup stays null until the notification has
        // registered that button; waiting for non-null therefore waits for the button itself.
        AppHarness.idleUntil("the open-shift button", () -> button(MainNotifReceiver.ACTION_OPEN_SHIFT, 0) != null);
        button(MainNotifReceiver.ACTION_OPEN_SHIFT, 0).send();
        AppHarness.idle();
        // The broadcast starts a confirmation screen. It is followed from the main screen and
        // confirmed the same way the profile tests confirm a cargo shift.
        ProfileTabTest.confirmCargoShift(AppHarness.followStarted(screen.get()));
        AppHarness.idleUntil("the shift to open", () -> status(driver) == ProfileModule.STATUS_SELECTION_ORDER);
        // Once the shift is open, a change-status button at index 0 must be registered.
        AppHarness.idleUntil("the break button", () -> button(MainNotifReceiver.ACTION_CHANGE_STATUS, 0) != null);
    }

    @Test
    public void roadDistancesToOrdersComeBack() throws Exception {
        signedInMain(server, app);
        FusedLocationProviderClient.feed(59.9300, 30.3100);
        // Waits until LocationHelper's last location holds the fed latitude, because the distances
        // below are asked from the current position.
        AppHarness.idleUntil("the position", () -> LocationHelper.Companion.lastLocation() != null
                && LocationHelper.Companion.lastLocation().getLatitude() == 59.93);
        // Thirty minutes ahead, in epoch seconds, because the order JSON's time field is compared
        // with now / 1000.
        long in30min = System.currentTimeMillis() / 1000 + 1800;
        Order order = Order.fromJson(new JSONObject("{\"id\":77,\"time\":" + in30min
                + ",\"addresses\":[{\"address\":\"A\",\"lat\":59.94,\"lng\":30.31}]}"));
        // The single order, id 77 with one address, is handed to the cache, and its distance for
        // id 77 is read back below.
        DistanceCache.INSTANCE.updateOrders(Collections.singletonList(order));
        // the distances are asked at most every 10 s, on a new position
        AppHarness.idleUntil("the distance", () -> DistanceCache.INSTANCE.distanceInfo(77).getDistKm() > 0,
                () -> FusedLocationProviderClient.feed(59.9300, 30.3100), 1000, 20_000);
        // The expected kilometres are written as the product 1.3 * 1.112 and compared within 0.01.
        assertEquals(1.3 * 1.112, DistanceCache.INSTANCE.distanceInfo(77).getDistKm(), 0.01);
        // The request's from parameter carries the fed position with six decimals each, as
        // "59.930000,30.310000".
        assertEquals("59.930000,30.310000", last(server, "api/distances").params.get("from"));
    }

    @Test
    public void orderInTransitIsCountedAcrossTariffZonesAndItsNotificationOpensTheTaximeter() throws Exception {
        OrdersModule.Order ride = OrdersModule.data(server.state()).find(5003); // by the taximeter, into the centre zone
        // Sets the ride in transit and opens the taximeter the same way the notification's button
        // does; this controller is not the static screen, so the test destroys it itself at the
        // end.
        ActivityController<TaximeterActivity> taximeter = taximeterOfRideInTransit(ride);
        // The fixes are timed from this clock value, and the taximeter's shown time follows their
        // timestamps: 60 000 ms between the first two fixes reads "01:00".
        long t = System.currentTimeMillis();
        fix(t, 59.9470, 30.3480); // Liteyny prospekt 5, outside the centre
        fix(t + 60_000, 59.9460, 30.3470);
        // Keeps the time, cost, distance and tariff texts after the first minute, to compare them
        // with the values after the ride enters the centre zone.
        String[] before = {text(taximeter, R.id.view_tv_time_in_transit), text(taximeter, R.id.view_tv_total_cost),
                text(taximeter, R.id.view_tv_total_distance), text(taximeter, R.id.view_tv_tariff)};
        assertEquals("01:00", before[0]);
        // Outside the centre the tariff text holds km=20.0; after the next fix, inside the centre,
        // it must hold km=35.0.
        assertTrue(before[3], before[3].contains("km=20.0"));
        // The notification's subtitle ends with the ride time, the distance in km with one decimal
        // and, on the next line, the same cost text the taximeter shows: "01:00, 0.1 km\n"
        // followed by before[1].
        assertTrue(notificationText(R.id.view_notif_tv_subtitle), notificationText(R.id.view_notif_tv_subtitle).endsWith("01:00, 0.1 km\n" + before[1]));
        fix(t + 120_000, 59.9400, 30.3350); // into the centre zone
        assertEquals("02:00", text(taximeter, R.id.view_tv_time_in_transit));
        // cost strips the non-digits, so both costs are compared as whole numbers.
        assertTrue(cost(text(taximeter, R.id.view_tv_total_cost)) > cost(before[1]));
        assertNotEquals(before[2], text(taximeter, R.id.view_tv_total_distance));
        assertTrue(text(taximeter, R.id.view_tv_tariff).contains("km=35.0"));
        assertTrue(notificationText(R.id.view_notif_tv_subtitle), notificationText(R.id.view_notif_tv_subtitle).endsWith("02:00, 1.1 km\n" + text(taximeter, R.id.view_tv_total_cost)));
        // paid waiting bills no km and minutes but its minutes at the tariff's waiting price (5)
        String distance = text(taximeter, R.id.view_tv_total_distance);
        int cost = cost(text(taximeter, R.id.view_tv_total_cost));
        // The waiting toggle is pressed before the next fix and again after it, so only the minute
        // from t + 120 s to t + 180 s is billed as waiting. The distance stays as it was and the
        // cost grows by exactly 5, even though the car moved back out of the zone.
        taximeter.get().findViewById(R.id.view_btn_toggle_waiting).performClick();
        fix(t + 180_000, 59.9470, 30.3480); // back out of the centre zone
        assertEquals(distance, text(taximeter, R.id.view_tv_total_distance));
        assertEquals(cost + 5, cost(text(taximeter, R.id.view_tv_total_cost)));
        taximeter.get().findViewById(R.id.view_btn_toggle_waiting).performClick();
        // its ticket and the close screen show the counted price, and the order is closed at it
        taximeter.get().findViewById(R.id.view_btn_calculate_cost).performClick();
        // Each followStarted opens the screen the previous one started: the taximeter starts its
        // ticket, and the ticket starts the close screen.
        Activity ticket = AppHarness.followStarted(taximeter.get());
        ticket.findViewById(R.id.view_btn_close_order).performClick();
        Activity close = AppHarness.followStarted(ticket);
        // The close screen's price must match the taximeter's cost text character for character.
        assertEquals(text(taximeter, R.id.view_tv_total_cost), ((TextView) close.findViewById(R.id.view_tv_price)).getText().toString());
        close.findViewById(R.id.view_btn_primary).performClick();
        AppHarness.idleUntil("the order closed", close::isFinishing);
        // Read after the close: the server's ride.price must equal the counted cost as a whole
        // number.
        assertEquals(cost(text(taximeter, R.id.view_tv_total_cost)), ride.price);
        taximeter.pause().stop().destroy();
    }

    /** The taximeter's ride time keeps the fractions of seconds between fixes. */
    @Test
    public void taximeterRideTimeCountsFractionsOfSeconds() throws Exception {
        ActivityController<TaximeterActivity> taximeter = taximeterOfRideInTransit(OrdersModule.data(server.state()).find(5003));
        long t = System.currentTimeMillis();
        // Three fixes 1.5 s apart span 3 s in all. "00:03" shows that the two 1.5 s gaps are added
        // as they are; if each were cut to a whole second, the total would read "00:02".
        fix(t, 59.9470, 30.3480);
        fix(t + 1_500, 59.9469, 30.3479);
        fix(t + 3_000, 59.9468, 30.3478);
        assertEquals("00:03", text(taximeter, R.id.view_tv_time_in_transit));
        taximeter.pause().stop().destroy();
    }

    /** A cargo order's timer runs with its work, its extra time is sent on the close screen, it stops with the order. */
    @Test
    public void cargoOrderTimerRunsWithItsWorkAndItsExtraTimeIsSentBeforeItCloses() throws Exception {
        OrdersModule.Order ride = OrdersModule.data(server.state()).find(5003);
        // The driver is marked as arrived (status 4), and the ride is assigned to him and
        // executing, before the app loads it.
        synchronized (server.state()) {
            Driver driver = server.state().findByLogin("79991234567");
            ProfileModule.profile(driver).status = 4; // arrived
            ride.driverId = driver.id;
            ride.category = OrdersModule.EXECUTING;
        }
        signedInMain(server, app).selectTab(1);
        AppHarness.idleUntil("the driver's order", () -> OrderHolder.current() != null);
        // The details screen gets the holder's current order as its EXTRA_ORDER, the order the
        // orders tab loaded.
        Activity details = AppHarness.launch(DetailsOrderActivity.class,
                new Intent(app, DetailsOrderActivity.class).putExtra("EXTRA_ORDER", OrderHolder.current()));
        details.findViewById(R.id.view_btn_action).performClick(); // the work starts
        AppHarness.idleUntil("the timer on the details", () -> details.findViewById(R.id.view_gruz_timer_parent).isShown());
        // The title is read from the inflated notification view, and only its prefix is matched
        // because the running time changes.
        AppHarness.idleUntil("the timer's notification", () -> notificationText(R.id.view_notif_tv_title).startsWith("Order time: 00:0"));
        // Moving the stored start back by 421 000 ms makes the timer count seven minutes of work
        // without waiting for them.
        Preferences.INSTANCE.putLong("GF_TIMER_STARTED_AT", System.currentTimeMillis() - 421_000); // seven minutes of work
        details.findViewById(R.id.view_btn_action).performClick(); // the close screen asks for the extra time
        Activity close = AppHarness.followStarted(details);
        android.app.Dialog extra = ShadowDialog.getLatestDialog();
        extra.findViewById(R.id.dialog_message_positive_button).performClick(); // the worked 7 minutes: not in steps of 5
        AppHarness.idle();
        // The 7-minute press must produce the error_mins_round toast with 5 and leave the dialog
        // open.
        assertEquals(app.getString(R.string.error_mins_round, 5), ShadowToast.getTextOfLatestToast());
        assertTrue(extra.isShowing());
        ((WheelView) extra.findViewById(R.id.view_picker_minutes)).selectIndex(5, false);
        extra.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idleUntil("the extra time sent", () -> !server.state().requests("api/order_extra_time").isEmpty());
        List<ServerState.LoggedRequest> sent = server.state().requests("api/order_extra_time");
        // Exactly one extra-time request exists, so the refused first press sent nothing.
        assertEquals(1, sent.size());
        assertEquals("5", sent.get(0).params.get("minutes"));
        close.findViewById(R.id.view_btn_primary).performClick();
        // Closing the order must stop TimerListener, and the notification title then no longer
        // shows the order time.
        AppHarness.idleUntil("the timer stopped", () -> TimerListener.INSTANCE.state() == TimerListener.TimerState.STOPPED);
        AppHarness.idleUntil("the status notification", () -> !notificationText(R.id.view_notif_tv_title).startsWith("Order time"));
    }

    @Test
    public void orderStepNoticesFloatAtTheirStepsWhileTheDriverIsInAnotherApp() {
        // Allows drawing over other apps, because the step notices are windows added through the
        // WindowManager.
        ShadowSettings.setCanDrawOverlays(true);
        Driver driver = server.state().findByLogin("79991234567");
        // The executing order, assigned to the driver, has a pickup point and a destination; the
        // positions fed later are exactly these two points.
        synchronized (server.state()) {
            ProfileModule.profile(driver).status = ProfileModule.STATUS_NOT_ARRIVED;
            OrdersModule.Order order = OrdersModule.data(server.state()).add(OrdersModule.EXECUTING, server.state().now() / 1000 + 600, 800,
                    "Ligovsky prospekt 10", 59.9300, 30.3600);
            order.driverId = driver.id;
            order.destination = "Nevsky prospekt 28";
            order.destinationLat = 59.9357;
            order.destinationLng = 30.3260;
        }
        signedInMain(server, app).selectTab(1);
        AppHarness.idleUntil("the driver's order", () -> OrderHolder.current() != null);
        FusedLocationProviderClient.feed(59.9300, 30.3600); // at point A, the app in front: no notice
        // The position is awaited by its longitude, 30.36, which is the pickup's.
        AppHarness.idleUntil("the position", () -> LocationHelper.Companion.lastLocation().getLongitude() == 30.36);
        assertNull(notice());
        screen.pause().stop(); // another app in front
        // The arrived question appears only after the screen stops, while the app is not in front.
        AppHarness.idleUntil("the arrived notice", () -> app.getString(R.string.question_you_arrived).equals(notice()));
        // Each press of the notice's positive button moves the order one step. The first press
        // marks the driver as arrived (status 4). The second marks the client as in the car
        // (status 22), and no notice shows after that until the destination is fed.
        noticeButton().performClick();
        AppHarness.idleUntil("the client-in-car notice", () -> app.getString(R.string.question_client_in_car).equals(notice()));
        assertEquals(4, status(driver)); // arrived
        noticeButton().performClick();
        AppHarness.idleUntil("the client in the car", () -> status(driver) == 22 && notice() == null);
        FusedLocationProviderClient.feed(59.9357, 30.3260); // at point B
        AppHarness.idleUntil("the close-order notice", () -> app.getString(R.string.close_order_question).equals(notice()));
        // The screen is resumed again, so stopService starts its pause, stop and destroy from a
        // resumed screen.
        screen.start().resume();
    }

    /** The floating window of the order's next step (ChangeStatusNoticeWindow), null when none shows. */
    private View noticeWindow() {
        // The shadow window manager lists every view added as a window. The first one holding a
        // view_btn_positive is taken as the notice, and null means none is shown.
        WindowManager wm = (WindowManager) app.getSystemService(WindowManager.class);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.view_btn_positive) != null) return v;
        }
        return null;
    }

    private String notice() {
        // Yields the notice's title text, or null when no notice window exists; callers compare it
        // with a string resource.
        View window = noticeWindow();
        return window == null ? null : ((TextView) window.findViewById(R.id.view_tv_title)).getText().toString();
    }

    private View noticeButton() {
        // Expects a notice on screen. Callers wait for notice() first, because noticeWindow() is
        // null otherwise.
        return noticeWindow().findViewById(R.id.view_btn_positive);
    }

    /** A position of the device at the given time. */
    /** [ride] in transit with the cargo driver (the client in the car), and the taximeter its notification's button opens. */
    private ActivityController<TaximeterActivity> taximeterOfRideInTransit(OrdersModule.Order ride) throws Exception {
        // Status 22 with the ride assigned and executing puts the ride in transit when the app
        // loads it.
        synchronized (server.state()) {
            Driver driver = server.state().findByLogin("79991234567");
            ProfileModule.profile(driver).status = 22; // the client in the car
            ride.driverId = driver.id;
            ride.category = OrdersModule.EXECUTING;
        }
        signedInMain(server, app).selectTab(1); // the orders tab loads the driver's orders
        AppHarness.idleUntil("the taximeter's notification", () -> button(MainNotifReceiver.ACTION_OPEN_TAXIMETER, 0) != null);
        // The started-activity queue is cleared before the broadcast, so the next started activity
        // is the one the button opened.
        shadowOf(app).clearNextStartedActivities();
        button(MainNotifReceiver.ACTION_OPEN_TAXIMETER, 0).send();
        AppHarness.idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TaximeterActivity.class.getName(), opened.getComponent().getClassName());
        // The taximeter is built from the intent the notification's receiver started, so it gets
        // the same extras; setup runs it to resumed.
        return Robolectric.buildActivity(TaximeterActivity.class, opened).setup();
    }

    private static void fix(long time, double lat, double lng) {
        // The provider name, 5 m accuracy and an explicit time are all set. The time given, not
        // the wall clock, is what the tests rely on for the ride time. The idle after each feed
        // lets the app handle the fix before the next assertion.
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5f);
        l.setTime(time);
        FusedLocationProviderClient.feed(l);
        AppHarness.idle();
    }

    private static String text(ActivityController<?> screen, int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private static int cost(String text) {
        // Every non-digit is removed before parsing, so "1 250 rub." becomes 1250. A text with no
        // digits throws NumberFormatException.
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    private String notificationText(int id) {
        // The panel notification's big content view is inflated into a throwaway FrameLayout
        // parent, so its TextViews can be read by id.
        android.app.Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(NotificationHelper.ID_PANEL);
        return ((TextView) n.bigContentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    private PendingIntent button(String action, int index) {
        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent when none
        // matches the receiver, the action and the request code. A non-null result therefore means
        // the notification registered that button. Buttons are matched by 1251002 plus their
        // index.
        Intent intent = new Intent(app, MainNotifReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(app, 1251002 + index, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
    }

    private int status(Driver driver) {
        // Read under the state's monitor, because the app's requests change the profile from other
        // threads.
        synchronized (server.state()) {
            return ProfileModule.profile(driver).status;
        }
    }

    static ServerState.LoggedRequest last(StubServerRule server, String path) {
        // Yields the newest logged request for the path; with none logged, get throws
        // IndexOutOfBoundsException.
        List<ServerState.LoggedRequest> all = server.state().requests(path);
        return all.get(all.size() - 1);
    }

    static double[] position(StubServerRule server, String driverId) {
        synchronized (server.state()) {
            // The map data is created on first access through MapData::new. positions maps a
            // driver id to a {latitude, longitude} array and returns null until that driver has
            // sent one.
            return server.state().data(MapModule.MapData.class, MapModule.MapData::new).positions.get(driverId);
        }
    }

    static Marker car(GoogleMap map) {
        // The car is the first added marker whose z-index is exactly 100; the tests look for order
        // points among markers with any other z-index.
        for (Marker m : map.getAddedMarkers()) {
            if (m.getZIndex() == 100f) return m;
        }
        return null;
    }
}
