package ru.citymobil.cargo.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.google.android.material.textfield.TextInputLayout;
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
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.ConfirmOrderActivity;
import ru.seltetia.android.pult.ui.dialog.CloseOrderDialog;
import ru.seltetia.android.pult.ui.dialog.SendTicketDialog;
import stubserver.Driver;
import stubserver.OrdersModule;
import stubserver.Seeds;
import unnamed.AppConfig;
import unnamed.OrderToConfirmModel;

/** Issue 8: an order offer accepted or let go, the order closed with its receipt, or canceled. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    @Rule public final StubServerRule server = new StubServerRule();
    private Driver driver;
    private OrdersModule.Order order;
    private ActivityController<ConfirmOrderActivity> offerScreen;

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
            json = OrdersModule.data(server.state()).offer(order, driver).toString();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("EXTRA_ORDER", OrderToConfirmModel.fromJson(new JSONObject(json)));
        offerScreen = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup();
        AppHarness.idle();
        return offerScreen.get();
    }

    /** The offer's screen is destroyed as Android does once it finished: its presenter stops listening. */
    @After
    public void closeOffer() {
        if (offerScreen != null) offerScreen.pause().stop().destroy();
    }

    @Test
    public void acceptedOfferBecomesTheDriversOrder() throws Exception {
        ConfirmOrderActivity screen = offer();
        Thread.sleep(1100);
        screen.findViewById(R.id.view_btn_confirm).performClick();
        AppHarness.idleUntil("the offer accepted", screen::isFinishing);
        synchronized (server.state()) {
            assertEquals(driver.id, order.driverId);
            assertEquals(OrdersModule.EXECUTING, order.category);
        }
    }

    @Test
    public void offerRunsOutAndIsLetGo() throws Exception {
        AppConfig.INSTANCE.update(new JSONObject("{\"session_length\": 2}"));
        ConfirmOrderActivity screen = offer();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppHarness.idleUntil("the offer let go", () -> screen.isFinishing() && !server.state().requests("api/order_unlock").isEmpty());
        synchronized (server.state()) {
            assertEquals("", order.driverId);
            assertTrue(order.declinedBy.contains(driver.id));
        }
    }

    private void takeOrder(int paymentType) {
        synchronized (server.state()) {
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

    private SendTicketDialog ticketScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendTicketDialog.class).putExtra("EXTRA_ORDER_ID", order.id);
        return AppHarness.launch(SendTicketDialog.class, intent);
    }

    @Test
    public void orderIsClosedWithItsReceiptSent() throws Exception {
        takeOrder(1);
        SendTicketDialog ticket = ticketScreen();
        ((EditText) ticket.findViewById(R.id.view_email)).setText("client@example.com");
        ticket.findViewById(R.id.view_btn_send).performClick();
        AppHarness.idleUntil("the receipt sent", () -> order.ticketTo.contains("client@example.com"));

        Activity close = closeScreen();
        close.findViewById(R.id.view_btn_primary).performClick();
        AppHarness.idleUntil("the order closed", close::isFinishing);
        assertEquals(OrdersModule.COMPLETED, order.progress);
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
        AppHarness.loadConfig(); // the taxi driver may edit and cancel the order in progress
        takeOrder(0);
        Activity close = closeScreen();
        close.findViewById(R.id.view_btn_secondary).performClick();
        android.app.Dialog edit = OrdersTesting.latestDialog();
        edit.findViewById(R.id.view_cb_cancel_order_parent).performClick();
        edit.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idle();
        assertTrue(server.state().requests("api/order_cancel").isEmpty());
        assertFalse(close.isFinishing());

        ((EditText) edit.findViewById(R.id.view_ed_cancel_order_reason)).setText("The client did not come");
        edit.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idleUntil("the order canceled", close::isFinishing);
        assertEquals(OrdersModule.CANCELED, order.progress);
        assertEquals("The client did not come", order.cancelReason);
    }
}
