/*
 * Drives the profile tab, the work-status switch, and the support and partner-rating dialogs under
 * Robolectric against the server that StubServerRule provides, checking both the screens and the
 * server's recorded state. Each test logs a driver in through AppHarness.loginAs, launches an
 * activity, taps views, and then waits with AppHarness.idleUntil until the server's answers have
 * reached the screen. Reads and writes of the profile and selection settings held by the server
 * happen inside synchronized (server.state()), because the app's calls reach the same state.
 * Helpers find the sign-out row, attach a WorkStatusView to reach the status switch, open the
 * support dialog and read view text without nulls.
 */
package ru.citymobil.cargo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.areae.Views;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.activity.SupportDialogActivity;
import ru.seltetia.android.pult.ui.dialog.DialogWrapper;
import ru.seltetia.android.pult.ui.dialog.selection_sett.GruzOpenShiftDialog;
import ru.seltetia.android.pult.ui.dialog.selection_sett.TaxiConfirmSelectionSettingsDialog;
import ru.seltetia.android.pult.ui.view.NonSwipableSwitch;
import ru.seltetia.android.pult.ui.view.WorkStatusView;
import stubserver.Driver;
import stubserver.ProfileModule;
import stubserver.SelectionModule;
import stubserver.Seeds;
import unnamed.AccountManager;
import unnamed.DriverStatus;
import unnamed.DriverStatusHolder;

