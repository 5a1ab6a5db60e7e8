/*
 * Checks buying paid shifts. A shift picked on the offers tab and confirmed is recorded on the
 * server, the balance drops, and the app then shows it on the bought tab. A shift costing more
 * than the balance opens a not-enough-money dialog with no buy request. A weekday shift bought
 * with no day picked is refused by a toast. offers() has to run before row(), so that the offers
 * list has loaded.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.PaidShiftsActivity;
import stubserver.Driver;
import stubserver.PaidShiftsModule;
import stubserver.Seeds;

/** A paid shift bought from the balance on the server; one over the balance is refused. */
@RunWith(RobolectricTestRunner.class)
public class PaidShiftsTest {
    /**
     * Server whose state holds the driver's balance and bought shifts.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void boughtShiftLowersTheBalance() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = offers();
        // row() clicks the parent of the shift's title, which is the row view.
        row(screen, "Morning shift").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The buy button sits in the confirmation dialog the row opened.
        confirm.findViewById(R.id.view_btn_buy).performClick();
        // Waits on the server's record first, then checks the balance it lowered.
        AppHarness.idleUntil("the shift bought", () -> bought(driver) == 1);
        assertEquals(1200, balance(driver));
        // The server has the shift before the app has its answer: wait for the app to show the bought tab.
        AppHarness.idleUntil("the bought tab", () -> ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem() == 0);
        // Only the bought-shifts fragment is searched, since the offers page also shows the same
        // title.
        for (androidx.fragment.app.Fragment page : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (page instanceof unnamed.PaidShiftsBoughtFragment) Views.await(page.requireView(), "Morning shift");
        }
    }

    @Test
    public void shiftOverTheBalanceAndWeekdayShiftWithoutADayAreRefused() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = offers();
        // The money check runs in the app, so one idle is enough for the refusal dialog to show.
        row(screen, "Whole week").performClick();
        AppHarness.idle();
        Dialog noMoney = ShadowDialog.getLatestDialog();
        assertTrue(noMoney.isShowing());
        // The text is searched in the dialog's own window, since dialog views are not under the
        // screen's decor.
        assertTrue(Views.text(noMoney.getWindow().getDecorView(), screen.getString(R.string.not_enought_money_for_buy)) != null);
        assertTrue(server.state().requests("api/paid_shift_buy").isEmpty());

        // This shift needs a day to be picked; buying straight from its dialog with none chosen is
        // refused.
        row(screen, "Weekend evening").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.view_btn_buy).performClick();
        AppHarness.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.to_buy_select_a_day)));
        // Nothing bought and the balance still at 1500 show no purchase reached the server.
        assertEquals(0, bought(driver));
        assertEquals(1500, balance(driver));
    }

    private static View row(Activity screen, String name) {
        // Clicks go to the title's parent, the whole row; Views.await lays the page out again
        // until the title shows.
        return (View) Views.await(Views.decor(screen), name).getParent();
    }

    /** The paid shifts screen, loaded (the answer may come before its pages are made), on its offers tab. */
    private Activity offers() {
        Activity screen = AppHarness.launch(PaidShiftsActivity.class, null);
        // The progress view hiding marks that the offers answer arrived.
        AppHarness.idleUntil("the offers", () -> screen.findViewById(R.id.view_progress).getVisibility() != View.VISIBLE);
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The screen is returned on tab 1, the offers tab.
        return screen;
    }

    /**
     * Number of shifts the server holds as bought for this driver.
     */
    private int bought(Driver driver) {
        synchronized (server.state()) {
            return PaidShiftsModule.bought(driver).size();
        }
    }

    /**
     * Balance is a plain field on the shared driver, so it is read under the server lock too.
     */
    private int balance(Driver driver) {
        synchronized (server.state()) {
            return driver.balance;
        }
    }
}
