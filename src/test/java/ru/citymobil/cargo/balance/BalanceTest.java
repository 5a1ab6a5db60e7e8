/*
 * Drives the app's finance screens under Robolectric against the server state held by
 * StubServerRule, which the tests both seed and read back. Each test logs a driver in through
 * AppHarness, launches a screen or opens it from the profile menu, and clicks its widgets. It then
 * waits with AppHarness.idleUntil until the screen or the server state shows the expected value.
 * Server-side fields such as a driver's balance are read and changed only inside a synchronized
 * block on the server state. The withdraw and cell helpers hold the click sequences that several
 * tests share.
 */
package ru.citymobil.cargo.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.BalanceActivity;
import ru.seltetia.android.pult.ui.activity.BalanceTransferActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import stubserver.BalanceModule;
import stubserver.Driver;
import unnamed.ErrorCatalog;

/** Balance, history, withdrawal and transfer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void financeMenuShowsTheBalanceAndThePeriodsOperations() throws Exception {
        AppHarness.loginAs(server.state(), "volkov");
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(3);
        // The profile grid fills asynchronously, so cell returns null until its fragment has a
        // view and the finance row is laid out.
        AppHarness.idleUntil("the menu", () -> cell(main, main.getString(R.string.profile_menu_finance)) != null);
        // Besides finance, the menu must also show each of these five entries; each is awaited on
        // its own because rows can arrive after the first one does.
        for (int item : new int[]{R.string.profile_menu_champions_league, R.string.profile_menu_paid_shifts,
                R.string.profile_menu_orders_auction, R.string.profile_menu_transfers, R.string.profile_menu_fuel_cards}) {
            AppHarness.idleUntil("the taxi driver's " + main.getString(item), () -> cell(main, main.getString(item)) != null);
        }
        cell(main, main.getString(R.string.profile_menu_finance)).performClick();
        // The click only records the intent for BalanceActivity, so the test waits until an intent
        // is queued and then hands it to followStarted.
        AppHarness.idleUntil("the finance screen", () -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Activity balance = AppHarness.followStarted(main);
        assertTrue(balance instanceof BalanceActivity);
        RecyclerView list = balance.findViewById(R.id.view_recycler_view);
        // The adapter's count is checked rather than the laid-out children; this driver's period
        // must hold exactly four operations.
        AppHarness.idleUntil("the operations", () -> list.getAdapter().getItemCount() == 4);
        // Non-digits are stripped so that a currency sign, spaces or separators in the formatted
        // balance do not matter, for example "320 ₽" becomes "320".
        assertEquals("320", ((TextView) balance.findViewById(R.id.view_tv_balance)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void withdrawalLowersTheServersBalance() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        withdraw(100);
        // The balance starts at 320, as the first test shows, so withdrawing 100 must leave 220;
        // exactly one withdraw request must be logged.
        AppHarness.idleUntil("the withdrawal", () -> balance(driver) == 220);
        assertEquals(1, server.state().requests("api/withdraw").size());
    }

    @Test
    public void withdrawalOverTheBalanceIsNotSent() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        // 1000 is over the 320 balance, so the app must refuse the withdrawal itself: after
        // idling, no withdraw request is logged and the balance is unchanged.
        withdraw(1000);
        AppHarness.idle();
        assertTrue(server.state().requests("api/withdraw").isEmpty());
        assertEquals(320, balance(driver));
    }

    @Test
    public void invalidBankDataIsShown() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        // The account is changed under the server state's monitor, the same lock balance() reads
        // under.
        synchronized (server.state()) {
            BalanceModule.account(driver, server.state()).bankDataValid = false;
        }
        // watch first empties the list held by the singleton, so errors from earlier tests do not
        // count.
        ReportedErrors.INSTANCE.watch();
        withdraw(100);
        AppHarness.idleUntil("the error", () -> ReportedErrors.INSTANCE.getErrors().contains(ErrorCatalog.INSTANCE.getDRIVER_BANK_DATA_INVALID()));
        assertEquals(320, balance(driver));
    }

    @Test
    public void transferMovesMoneyToAnotherDriver() {
        Driver driver = AppHarness.loginAs(server.state(), "volkov");
        Driver other = server.state().findByPhone("79991234567");
        BalanceTransferActivity screen = AppHarness.launch(BalanceTransferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceTransferActivity.class));
        // The phone field takes the number without the country code shown beside it, so the code's
        // digits are cut from the front; with a code of "7" the field gets "9991234567".
        String code = ((TextView) screen.findViewById(R.id.view_tv_phone_code)).getText().toString().replaceAll("\\D", "");
        ((EditText) screen.findViewById(R.id.view_ed_amount)).setText("100");
        ((EditText) screen.findViewById(R.id.view_ed_phone)).setText("79991234567".substring(code.length()));
        screen.findViewById(R.id.view_btn_transfer).performClick();
        AppHarness.idle();
        // The transfer asks for confirmation in a dialog, and its positive button sends the
        // transfer.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        // The screen finishes once the transfer is done; 100 moved leaves 220 here, so 1600 means
        // the other driver had 1500.
        AppHarness.idleUntil("the transfer", screen::isFinishing);
        assertEquals(220, balance(driver));
        assertEquals(1600, balance(other));
    }

    /** Withdraws through the finance screen's withdraw button and dialog. */
    private static void withdraw(int amount) throws Exception {
        // The config is loaded before the screen is launched.
        AppHarness.loadConfig(); // the taxi driver withdraws through Expay
        Activity screen = AppHarness.launch(BalanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        screen.findViewById(R.id.view_btn_withdraw).performClick();
        // Idling lets the click's dialog show before getLatestDialog is read; without it, an older
        // dialog or none would be returned.
        AppHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.view_amount)).setText(String.valueOf(amount));
        dialog.findViewById(R.id.dialog_message_positive_button).performClick();
    }

    /**
     * Read under the server state's monitor, so each poll of idleUntil sees a value the server has
     * finished writing.
     */
    private int balance(Driver driver) {
        synchronized (server.state()) {
            return driver.balance;
        }
    }

    /** The cell of the profile menu with this title. */
    private static View cell(MainActivity main, String title) {
        // The grid lives in the fragment tagged "PROFILE"; before that fragment or its view
        // exists, the null result makes idleUntil keep waiting.
        androidx.fragment.app.Fragment profile = main.getSupportFragmentManager().findFragmentByTag("PROFILE");
        RecyclerView grid = profile == null || profile.getView() == null ? null : profile.getView().findViewById(R.id.view_recycler_view);
        if (grid == null) return null;
        // Only laid-out children are scanned, so a cell scrolled out of the grid is not found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            TextView text = child.findViewById(R.id.view_cell_profile_menu_text);
            if (text != null && title.contentEquals(text.getText())) return child;
        }
        return null;
    }
}
