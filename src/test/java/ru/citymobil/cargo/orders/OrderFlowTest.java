/*
 * Robolectric tests of an order's life on the driver's side, from the offer through the close.
 * Each test signs in the nick driver and takes order 5002 from the server; takeOrder assigns it to
 * him. The helpers open the offer, close, ticket and details screens with intents built from the
 * server's current order. The app's answers are awaited with AppHarness.idleUntil and then checked
 * in the server's order object, read under the state's monitor where it matters. The offer screen
 * and the service exist only if a test made them, and they are destroyed after it.
 * notificationButton starts the service on its first use and presses the panel notification's
 * buttons.
 */
package ru.citymobil.cargo.orders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.citymobil.cargo.areae.Views.find;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.areae.Views;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.notifications.notif_button_broadcast.MainNotifReceiver;
import ru.seltetia.android.pult.service.BaseService;
import ru.seltetia.android.pult.ui.activity.ConfirmOrderActivity;
import ru.seltetia.android.pult.ui.activity.DetailsOrderActivity;
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.dialog.CloseOrderDialog;
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog;
import stubserver.Driver;
import stubserver.JsonObject;
import stubserver.OrdersModule;
import stubserver.ProfileModule;
import stubserver.Seeds;
import unnamed.AppConfig;
import unnamed.DriverStatus;
import unnamed.DriverStatusHolder;
import unnamed.GeoPoint;
import unnamed.NotificationHelper;
import unnamed.OrderHolder;
import unnamed.OrderRating;
import unnamed.OrderToConfirmModel;
import unnamed.PaidWaitingTracker;
import unnamed.Place;
import unnamed.RequestExecutor;

