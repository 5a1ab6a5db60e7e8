/*
 * Checks the booking tab of the selection settings screen. A reservation address found by typing
 * street and house is carried back as an activity result and saved with its coordinates and
 * radius. A date nine days ahead is refused by a toast before any request is made. A cargo
 * driver's tomorrow's order takes its point from a map click, which is passed back through two
 * nested activity results, and also saves a loaders count. signIn loads the app config before each
 * screen opens. Saved records are read from the driver's extra map under the state lock.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.maps.model.LatLng;
import java.time.Duration;
import java.util.Calendar;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.FindAddressManuallyActivity;
import ru.seltetia.android.pult.ui.activity.FindAddressOnMapActivity;
import ru.seltetia.android.pult.ui.activity.SelectionSettingsActivity;
import ru.seltetia.gruzovichkof.common.map.PlatformMapView;
import stubserver.Driver;
import stubserver.SelectionModule;
import stubserver.Seeds;
import unnamed.AppConfig;
import unnamed.AppConfigCache;

/** A reservation at an address found by typing, its date bounds, and tomorrow's cargo order. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
    /**
     * Server whose state stores the reservation and tomorrow's order in the driver's extra map.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void reservationAtTypedAddressIsSaved() throws Exception {
        // signIn waits for the config's feature flag, so the screen opens with the booking feature
        // known.
        Driver driver = signIn(Seeds.NICK_DRIVER);
        FragmentActivity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        View page = secondPage(screen);
        // This button starts the address search for result; the started intent is kept so the
        // answer can be delivered back.
        page.findViewById(R.id.view_btn_select_on_map).performClick();
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity search = AppHarness.followStarted(screen);
        assertTrue(search instanceof FindAddressManuallyActivity);

        // type() advances the main looper 500 ms after setting the text, so search work posted
        // with a delay gets to run before results are awaited.
        type(search, R.id.view_ed_street, "nevsky");
        // Picking the street suggestion leads on to the house field; picking the full address
        // finishes the search screen.
        click(search, "Nevsky prospekt");
        type(search, R.id.view_ed_house, "28");
        click(search, "Nevsky prospekt, 28");
        ShadowActivity found = shadowOf(search);
        assertTrue(search.isFinishing());
        // The search screen's result is handed to the settings screen by hand, since Robolectric
        // does not route it.
        shadowOf(screen).receiveResult(asked, found.getResultCode(), found.getResultIntent());
        AppHarness.idle();
        // The title may carry more after the address, so only its start is compared.
        assertTrue(((TextView) page.findViewById(R.id.view_tv_selected_address_title)).getText().toString().startsWith("Nevsky prospekt, 28"));

        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Waits for the server to store the reservation before checking its fields.
        AppHarness.idleUntil("the reservation", () -> reservation(driver) != null);
        SelectionModule.Reservation saved = reservation(driver);
        // Latitude is compared to within 1e-6; the radius is expected to be 500.
        assertEquals(59.9356, saved.lat, 1e-6);
        assertEquals(500, saved.radius);
        // The settings screen closes only after the save is answered.
        AppHarness.idleUntil("the settings screen to close", screen::isFinishing);
    }

    @Test
    public void reservationOutsideTheAllowedDaysIsRefused() {
        Driver driver = signIn(Seeds.NICK_DRIVER);
        FragmentActivity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        View page = secondPage(screen);
        // Fragment 1 is the booking page; the address result is fed straight into it with request
        // code 13 and a Place under EXTRA_OBJECT, skipping the search screen.
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(1);
        fragment.onActivityResult(13, Activity.RESULT_OK, new Intent().putExtra("EXTRA_OBJECT",
                new unnamed.Place("Nevsky prospekt, 1", "Nevsky prospekt, 1", new unnamed.GeoPoint(59.9362, 30.3147))));
        // Tapping the date field opens the date picker dialog.
        page.findViewById(R.id.view_et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Nine days from today on the device clock; both Calendar and updateDate count months from
        // zero, so the month passes through unchanged.
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, 9);
        picker.updateDate(late.get(Calendar.YEAR), late.get(Calendar.MONTH), late.get(Calendar.DAY_OF_MONTH));
        // The positive button applies the picked date to the booking page.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.idle();

        shadowOf(screen).clickMenuItem(R.id.action_save);
        AppHarness.idle();
        // The refusal toast names the allowed bounds after this prefix, so only its start is
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pick a time between"));
        // No booking request shows the refusal happened in the app.
        assertTrue(server.state().requests("api/book_application_set").isEmpty());
        assertNull(reservation(driver));
    }

    @Test
    public void tomorrowsOrderAtAPointPickedOnTheMap() throws Exception {
        // The phone driver's booking tab is the tomorrow's-order form, with an address row and a
        // loaders spinner.
        Driver driver = signIn(Seeds.PHONE_DRIVER);
        FragmentActivity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        View page = secondPage(screen);
        // The address row opens the search screen, and its map button opens the map screen, each
        // for result; both intents are kept because results are passed back one level at a time.
        page.findViewById(R.id.view_select_address_parent).performClick();
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity search = AppHarness.followStarted(screen);
        search.findViewById(R.id.view_btn_map).performClick();
        Intent mapAsked = shadowOf(search).peekNextStartedActivityForResult().intent;
        Activity map = AppHarness.followStarted(search);
        assertTrue(map instanceof FindAddressOnMapActivity);

        // The map click goes through the map view's test hook; the app then looks up the address,
        // which is awaited by its text.
        Views.find(Views.decor(map), PlatformMapView.class).getMapForTest().performMapClick(new LatLng(59.9357, 30.3258));
        Views.await(Views.decor(map), "Nevsky prospekt, 28");
        shadowOf(map).clickMenuItem(R.id.action_pick_place);
        // The map's result goes to the search screen first, which then finishes with its own
        // result for the settings screen.
        shadowOf(search).receiveResult(mapAsked, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        AppHarness.idle();
        shadowOf(screen).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ((Spinner) page.findViewById(R.id.view_sp_loaders_count)).setSelection(2);
        // Spinner position 2 is expected to be saved as a loaders count of 2.
        AppHarness.idle();

        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Saving this order opens a confirmation dialog, and its positive button sends the order.
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        // Waits for the server to store tomorrow's order, then checks its point and loaders count.
        AppHarness.idleUntil("tomorrow's order", () -> tomorrow(driver) != null);
        assertEquals(59.9357, tomorrow(driver).lat, 1e-6);
        assertEquals(2, tomorrow(driver).loadersCount);
        AppHarness.idleUntil("the settings screen to close", screen::isFinishing);
    }

    /**
     * Logs in, forces a config refresh, and waits until the config's feature flag reads enabled,
     * so screens opened afterwards see the loaded config.
     */
    private Driver signIn(String login) {
        Driver driver = AppHarness.loginAs(server.state(), login);
        AppConfigCache.INSTANCE.refresh(true);
        AppHarness.idleUntil("the config", AppConfig.featureEnabled.INSTANCE::isEnabled);
        return driver;
    }

    /** Shows the booking tab (reservation or tomorrow's order) and waits until it is loaded. */
    private static View secondPage(FragmentActivity screen) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The page is fragment 1 in the manager's list; the wait ends once its content view is
        // visible.
        View page = screen.getSupportFragmentManager().getFragments().get(1).requireView();
        AppHarness.idleUntil("the booking tab", () -> page.findViewById(R.id.view_content).getVisibility() == View.VISIBLE);
        return page;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        // Runs main-looper tasks due within the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the search result with this title. */
    private static void click(Activity screen, String title) {
        ((View) Views.await(screen.findViewById(R.id.view_recycler_view), title).getParent()).performClick();
        // Idles so the app handles the click before the next step.
        AppHarness.idle();
    }

    private SelectionModule.Reservation reservation(Driver driver) {
        synchronized (server.state()) {
            // The server module keeps the reservation under this key; the value is null until one
            // is saved.
            return (SelectionModule.Reservation) driver.extra.get("selection.reservation");
        }
    }

    private SelectionModule.TomorrowOrder tomorrow(Driver driver) {
        synchronized (server.state()) {
            // Tomorrow's order is kept under its own key; the value is null until one is saved.
            return (SelectionModule.TomorrowOrder) driver.extra.get("selection.tomorrow");
        }
    }
}
