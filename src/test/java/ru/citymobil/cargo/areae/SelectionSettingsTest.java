/*
 * Checks the auto-assign settings screen. Checking a taxi class saves it on the server, and a new
 * screen shows it again. Conflicting payment or class choices are blocked on screen with no save.
 * A cargo driver's loader switch and loaders count reach the server. Rows are found by text
 * through row(), which lays the list out again until the label shows, and save counts are read
 * from the server module under the state lock.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.SelectionSettingsActivity;
import stubserver.Driver;
import stubserver.SelectionModule;
import stubserver.Seeds;
import unnamed.AppConfig;
import unnamed.AppConfigCache;

/** The auto-assign settings saved on the stand-in server and read back. */
@RunWith(RobolectricTestRunner.class)
public class SelectionSettingsTest {
    /**
     * Server whose state holds the driver's selection settings and their save count.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void taxiSettingsAreSavedAndReadBack() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.NICK_DRIVER);
        AppConfigCache.INSTANCE.refresh(true); // as the login ends: the config gives the classes' replacements
        // The screen is opened only once the config is loaded, since that config gives the
        // classes' replacements.
        AppHarness.idleUntil("the config", AppConfig.INSTANCE::isLoaded);
        Activity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        // Comfort starts unchecked and Economy enabled, so the lock checked later comes from
        // checking Comfort.
        CheckBox comfort = row(screen, "Comfort");
        assertFalse(comfort.isChecked());
        assertTrue(row(screen, "Economy").isEnabled());

        comfort.performClick();
        AppHarness.idle();
        // Rows are looked up again after idling, since the list may have rebound its rows.
        assertTrue(row(screen, "Comfort").isChecked());
        // Comfort's autopilot orders may go to Economy: Economy is kept on and locked.
        assertTrue(row(screen, "Economy").isChecked());
        assertFalse(row(screen, "Economy").isEnabled());
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Exactly one save is awaited, counted by the server module.
        AppHarness.idleUntil("the settings to be saved", () -> saves(driver) == 1);
        synchronized (server.state()) {
            // The server's checked class ids are compared as a set, so their order plays no part.
            assertEquals(Set.of(1, 2), SelectionModule.settings(driver).checkedClasses());
        }
        AppHarness.idleUntil("the screen to close", screen::isFinishing);

        // A new screen reads the settings back, showing Comfort was stored on the server and not
        // just kept on the earlier screen.
        Activity again = AppHarness.launch(SelectionSettingsActivity.class, null);
        assertTrue(row(again, "Comfort").isChecked());
    }

    @Test
    public void conflictingChoicesAreRefusedOnScreen() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.NICK_DRIVER);
        Activity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        // With No cash orders on, checking No cashless orders is undone, leaving only the first
        // one checked.
        row(screen, "No cash orders").performClick();
        AppHarness.idle();
        row(screen, "No cashless orders").performClick();
        AppHarness.idle();
        assertTrue(row(screen, "No cash orders").isChecked());
        assertFalse(row(screen, "No cashless orders").isChecked());

        // A class that needs an option none of which is on asks for the option instead of switching on.
        row(screen, "Children").performClick();
        // The class stays unchecked, and a dialog asking for the option is shown instead.
        AppHarness.idle();
        assertFalse(row(screen, "Children").isChecked());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // None of these choices was saved.
        assertEquals(0, saves(driver));
    }

    @Test
    public void cargoLoaderChoicesAreSaved() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = AppHarness.launch(SelectionSettingsActivity.class, null);
        // Only waits for the list to load; the loader switch and spinner are used after it.
        row(screen, "Van");
        ((android.widget.CompoundButton) screen.findViewById(R.id.view_switch_loader)).performClick();
        ((android.widget.Spinner) screen.findViewById(R.id.view_sp_loaders_count)).setSelection(2);
        // Idles so the app handles the switch and the spinner position before saving.
        AppHarness.idle();
        shadowOf(screen).clickMenuItem(R.id.action_save);
        AppHarness.idleUntil("the settings to be saved", () -> saves(driver) == 1);
        synchronized (server.state()) {
            // The loader flag and a count of 2 are read under the server lock.
            assertTrue(SelectionModule.settings(driver).loader());
            assertEquals(2, SelectionModule.settings(driver).loadersCount());
        }
    }

    /**
     * How many times the server has stored this driver's settings.
     */
    private int saves(Driver driver) {
        synchronized (server.state()) {
            return SelectionModule.settings(driver).saves;
        }
    }

    /** The check row of the settings list with this text, once the list is loaded. */
    static CheckBox row(Activity screen, String text) {
        // The found view is cast to CheckBox, so the text must be on the check box itself, not on
        // a label beside it.
        return (CheckBox) Views.await(screen.findViewById(R.id.view_recycler_view), text);
    }
}
