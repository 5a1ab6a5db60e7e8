/*
 * Robolectric tests that drive the pool screens against a stub server and then check what the
 * server recorded. Each test signs in as a seeded driver with a fixed position, launches a screen
 * or dialog through AppHarness, clicks through it, and idles until a visible condition holds.
 * Several tests then read or change the server's order records inside a block synchronized on
 * server.state(), the same lock OrdersTesting.order takes while it serialises an order.
 */
package ru.citymobil.cargo.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.citymobil.cargo.orders.OrdersTesting.clickText;
import static ru.citymobil.cargo.orders.OrdersTesting.latestDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter;
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter;
import ru.seltetia.android.pult.ui.activity.pools.PoolAuctionOrdersActivity;
import ru.seltetia.android.pult.ui.activity.pools.PoolOpenActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.dialog.AuctionOrdersDialog;
import ru.seltetia.android.pult.ui.dialog.BookOrderDialog;
import ru.seltetia.android.pult.ui.dialog.PoolOrderViewerDialog;
import ru.seltetia.android.pult.ui.view.AddressView;
import stubserver.Driver;
import stubserver.JsonArray;
import stubserver.JsonObject;
import stubserver.OrdersModule;
import stubserver.Seeds;
import unnamed.AlertOrdersSettings;
import unnamed.OrderPoolAdapter;

/** The open pool, taking an order from it, the auction and its alert, booking a pre-order. */
@RunWith(RobolectricTestRunner.class)
public class PoolsTest {
    /**
     * The stub server; the tests look up their orders in its state() by seeded ids (5001, 5003,
     * 5005).
     */
    @Rule public final StubServerRule server = new StubServerRule();
    /**
     * Kept from sign-in so tests can compare the server's driverId and offer keys with this
     * driver's id.
     */
    private Driver driver;

    /**
     * Runs before each test, so every screen starts signed in and with the driver placed near the
     * seeded orders.
     */
    @Before
    public void signIn() {
        driver = server.loginAs(Seeds.NICK_DRIVER);
        OrdersTesting.placeDriver();
    }

    /**
     * Casts the list's adapter to OrderPoolAdapter, so the list must use that adapter and position
     * must be below its item count.
     */
    private static long idAt(RecyclerView list, int position) {
        return ((OrderPoolAdapter) list.getAdapter()).getOrderAt(position).orderId();
    }

    @Test
    public void openPoolListsServerOrdersFilteredAndSorted() {
        // The extra selects filter class 1; with it the seeded data yields exactly two rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoolOpenActivity.class).putExtra("EXTRA_FILTER_CLASS_ID", 1);
        PoolOpenActivity pool = AppHarness.launch(PoolOpenActivity.class, intent);
        RecyclerView list = pool.findViewById(R.id.view_recycler_view);
        // The pool loads asynchronously, so asserting before the adapter reaches two items would
        // see an empty list.
        AppHarness.idleUntil("the open pool", () -> list.getAdapter().getItemCount() == 2);
        // class 1 only, by time: Liteyny (in 20 min), then Nevsky (in 30 min)
        assertEquals(5003, idAt(list, 0));
        assertEquals(5001, idAt(list, 1));

        // Opens the sort dialog, picks the price option, then saves it; each click searches the
        // newest dialog's views by their shown text.
        Shadows.shadowOf(pool).clickMenuItem(R.id.action_sort);
        clickText(latestDialog().getWindow().getDecorView(), pool.getString(R.string.sort_by_price));
        clickText(latestDialog().getWindow().getDecorView(), pool.getString(R.string.action_save));
        AppHarness.idle();
        // After the sort by price the two ids swap places compared with the time order.
        assertEquals(5001, idAt(list, 0));
        assertEquals(5003, idAt(list, 1));
    }