/** The profile tab, the work-status switch (with the shift-opening dialogs) and support messages against the stand-in server; rating the partner. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * rule and server state.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void profileTabShowsTheServersDriver() {
        // The returned Driver is the record whose name and id the tab's text is compared against.
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        // Index 3 is the tab that holds view_user_name, the views this test reads.
        main.selectTab(3);
        // The name only arrives after the server answers, so the test waits on it by label instead
        // of asserting at launch.
        AppHarness.idleUntil("the driver's name", () -> text(main, R.id.view_user_name).contains(driver.name));
        assertTrue(text(main, R.id.view_user_name).contains("ID " + driver.id));
        // Removing every non-digit lets formatting pass, so a shown "Balance: 1 500" becomes
        // "1500" and matches.
        AppHarness.idleUntil("the balance", () -> "1500".equals(text(main, R.id.view_user_balance).replaceAll("\\D", ""))); // its own call
    }

    /** A plate without region digits shows on the tab, and the driver's profile opened from his name shows him, not the error box. */
    @Test
    public void plateWithoutRegionShowsAndTheDriversProfileOpensUncovered() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        // The plate is changed under the lock and before the launch, so the tab's first load
        // already sees a plate with letters and digits only.
        synchronized (server.state()) {
            driver.autoNumber = "X777XX";
        }
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(3);
        // Waits until the plate view shows the value exactly as the server stored it.
        AppHarness.idleUntil("the plate", () -> Views.text(main.findViewById(R.id.view_user_auto_number), "X777XX") != null);

        main.findViewById(R.id.view_user_name).performClick();
        // The activity that tapping the name started is the one checked from here on.
        Activity profile = AppHarness.followStarted(main);
        AppHarness.idleUntil("the driver's profile", () -> text(profile, R.id.view_tv_full_name).contains(driver.name));
        // Visible content together with a hidden message box shows that the profile loaded instead
        // of showing an error.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.view_content).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.view_message_box).getVisibility());
    }

    /** Signing out from the menu with the shift open, the box to leave the account unticked, logs out on the server and keeps the login. */
    @Test
    public void signOutWithTheShiftOpenKeepsTheLoginUnlessAsked() {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        synchronized (server.state()) {
            // The selection-order status makes the app see an open shift, which the wait on
            // DriverStatusHolder below checks.
            ProfileModule.profile(driver).status = ProfileModule.STATUS_SELECTION_ORDER;
        }
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        main.selectTab(3);
        AppHarness.idleUntil("the sign-out item", () -> signOutRow(main.findViewById(R.id.view_recycler_view)) != null);
        // The sign-out has to come after the app has taken the open status, otherwise it would run
        // with the shift closed and the case under test would not arise.
        AppHarness.idleUntil("the open shift", () -> DriverStatusHolder.INSTANCE.getStatus() != DriverStatus.SHIFT_CLOSED);
        signOutRow(main.findViewById(R.id.view_recycler_view)).performClick();
        AppHarness.idle();
        // Only the positive button is pressed and no other control in the dialog is touched.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        // Both conditions are required, because the logout request can reach the server before the
        // main screen has finished.
        AppHarness.idleUntil("the logout", () -> !server.state().requests("api/logout").isEmpty() && main.isFinishing());
        AppHarness.idle();
        // The stored driver id still matches the driver, so the login survived the logout.
        assertEquals(String.valueOf(driver.id), AccountManager.INSTANCE.getDriverId());
    }

    @Test
    public void statusSwitchOpensTheShiftThroughTheCargoDialogAndClosesIt() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        // This is set on the driver record before loadConfig, so the config the app loads already
        // carries the feature turned off.
        driver.features.put("GF_GO_HOME_GEOZONE", false); // else he is asked for his home address first
        // Without this grant the switch only shows an explanation, as
        // statusSwitchWithoutLocationPermissionExplainsInsteadOfOpening checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHarness.loadConfig(); // his features (no "go home" zone), as after the login screen
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        NonSwipableSwitch sw = statusSwitch(main);

        sw.performClick();
        // For this driver the shift opens through GruzOpenShiftDialog, which confirmCargoShift
        // asserts and confirms before the switch turns on.
        confirmCargoShift(AppHarness.followStarted(main));
        AppHarness.idleUntil("the shift to open", sw::isChecked);
        assertEquals(ProfileModule.STATUS_SELECTION_ORDER, status(driver));
        synchronized (server.state()) {
            // The loader values the dialog showed (as loaded) were saved, then the shift opened.
            assertEquals(1, SelectionModule.settings(driver).loadersCount());
            assertFalse(SelectionModule.settings(driver).loader());
            // Request paths are listed in the order the server received them, so indexOf compares
            // when each call first arrived.
            List<String> calls = server.state().requests().stream().map(r -> r.path).collect(Collectors.toList());
            assertTrue(calls.indexOf("api/selection_settings_set") < calls.indexOf("api/shift_open"));
        }

        // A second tap on the checked switch closes the shift, with no dialog in between.
        sw.performClick();
        AppHarness.idleUntil("the shift to close", () -> !sw.isChecked());
        assertEquals(ProfileModule.STATUS_SHIFT_CLOSED, status(driver));
    }

    @Test
    public void taxiDriverConfirmsHisSettingsWhenTheShiftOpens() throws Exception {
        // A different seeded driver, whose shift opening goes through
        // TaxiConfirmSelectionSettingsDialog instead of the cargo dialog.
        Driver driver = AppHarness.loginAs(server.state(), Seeds.NICK_DRIVER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = AppHarness.launch(MainActivity.class, null);
        NonSwipableSwitch sw = statusSwitch(main);

        sw.performClick();
        // On this path the switch turns on before the confirmation screen is handled, the reverse
        // of the cargo path.
        AppHarness.idleUntil("the shift to open", sw::isChecked);
        Activity confirm = AppHarness.followStarted(main);
        assertTrue(confirm instanceof TaxiConfirmSelectionSettingsDialog);
        // The confirm button is pressed only once the content is visible, that is, once the
        // settings have loaded.
        AppHarness.idleUntil("the settings", () -> confirm.findViewById(R.id.view_content).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.view_btn_confirm).performClick();
        AppHarness.idleUntil("the settings confirmed", confirm::isFinishing);
        // The first settings save carries updated set to "1", and the lock below then shows
        // exactly one save.
        assertEquals("1", server.state().requests("api/selection_settings_set").get(0).params.get("updated"));
        synchronized (server.state()) {
            assertEquals(1, SelectionModule.settings(driver).saves);
        }
    }

    /** Confirms the loader values GruzOpenShiftDialog shows, as loaded, and its confirmation. */
    public static void confirmCargoShift(Activity dialog) {
        // Fails at once if the shift path opened some other screen.
        assertTrue(dialog instanceof GruzOpenShiftDialog);
        View confirm = dialog.findViewById(R.id.view_btn_confirm);
        // The confirm button stays disabled until the loader values have loaded, so the test waits
        // on its enabled state.
        AppHarness.idleUntil("the loader values", confirm::isEnabled);
        confirm.performClick();
        AppHarness.idle();
        // Confirming raises a second message dialog, and only after its positive button does the
        // shift dialog finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idleUntil("the dialog to close", dialog::isFinishing);
    }

    @Test
    public void statusSwitchWithoutLocationPermissionExplainsInsteadOfOpening() {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        // No location permission is granted in this test, so the tap should stop at an explanation
        // dialog.
        NonSwipableSwitch sw = statusSwitch(AppHarness.launch(MainActivity.class, null));
        sw.performClick();
        AppHarness.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no status request and the profile still closed, the tap never reached the server.
        assertTrue(server.state().requests("api/driver_status").isEmpty());
        assertEquals(ProfileModule.STATUS_SHIFT_CLOSED, status(driver));
    }

    @Test
    public void supportMessageReachesTheServer() {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        Dialog dialog = supportDialog();
        ((EditText) dialog.findViewById(R.id.view_ed_message)).setText("The app works well");
        dialog.findViewById(R.id.dialog_message_positive_button).performClick();
        // messages() counts under the lock, and waiting for exactly one shows the text was sent
        // once.
        AppHarness.idleUntil("the message to arrive", () -> messages(driver) == 1);
        synchronized (server.state()) {
            assertEquals("The app works well", ProfileModule.profile(driver).supportMessages.get(0).text);
        }
    }

    @Test
    public void emptySupportMessageIsNotSent() {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        Dialog dialog = supportDialog();
        // Pressed with nothing typed into the message field.
        dialog.findViewById(R.id.dialog_message_positive_button).performClick();
        AppHarness.idle();
        // The dialog stays open and no request was made, so the app refused the empty message
        // before any call.
        assertTrue(dialog.isShowing());
        assertTrue(server.state().requests("api/support_message").isEmpty());
        assertEquals(0, messages(driver));
    }

    @Test
    public void partnerRatingReachesTheServer() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), "79991234567");
        // the offer to rate the partner, as a "dialog" push opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogWrapper.class).putExtra("EXTRA_TYPE", "TYPE_RATE_FRANCH_OFFER");
        DialogWrapper offer = AppHarness.launch(DialogWrapper.class, intent);
        // Accepting the offer starts the rating screen, which followStarted returns next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_positive_button).performClick();
        Activity rate = AppHarness.followStarted(offer);
        // The rating controls are looked up by type within the window instead of by id.
        Views.find(rate.getWindow().getDecorView(), RatingBar.class).setRating(4);
        Views.find(rate.getWindow().getDecorView(), EditText.class).setText("Fair commission");
        Views.find(rate.getWindow().getDecorView(), Button.class).performClick();
        // The rating screen finishing marks the send as done, and the server values are read only
        // after that.
        AppHarness.idleUntil("the rating sent", rate::isFinishing);
        synchronized (server.state()) {
            assertEquals(4, ProfileModule.profile(driver).franchRating);
            assertEquals("Fair commission", ProfileModule.profile(driver).franchNote);
        }
    }

    /**
     * Returns the laid-out menu child that shows the sign-out title, or null when the list is
     * absent or the row is not there yet, so it can serve directly as an idleUntil condition.
     */
    private static View signOutRow(RecyclerView menu) {
        if (menu == null) return null;
        String title = menu.getContext().getString(R.string.profile_menu_signout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (Views.text(menu.getChildAt(i), title) != null) return menu.getChildAt(i);
        }
        return null;
    }

    /** The status row of the main screen, tapped as the driver taps it. */
    private static NonSwipableSwitch statusSwitch(Activity main) {
        // A new WorkStatusView is added to the content root, and the idle lets it set up before
        // its switch is looked up.
        WorkStatusView status = new WorkStatusView(main);
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(status);
        AppHarness.idle();
        return status.findViewById(R.id.view_work_switch);
    }

    /** The support dialog as the profile menu opens it (WRITE_US, "common questions"). */
    private static Dialog supportDialog() {
        // Opened with TYPE_FEEDBACK, the activity shows a Dialog, which ShadowDialog then reports
        // as the latest one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportDialogActivity.class)
                .putExtra("EXTRA_TYPE", "TYPE_FEEDBACK");
        AppHarness.launch(SupportDialogActivity.class, intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /**
     * Locks on server.state(), like the other reads of the profile in this class.
     */
    private int status(Driver driver) {
        synchronized (server.state()) {
            return ProfileModule.profile(driver).status;
        }
    }

    private int messages(Driver driver) {
        synchronized (server.state()) {
            return ProfileModule.profile(driver).supportMessages.size();
        }
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns "" when the view is missing or has no text, so contains() and equals() callers
        // never receive null, for example before a tab has inflated its views.
        return view == null || view.getText() == null ? "" : view.getText().toString();
    }
}