/**
 * An order offer accepted or let go, the order closed with its receipt, or canceled. The order's
 * route edited, its parkings, documents, the client called, paid by QR or link and rated. Its paid waiting.
 * The notification's status buttons close the order and stop its paid waiting. The next order after a closed one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    @Rule public final StubServerRule server = new StubServerRule();
    /**
     * The order may be swapped mid-test for another server order (5001); offer and the other
     * helpers then use the new one.
     */
    private Driver driver;
    private OrdersModule.Order order;
    /**
     * Kept so closeOffer can destroy the offer screen and the service a test created; each stays
     * null if the test never made it.
     */
    private ActivityController<ConfirmOrderActivity> offerScreen;
    private ServiceController<BaseService> service;

    @Before
    public void signIn() {
        driver = server.loginAs(Seeds.NICK_DRIVER);
        order = OrdersModule.data(server.state()).find(5002);
    }

    private ConfirmOrderActivity offer() throws Exception {
        // an offer comes to a locked phone; Robolectric's unlocked keyguard calls the (null) dismiss callback
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        String json;
        synchronized (server.state()) {
            // The offer JSON is built under the state's monitor and parsed into the app's
            // OrderToConfirmModel, which the screen takes as its EXTRA_ORDER.
            json = OrdersModule.data(server.state()).offer(order, driver).toString();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("EXTRA_ORDER", OrderToConfirmModel.fromJson(new JSONObject(json)));
        // setup runs the screen to resumed, and the idle after it lets its first work finish
        // before the test acts.
        offerScreen = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
        AppHarness.idle();
        return offerScreen.get();
    }

    /** The offer's screen is destroyed as Android does once it finished: its presenter stops listening. */
    @After
    public void closeOffer() {
        if (offerScreen != null) offerScreen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    @Test
    public void acceptedOfferBecomesTheDriversOrder() throws Exception {
        ConfirmOrderActivity screen = offer();
        // About a second of real time passes before the press. offerRunsOutAndIsLetGo relies on
        // the same wait staying inside a 2-second session.
        Thread.sleep(1100);
        screen.findViewById(R.id.view_btn_confirm).performClick();
        // The screen finishing shows the acceptance was answered; the server's order must then
        // belong to the driver and be executing.
        AppHarness.idleUntil("the offer accepted", screen::isFinishing);
        synchronized (server.state()) {
            assertEquals(driver.id, order.driverId);
            assertEquals(OrdersModule.EXECUTING, order.category);
        }
    }

    @Test
    public void offerRunsOutAndIsLetGo() throws Exception {
        // A 2-second session from the config means the offer runs out once the main looper is
        // advanced 3 seconds.
        AppConfig.INSTANCE.update(new JSONObject("{\"session_length\": 2}"));
        ConfirmOrderActivity screen = offer();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Running out both finishes the screen and sends an unlock request. The order must then be
        // free (an empty driverId) and list the driver among those who declined.
        AppHarness.idleUntil("the offer let go", () -> screen.isFinishing() && !server.state().requests("api/order_unlock").isEmpty());
        synchronized (server.state()) {
            assertEquals("", order.driverId);
            assertTrue(order.declinedBy.contains(driver.id));
        }

        // the next offer of the same run, well after the first one's session, counts from its own start
        AppHarness.idleUntil("the unlock answered", () -> RequestExecutor.INSTANCE.httpClient().dispatcher().runningCallsCount() == 0);
        offerScreen.pause().stop().destroy();
        order = OrdersModule.data(server.state()).find(5001);
        // The second offer is order 5001. Checked 1.1 s after its own start, it must still be open
        // under the 2-second session; it would not be if the session were counted from the first
        // offer's start.
        ConfirmOrderActivity next = offer();
        Thread.sleep(1100);
        AppHarness.idle();
        assertFalse(next.isFinishing());
        next.findViewById(R.id.view_btn_confirm).performClick();
        AppHarness.idleUntil("the second offer accepted", next::isFinishing);
        synchronized (server.state()) {
            assertEquals(driver.id, order.driverId);
        }
    }

    private void takeOrder(int paymentType) {
        synchronized (server.state()) {
            // Assigns the order to the driver, marks it executing and sets the server's numeric
            // payment type, before any screen reads it.
            order.driverId = driver.id;
            order.category = OrdersModule.EXECUTING;
            order.paymentType = paymentType;
        }
    }

    private Activity closeScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloseOrderDialog.class)
                .putExtra("EXTRA_ORDER", OrdersTesting.order(server.state(), order));
        return AppHarness.launch(CloseOrderDialog.class, intent);
    }

    /**
     * The close screen of the taxi driver's order in progress (the config lets him edit and cancel it),
     * with the option of its "select an action" dialog chosen.
     */
    private Activity closeScreenAction(int option) throws Exception {
        // The config is loaded first, because it decides whether the close screen allows editing
        // and canceling.
        AppHarness.loadConfig();
        takeOrder(0);
        Activity close = closeScreen();
        // The secondary button opens the select-an-action dialog, and the chosen option is ticked
        // and confirmed. What opens next is left to the caller.
        close.findViewById(R.id.view_btn_secondary).performClick();
        android.app.Dialog edit = OrdersTesting.latestDialog();
        edit.findViewById(option).performClick();
        edit.findViewById(R.id.dialog_message_positive_button).performClick();
        return close;
    }

    private SendTicketDialog ticketScreen() {
        // The ticket screen takes only the order id, not the order object.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTicketDialog.class).putExtra("EXTRA_ORDER_ID", order.id);
        return AppHarness.launch(SendTicketDialog.class, intent);
    }

    private Activity detailsScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsOrderActivity.class)
                .putExtra("EXTRA_ORDER", OrdersTesting.order(server.state(), order));
        return AppHarness.launch(DetailsOrderActivity.class, intent);
    }

    @Test
    public void orderIsClosedWithItsReceiptSent() throws Exception {
        // Payment type 4. Here the first press of the primary button shows the receipt reminder,
        // rather than closing the order.
        takeOrder(4);
        Activity close = closeScreen();
        close.findViewById(R.id.view_btn_primary).performClick(); // first the reminder of the receipt; "yes" opens its screen
        OrdersTesting.latestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        SendTicketDialog ticket = (SendTicketDialog) AppHarness.followStarted(close);
        ((EditText) ticket.findViewById(R.id.view_email)).setText("client@example.com");
        ticket.findViewById(R.id.view_btn_send).performClick();
        AppHarness.idleUntil("the receipt sent", () -> order.ticketTo.contains("client@example.com"));

        close.findViewById(R.id.view_btn_qr).performClick();
        // The QR counts as shown once the latest dialog holds an ImageView that has a drawable.
        AppHarness.idleUntil("the QR code", () -> {
            android.app.Dialog shown = OrdersTesting.latestDialog();
            ImageView qr = shown == null ? null : find(shown.getWindow().getDecorView(), ImageView.class);
            return qr != null && qr.getDrawable() != null;
        });
        close.findViewById(R.id.view_btn_pay).performClick();
        AppHarness.idleUntil("the payment page", () -> shadowOf(close).peekNextStartedActivity() != null);
        // The pay button starts the payment page. Its data must be the server's base URL followed
        // by pay?order_id= with the order's id and &sum= with its price.
        assertEquals(server.baseUrl() + "pay?order_id=" + order.id + "&sum=" + order.price, shadowOf(close).getNextStartedActivity().getDataString());

        // The primary button is pressed again to close the order; the close screen finishing marks
        // the close as answered.
        close.findViewById(R.id.view_btn_primary).performClick();
        AppHarness.idleUntil("the order closed", close::isFinishing);
        assertEquals(OrdersModule.COMPLETED, order.progress);
        assertEquals(DriverStatus.SELECTION_ORDER, DriverStatusHolder.INSTANCE.getStatus()); // the answer's state: free again

        // the Orders tab keeps the closed order with its "rate" row; the driver's stars open the rating
        AppHarness.loadConfig(); // clients are rated
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(MainActivity.Tab.ORDERS.ordinal());
        AppHarness.idleUntil("the rate row", () -> find(main.getWindow().getDecorView(), RatingBar.class) != null);
        // A DPAD-right key press on the row's rating bar opens the rating screen, whose dialog
        // then takes 5 stars.
        find(main.getWindow().getDecorView(), RatingBar.class).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        AppHarness.followStarted(main);
        AlertDialog rate = (AlertDialog) OrdersTesting.latestDialog();
        find(rate.getWindow().getDecorView(), RatingBar.class).setRating(5);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idleUntil("the client rated", () -> !rate.isShowing());
        assertEquals(5, order.clientRating);
        // Once the client is rated, OrderRating must no longer allow rating this order.
        assertFalse(OrderRating.INSTANCE.canRate(OrdersTesting.order(server.state(), order)));
    }

    @Test
    public void receiptNeedsAPhoneOrAnEmail() {
        takeOrder(1);
        SendTicketDialog ticket = ticketScreen();
        ((EditText) ticket.findViewById(R.id.view_phone)).setText("+");
        ticket.findViewById(R.id.view_btn_send).performClick();
        AppHarness.idle();
        assertEquals(ticket.getString(R.string.error_enter_email_address),
                String.valueOf(((TextInputLayout) ticket.findViewById(R.id.view_email_layout)).getError()));
        assertTrue(server.state().requests("api/send_ticket").isEmpty());
    }

    @Test
    public void orderIsCanceledWithAReason() throws Exception {
        // Choosing cancel and confirming with no reason must send nothing and leave the close
        // screen open. The same edit dialog then takes the reason.
        Activity close = closeScreenAction(R.id.view_cb_cancel_order_parent);
        android.app.Dialog edit = OrdersTesting.latestDialog();
        AppHarness.idle();
        assertTrue(server.state().requests("api/order_cancel").isEmpty());
        assertFalse(close.isFinishing());

        ((EditText) edit.findViewById(R.id.view_ed_cancel_order_reason)).setText("The client did not come");
        edit.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idleUntil("the order canceled", close::isFinishing);
        assertEquals(OrdersModule.CANCELED, order.progress);
        // Polled rather than asserted, because the status returns to selecting orders only after
        // the cancel's answer is in.
        AppHarness.idleUntil("the driver free again", () -> DriverStatusHolder.INSTANCE.getStatus() == DriverStatus.SELECTION_ORDER);
        assertEquals("The client did not come", order.cancelReason);
    }

    /** Canceled from its details screen, the order leaves the screens that showed it. */
    @Test
    public void orderCanceledFromItsDetailsLeavesTheApp() throws Exception {
        AppHarness.loadConfig();
        takeOrder(0);
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(MainActivity.Tab.ORDERS.ordinal());
        // Loading the orders tab puts the order into OrderHolder, and the cancel must then remove
        // it from there.
        AppHarness.idleUntil("the driver's orders", () -> OrderHolder.INSTANCE.findOrder(order.id) != null);
        Activity details = detailsScreen();
        // The details screen's edit action opens the same cancel dialog as the close screen's
        // secondary button.
        OrdersTesting.clickText(details.getWindow().getDecorView(), details.getString(R.string.action_edit_short));
        android.app.Dialog edit = OrdersTesting.latestDialog();
        edit.findViewById(R.id.view_cb_cancel_order_parent).performClick();
        ((EditText) edit.findViewById(R.id.view_ed_cancel_order_reason)).setText("The client did not come");
        edit.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idleUntil("the details closed", details::isFinishing);
        assertEquals(OrdersModule.CANCELED, order.progress);
        assertNull(OrderHolder.INSTANCE.findOrder(order.id));
        main.selectTab(MainActivity.Tab.MAP.ordinal()); // the driver's status buttons are back over the map
        AppHarness.idleUntil("the status buttons", () -> Views.text(main.getWindow().getDecorView(), main.getString(R.string.close_shift)) != null);
    }

    @Test
    public void orderCreatedFromTheMenuJoinsTheServersOrders() throws Exception {
        // The driver is placed and set to selecting orders before the main screen opens.
        OrdersTesting.placeDriver();
        synchronized (server.state()) {
            ProfileModule.profile(driver).status = ProfileModule.STATUS_SELECTION_ORDER;
        }
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        // Tab index 3 holds the profile menu with the create-order entry.
        main.selectTab(3);
        String title = main.getString(R.string.profile_menu_create_order);
        AppHarness.idleUntil("the menu", () -> Views.text(main.getWindow().getDecorView(), title) != null);
        OrdersTesting.clickText(main.getWindow().getDecorView(), title);
        Activity create = AppHarness.followStarted(main);
        OrdersTesting.clickText(create.getWindow().getDecorView(), create.getString(R.string.action_create));
        AppHarness.idleUntil("the order created", create::isFinishing);
        synchronized (server.state()) {
            // The created order is taken to be the newest in the server's list. It must belong to
            // the driver, be executing, lie at latitude 59.9343 and be known to OrderHolder.
            java.util.List<OrdersModule.Order> orders = OrdersModule.data(server.state()).orders;
            OrdersModule.Order created = orders.get(orders.size() - 1);
            assertEquals(driver.id, created.driverId);
            assertEquals(OrdersModule.EXECUTING, created.category);
            assertEquals(59.9343, created.lat, 1e-6);
            assertTrue(OrderHolder.INSTANCE.findOrder(created.id) != null);
        }
    }

    @Test
    public void routeOfTheOrderInProgressIsEdited() throws Exception {
        Activity close = closeScreenAction(R.id.view_cb_edit_route_parent);
        Activity route = AppHarness.followStarted(close);
        OrdersTesting.clickText(route.getWindow().getDecorView(), route.getString(R.string.action_add_point));
        // The add-point press starts the address search for a result. The test answers it with a
        // Place directly, without running the search screen.
        Intent search = shadowOf(route).getNextStartedActivityForResult().intent;
        assertEquals(FindAddressManuallyActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(route).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra(FindAddressManuallyActivity.EXTRA_OBJECT,
                new Place("Moskovsky prospekt 10", "Saint Petersburg", new GeoPoint(59.9100, 30.3200))));
        OrdersTesting.clickText(route.getWindow().getDecorView(), route.getString(R.string.action_save));
        AppHarness.idleUntil("the route saved", route::isFinishing);
        synchronized (server.state()) {
            // The saved route has two points: the order's original address first and the added
            // place second.
            assertEquals(2, order.points.size());
            assertEquals("Sadovaya 12", ((JsonObject) order.points.get(0)).optString("address"));
            assertEquals("Moskovsky prospekt 10", ((JsonObject) order.points.get(1)).optString("address"));
        }
    }

    @Test
    public void parkingIsKeptWithTheOrder() throws Exception {
        AppHarness.loadConfig(); // the taxi driver's parkings
        takeOrder(0);
        Activity close = closeScreen();
        close.findViewById(R.id.view_btn_parkings).performClick();
        // The started intent is peeked before it is followed, because it is needed later to hand
        // the parking screen's result back to the close screen.
        Intent started = shadowOf(close).peekNextStartedActivity();
        Activity parkings = AppHarness.followStarted(close);
        Spinner types = parkings.findViewById(R.id.view_sp_parking_types);
        AppHarness.idleUntil("the parking types", () -> types.getAdapter().getCount() == OrdersModule.PARKING_TYPES.size());
        // Index 1 is the server's second parking type, which the server then stores as "Airport".
        types.setSelection(1);
        ((EditText) parkings.findViewById(R.id.view_ed_cost)).setText("300");
        parkings.findViewById(R.id.view_btn_add).performClick();
        parkings.findViewById(R.id.view_btn_save).performClick();
        AppHarness.idleUntil("the parkings saved", parkings::isFinishing);
        synchronized (server.state()) {
            assertEquals(300, order.parkingPrice());
            assertEquals("Airport", ((JsonObject) order.parkings.get(0)).optString("type"));
        }
        // Robolectric does not deliver the result by itself, so the parking screen's result code
        // and data are passed to the close screen by hand. Its parking text must then read 300
        // once the non-digits are removed.
        shadowOf(close).receiveResult(started, shadowOf(parkings).getResultCode(), shadowOf(parkings).getResultIntent());
        AppHarness.idle();
        assertEquals("300", ((TextView) close.findViewById(R.id.view_tv_parking)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void documentIsSentForTheOrder() throws Exception {
        takeOrder(0);
        Activity details = detailsScreen();
        details.findViewById(R.id.view_btn_upload_docs).performClick();
        Activity docs = AppHarness.followStarted(details);
        // Choosing Waybill starts a picker for a result, and the test answers it with the Uri of a
        // temporary file holding a few fixed bytes.
        OrdersTesting.clickText(docs.getWindow().getDecorView(), "Waybill");
        File photo = File.createTempFile("waybill", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        photo.deleteOnExit();
        shadowOf(docs).receiveResult(shadowOf(docs).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        AppHarness.idleUntil("the document sent", docs::isFinishing);
        synchronized (server.state()) {
            // The server must hold exactly those bytes under the document's name.
            assertArrayEquals(bytes, order.documents.get("Waybill"));
        }
    }

    /** The details of the order in progress (its time [minutes] from now) once the driver arrived: the paid waiting control shows. */
    private Activity arrived(int minutes) throws Exception {
        // The config is loaded first for the tariffs, which set the free minutes and the minute
        // price of paid waiting.
        AppHarness.loadConfig(); // the cities' tariffs
        synchronized (server.state()) {
            // The order's time is set in seconds, and a negative count puts it in the past:
            // arrived(-5) starts five minutes after the order's time.
            order.time = server.state().now() / 1000 + minutes * 60L;
            ProfileModule.profile(driver).status = ProfileModule.STATUS_NOT_ARRIVED;
        }
        takeOrder(0);
        // The orders tab is opened and its load awaited before the details screen opens.
        AppHarness.launch(MainActivity.class, null).selectTab(MainActivity.Tab.ORDERS.ordinal());
        AppHarness.idleUntil("the driver's orders", () -> OrderHolder.INSTANCE.findOrder(order.id) != null);
        Activity details = detailsScreen();
        // The action press marks the driver as arrived, after which the paid waiting control must
        // show.
        details.findViewById(R.id.view_btn_action).performClick();
        AppHarness.idleUntil("the paid waiting control", () -> details.findViewById(R.id.view_paid_waiting_parent).isShown());
        return details;
    }

    /**
     * Walks the view tree depth first and returns true at the first shown TextView whose text
     * contains part. For a view that is not a ViewGroup the instanceof check fails, so the loop
     * does not run.
     */
    private static boolean shows(View v, String part) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(part)) return true;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), part)) return true;
        }
        return false;
    }

    /** Paid waiting turned on after the free minutes, counted at the tariff's price, edited, stopped by the client, closed. */
    @Test
    public void paidWaitingIsCountedEditedAndClosedWithTheOrder() throws Exception {
        // Five minutes past the order's time is beyond the tariff's three free minutes, so paid
        // waiting may start.
        Activity details = arrived(-5);
        View root = details.getWindow().getDecorView();
        OrdersTesting.clickText(root, details.getString(R.string.action_start_paid_waiting));
        AppHarness.idleUntil("paid waiting", () -> PaidWaitingTracker.INSTANCE.isPaidWaiting(order.id));
        assertEquals(3, order.waitingFreeMinutes); // the tariff's free minutes
        // Moving the start back by 125 seconds makes the editor show 3 counted minutes.
        PaidWaitingTracker.INSTANCE.startPaidWaiting(order.id, System.currentTimeMillis() - 125_000); // the clock moved on

        OrdersTesting.clickText(root, details.getString(R.string.paid_waiting));
        android.app.Dialog editor = OrdersTesting.latestDialog();
        assertEquals("3", ((TextView) editor.findViewById(R.id.view_pp_min)).getText().toString()); // the minutes counted
        ((EditText) editor.findViewById(R.id.view_pp_min)).setText("4");
        // 4 exceeds the 3 counted minutes, so it is refused with an error that names 3; 1 is then
        // entered and saved.
        editor.findViewById(R.id.dialog_message_positive_button).performClick();
        assertEquals(details.getString(R.string.error_paid_waiting_mins_more_then_value, 3),
                String.valueOf(((TextInputLayout) editor.findViewById(R.id.view_pp_min_parent)).getError()));
        ((EditText) editor.findViewById(R.id.view_pp_min)).setText("1");
        editor.findViewById(R.id.dialog_message_positive_button).performClick();
        // The saved minutes are awaited through a details text containing ", 705" and the editor
        // closing.
        AppHarness.idleUntil("the minutes saved", () -> !editor.isShowing() && shows(root, ", 705"));
        assertEquals(5, order.waitingPrice); // the tariff's minute price

        details.findViewById(R.id.view_btn_action).performClick(); // the client in the car
        // Putting the client in the car must stop paid waiting; by then three order_waiting
        // requests are expected in all.
        AppHarness.idleUntil("paid waiting stopped", () -> !PaidWaitingTracker.INSTANCE.isPaidWaiting(order.id)
                && server.state().requests("api/order_waiting").size() == 3);
        // The close screen's waiting must read "for 4 min", while the server keeps the 1 paid
        // minute entered above.
        closedFromDetailsWithWaiting(details, "for 4 min");
        assertEquals(1, order.waitingPaidMinutes);
    }

    /** The details' Close order, once the client is in: the close screen shows the waiting ([minutes]), and the order closes there. */
    private void closedFromDetailsWithWaiting(Activity details, String minutes) throws Exception {
        // Waits until the details' action button offers to close the order, which is the step
        // after the client is in the car.
        AppHarness.idleUntil("the close step", () -> Views.text(details.getWindow().getDecorView(), details.getString(R.string.close_order)) != null);
        details.findViewById(R.id.view_btn_action).performClick();
        Activity close = AppHarness.followStarted(details);
        assertTrue(shows(close.findViewById(R.id.view_tv_waiting), minutes));
        close.findViewById(R.id.view_btn_primary).performClick();
        AppHarness.idleUntil("the order closed", close::isFinishing);
        assertEquals(OrdersModule.COMPLETED, order.progress);
    }

    /** Presses the button of the service's status notification that reads [title] (NotificationHelper sends it to MainNotifReceiver). */
    private void notificationButton(String title) {
        // The service is built only once per test and kept in the field, so a later press reuses
        // it and closeOffer destroys it.
        if (service == null) service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array carries the found index out of the lambda, because a lambda cannot
        // assign a local variable.
        int[] index = {-1};
        AppHarness.idleUntil("the notification's " + title, () -> {
            Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationHelper.ID_PANEL);
            View big = n == null ? null : n.bigContentView.apply(app, new FrameLayout(app));
            // Up to three buttons are looked up by the resource names view_notif_btn_1 to
            // view_notif_btn_3. The visible one reading title gives an index from 0 to 2, and if
            // several match, the last match wins.
            for (int i = 0; big != null && i < 3; i++) {
                TextView button = big.findViewById(app.getResources().getIdentifier("view_notif_btn_" + (i + 1), "id", app.getPackageName()));
                if (button != null && button.getVisibility() == View.VISIBLE && title.contentEquals(button.getText())) index[0] = i;
            }
            // and the service's own start-up requests (api/driver_info) answered, as before a driver's press
            return index[0] >= 0 && RequestExecutor.INSTANCE.httpClient().dispatcher().runningCallsCount() == 0;
        });
        Intent intent = new Intent(app, MainNotifReceiver.class).setAction(MainNotifReceiver.ACTION_CHANGE_STATUS);
        try {
            // The change-status broadcast with request code 1251002 plus that index is looked up
            // and sent. A canceled intent is rethrown as an AssertionError, so the test fails on
            // it.
            PendingIntent.getBroadcast(app, 1251002 + index[0], intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    /** The notification's Close order, taken by the server, leads to the close screen, and the order closes there. */
    @Test
    public void orderIsClosedFromTheNotification() throws Exception {
        Activity details = arrived(0);
        // The client-in-car step is awaited through DriverStatusHolder before the notification's
        // close button is pressed.
        details.findViewById(R.id.view_btn_action).performClick(); // the client in the car
        AppHarness.idleUntil("the client in the car", () -> DriverStatusHolder.INSTANCE.getStatus() == DriverStatus.CLIENT_IN_CAR);
        notificationButton(details.getString(R.string.close_order));
        Activity close = AppHarness.followStarted(details);
        assertTrue(close instanceof CloseOrderDialog);
        close.findViewById(R.id.view_btn_primary).performClick();
        // The order must also be gone from OrderHolder, not just closed on the server.
        AppHarness.idleUntil("the order closed", () -> close.isFinishing() && OrderHolder.INSTANCE.findOrder(order.id) == null);
        assertEquals(OrdersModule.COMPLETED, order.progress);
    }

    /** With a closed order still listed, the next order, taken while the Orders tab is shown, is listed there and is the one the notification closes. */
    @Test
    public void nextOrderTakenOnTheOrdersTabIsTheOneClosed() throws Exception {
        takeOrder(0);
        synchronized (server.state()) {
            order.progress = OrdersModule.COMPLETED; // closed, and listed while its client may be rated
            order.completedAt = server.state().now();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().selectTab(MainActivity.Tab.ORDERS.ordinal());
        AppHarness.idleUntil("the closed order listed", () -> OrderHolder.INSTANCE.findOrder(order.id) != null);
        // From here on, order refers to 5001, so offer() offers that order and the assertions
        // check it.
        order = OrdersModule.data(server.state()).find(5001);
        main.pause().stop(); // the offer's screen in front
        ConfirmOrderActivity screen = offer();
        Thread.sleep(1100);
        screen.findViewById(R.id.view_btn_confirm).performClick();
        AppHarness.idleUntil("the offer accepted", screen::isFinishing);
        main.restart().resume(); // the main screen back on its Orders tab
        AppHarness.idleUntil("the taken order listed", () -> shows(main.get().getSupportFragmentManager().findFragmentByTag("ORDERS").getView(), order.address));

        // The three presses step the new order through arrived, client in car and close. Each
        // press waits for its own button text, so they run strictly in that order.
        notificationButton(main.get().getString(R.string.status_arrived));
        notificationButton(main.get().getString(R.string.status_client_in_car));
        notificationButton(main.get().getString(R.string.close_order));
        Activity close = AppHarness.followStarted(main.get());
        close.findViewById(R.id.view_btn_primary).performClick();
        AppHarness.idleUntil("the order closed", close::isFinishing);
        // The first close request must carry the new order's id, not that of the completed order
        // still listed.
        assertEquals(String.valueOf(order.id), server.state().requests("api/order_close").get(0).params.get("order_id"));
        assertEquals(OrdersModule.COMPLETED, order.progress);
    }

    /** Paid waiting stopped by the notification's Client in car is recorded, and the order closes from its details. */
    @Test
    public void paidWaitingStoppedFromTheNotificationIsRecorded() throws Exception {
        Activity details = arrived(-5);
        OrdersTesting.clickText(details.getWindow().getDecorView(), details.getString(R.string.action_start_paid_waiting));
        AppHarness.idleUntil("paid waiting", () -> PaidWaitingTracker.INSTANCE.isPaidWaiting(order.id));
        PaidWaitingTracker.INSTANCE.startPaidWaiting(order.id, System.currentTimeMillis() - 125_000); // the clock moved on

        notificationButton(details.getString(R.string.status_client_in_car));
        // The recorded paid time of 3 comes from moving the start back by 125 seconds; paid
        // waiting must be off afterwards.
        AppHarness.idleUntil("paid waiting recorded", () -> OrderHolder.INSTANCE.findOrder(order.id).getWaitingPaidTime() == 3);
        assertFalse(PaidWaitingTracker.INSTANCE.isPaidWaiting(order.id));
        assertEquals(15, order.waitingPrice); // 3 minutes at the tariff's price
        // Here the close screen's waiting must read "for 6 min".
        closedFromDetailsWithWaiting(details, "for 6 min");
    }

    /** Paid waiting is refused while the free minutes after the order's time last. */
    @Test
    public void paidWaitingWaitsForTheFreeMinutes() throws Exception {
        // Two minutes past the order's time is still within the three free minutes.
        Activity details = arrived(-2);
        OrdersTesting.clickText(details.getWindow().getDecorView(), details.getString(R.string.action_start_paid_waiting));
        AppHarness.idle();
        // The start must be refused with the free-waiting toast, and no order_waiting request may
        // be sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(details.getString(R.string.error_paid_waiting_free_waiting_not_finished)));
        assertFalse(PaidWaitingTracker.INSTANCE.isPaidWaiting(order.id));
        assertTrue(server.state().requests("api/order_waiting").isEmpty());
    }

    @Test
    public void clientIsCalledThroughTheServer() throws Exception {
        takeOrder(0);
        Activity details = detailsScreen();
        // Before any step, the action button shows the next step, Arrived.
        assertNotNull(Views.text(details.findViewById(R.id.view_btn_action), "Arrived")); // the next step, on its button
        details.findViewById(R.id.view_btn_call).performClick();
        // The call is placed through the server. The wait ends once a dialer intent has started,
        // and its number must be the client phone the server holds.
        AppHarness.idleUntil("the dialer", () -> shadowOf(details).peekNextStartedActivity() != null);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + order.clientPhone, dial.getDataString());
    }
}