    /**
     * Launches the order card, presses its main action and confirms in the message dialog that
     * follows; it does not wait, so callers idle until the viewer finishes.
     */
    private PoolOrderViewerDialog viewer(unnamed.Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoolOrderViewerDialog.class).putExtra("EXTRA_ORDER", order);
        PoolOrderViewerDialog viewer = AppHarness.launch(PoolOrderViewerDialog.class, intent);
        viewer.findViewById(R.id.view_btn_main_action).performClick();
        latestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        return viewer;
    }

    @Test
    public void takenOrderBecomesTheDriversAndCannotBeTakenAgain() throws Exception {
        // The parsed copy is made once and reused, so the second attempt sends the same order
        // after the server has already given it away.
        OrdersModule.Order order = OrdersModule.data(server.state()).find(5001);
        unnamed.Order listed = OrdersTesting.order(server.state(), order);
        PoolOrderViewerDialog viewer = viewer(listed);
        AppHarness.idleUntil("the order taken", viewer::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(viewer).getResultCode());
        assertEquals(PoolOrderViewerPresenter.RESULT_ORDER_TAKEN,
                Shadows.shadowOf(viewer).getResultIntent().getIntExtra("EXTRA_RESPONSE_STATUS", -1));
        // The take changed the server's own record: it now belongs to this driver and is in the
        // executing category.
        synchronized (server.state()) {
            assertEquals(driver.id, order.driverId);
            assertEquals(OrdersModule.EXECUTING, order.category);
        }

        // Taking the same order again must be refused and reported as gone, with the result
        // cancelled.
        PoolOrderViewerDialog again = viewer(listed);
        AppHarness.idleUntil("the second take refused", again::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(again).getResultCode());
        assertEquals(PoolOrderViewerPresenter.RESULT_ORDER_GONE,
                Shadows.shadowOf(again).getResultIntent().getIntExtra("EXTRA_RESPONSE_STATUS", -1));
        // Index 1 is the second order_confirm request, the refused one; this checks the raw server
        // answer rather than how the app read it.
        assertTrue(server.state().requests("api/order_confirm").get(1).answer.contains("\"status\":3"));
    }

    @Test
    public void auctionOfferReachesTheServer() throws Exception {
        // Launched without an intent; the list is expected to hold the one seeded auction order.
        Activity pool = AppHarness.launch(PoolAuctionOrdersActivity.class, null);
        RecyclerView list = pool.findViewById(R.id.view_recycler_view);
        AppHarness.idleUntil("the auction orders", () -> list.getAdapter().getItemCount() == 1);
        // Clicking the row starts the offer screen, which followStarted picks up from the pool
        // activity.
        list.getChildAt(0).performClick();
        Activity offer = AppHarness.followStarted(pool);
        ((EditText) offer.findViewById(R.id.view_order_coast)).setText("1200");
        offer.findViewById(R.id.view_btn_offer_price).performClick();
        AppHarness.idleUntil("the offer sent", offer::isFinishing);
        synchronized (server.state()) {
            // The server keeps offers per auction order keyed by driver id, so the typed 1200 must
            // appear under this driver.
            assertEquals(Integer.valueOf(1200), OrdersModule.data(server.state()).auction.get(0).offers.get(driver.id));
        }
    }

    @Test
    public void newAuctionOrdersOpenTheirAlert() throws Exception {
        // The alert setting is switched on before MainActivity starts, so the app sees it from
        // launch.
        AlertOrdersSettings.INSTANCE.enable(AlertOrdersSettings.OrderType.AUCTION_ORDERS);
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(3); // the profile tab asks for the driver's state: its counters count the auction orders
        // Peeking does not consume the started intent, which lets followStarted open that same
        // alert afterwards.
        AppHarness.idleUntil("the auction alert", () -> {
            Intent next = Shadows.shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AuctionOrdersDialog.class.getName());
        });
        Activity alert = AppHarness.followStarted(main);
        RecyclerView list = alert.findViewById(R.id.view_recycler_view);
        AppHarness.idleUntil("the auction orders", () -> list.getAdapter().getItemCount() == 1);
        // A static flag on the dialog's companion must report the alert as shown.
        assertTrue(AuctionOrdersDialog.Companion.isShown());
    }

    @Test
    public void orderCardDrawnAgainKeepsOneCopyOfEachStopAndShowsANewNote() throws Exception {
        OrdersModule.Order order = OrdersModule.data(server.state()).find(5001);
        // Three stops and a note are set on the server record, under its lock, before the card is
        // first drawn.
        synchronized (server.state()) {
            order.points = JsonArray.of(new JsonObject().put("address", "Nevsky prospekt 28"),
                    new JsonObject().put("address", "Sadovaya 12"), new JsonObject().put("address", "Liteyny prospekt 5"));
            order.note = "Call on arrival";
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoolOrderViewerDialog.class)
                .putExtra("EXTRA_ORDER", OrdersTesting.order(server.state(), order));
        PoolOrderViewerDialog viewer = AppHarness.launch(PoolOrderViewerDialog.class, intent);
        // the card is drawn again with each answer to the driver's acceleration: the note dropped, then a new one
        for (String note : new String[]{"", "Entrance from the yard"}) {
            synchronized (server.state()) {
                order.note = note;
            }
            // Calls the update path directly with a freshly parsed copy, once with an empty note
            // and once with a new one.
            viewer.onOrderUpdated(OrdersTesting.order(server.state(), order));
        }
        // The stops are counted as AddressView children of the parent that holds the first address
        // view.
        ViewGroup card = (ViewGroup) viewer.findViewById(R.id.view_opc_address_first).getParent();
        int stops = 0;
        for (int i = 0; i < card.getChildCount(); i++) if (card.getChildAt(i) instanceof AddressView) stops++;
        // After the first draw and two redraws the card must still hold exactly three stops.
        assertEquals(3, stops);
        // The note view, hidden or not by the empty note, must be visible again once the second
        // note arrives.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.view_opc_tv_note).getVisibility());
    }

    @Test
    public void bookingIsConfirmedAndCancelled() throws Exception {
        // Order 5005 is a pre-order; the viewer's main action books it, which moves it to the BOOK
        // category.
        OrdersModule.Order order = OrdersModule.data(server.state()).find(5005);
        PoolOrderViewerDialog viewer = viewer(OrdersTesting.order(server.state(), order));
        AppHarness.idleUntil("the pre-order booked", viewer::isFinishing);
        assertEquals(OrdersModule.BOOK, order.category);

        // The booking intent is built by the presenter for this single order, and is reused
        // unchanged for the cancel launch below.
        Intent intent = BookOrderPresenter.intent(viewer, Collections.singletonList(OrdersTesting.order(server.state(), order)), true);
        Activity booking = AppHarness.launch(BookOrderDialog.class, intent);
        assertEquals(View.GONE, booking.findViewById(R.id.view_opc_proc).getVisibility()); // a booked order's card has no percent block
        booking.findViewById(R.id.view_btn_confirm).performClick();
        AppHarness.idleUntil("the booking confirmed", booking::isFinishing);
        assertTrue(order.bookConfirmed);

        // A second launch of the same booking dialog is used to cancel.
        Activity cancel = AppHarness.launch(BookOrderDialog.class, intent);
        cancel.findViewById(R.id.view_btn_cancel).performClick();
        AppHarness.idleUntil("the booking cancelled", cancel::isFinishing);
        synchronized (server.state()) {
            // Cancelling returns the order to the pre-order category and clears its driver to an
            // empty string.
            assertEquals(OrdersModule.PRE, order.category);
            assertEquals("", order.driverId);
        }
    }
}
