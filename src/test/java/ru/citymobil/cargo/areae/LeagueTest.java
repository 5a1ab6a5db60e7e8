/*
 * Checks the league screen for the seeded driver. The first test reads points, place and one row
 * of the statistics page. The second buys one feature, which lowers the points, then deletes
 * another. Screens are opened through Views.open, which lays them out while the server lock is
 * held, so their pages exist before the first answer arrives. Active features are read back from
 * the server under the same lock.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.LeagueActivity;
import stubserver.Driver;
import stubserver.LeagueModule;
import stubserver.Seeds;

/** The drivers league's statistics, and a feature bought and deleted with league points. */
@RunWith(RobolectricTestRunner.class)
public class LeagueTest {
    /**
     * Server whose state holds the driver's league points and features.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void leagueShowsPointsPlaceAndStatistics() {
        AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = Views.open(server.state(), LeagueActivity.class);
        // Waits on the points text rather than idling once, since the answer may take several loop
        // turns to show.
        AppHarness.idleUntil("the points", () -> "120".contentEquals(((TextView) screen.findViewById(R.id.view_tv_score)).getText()));
        assertEquals("Place 4", ((TextView) screen.findViewById(R.id.view_tv_position)).getText().toString());

        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 holds the statistics; the row is reached through the parent of its title label,
        // which also holds the value and points views.
        TextView cash = Views.await(Views.decor(screen), screen.getString(R.string.prof_rating_stat_nal_orders));
        View row = (View) cash.getParent();
        // The cash-orders row is expected to show 14 as its value and 28 as its points.
        assertEquals("14", ((TextView) row.findViewById(R.id.view_tv_value)).getText().toString());
        assertEquals("28", ((TextView) row.findViewById(R.id.view_tv_balls)).getText().toString());
    }

    @Test
    public void featureIsBoughtWithPointsAndDeleted() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = Views.open(server.state(), LeagueActivity.class);
        // The third parent up from the feature's title is the card holding its buy and delete
        // buttons.
        View priority = (View) Views.await(Views.decor(screen), "Priority in order offers").getParent().getParent().getParent();
        priority.findViewById(R.id.view_btn_buy).performClick();
        // Buying asks for confirmation; the request is sent only from the dialog's positive
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        // Points are expected to drop from 120 to 70 once the purchase is shown.
        AppHarness.idleUntil("the points after buying", () -> "70".contentEquals(((TextView) screen.findViewById(R.id.view_tv_score)).getText()));
        assertTrue(active(driver).contains("priority_offers"));

        View promo = (View) Views.await(Views.decor(screen), "Partner fuel discount").getParent().getParent().getParent();
        promo.findViewById(R.id.view_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        // Waits until the server no longer lists the feature, since deletion also needs a
        // confirmed request.
        AppHarness.idleUntil("the feature to end", () -> !active(driver).contains("partner_promo"));
        assertFalse(active(driver).contains("partner_promo"));
    }

    /**
     * Feature ids the server module counts as active for this driver, computed from the shared
     * state.
     */
    private java.util.List<String> active(Driver driver) {
        synchronized (server.state()) {
            return LeagueModule.activeFeatures(driver, server.state());
        }
    }
}
