/*
 * Checks the geozone screen against the server. Choosing the mode at spinner position 3, drawing a
 * four-corner shape on the overlay and saving stores a zone on the server. Saving that mode with
 * no shape drawn shows a toast and sends nothing. Touches are fed to the overlay as raw motion
 * events, and the zone is read back under the server state's lock.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.GeozoneActivity;
import stubserver.Driver;
import stubserver.GeozoneModule;
import stubserver.Seeds;

/** A geozone drawn on the map and saved on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GeozoneTest {
    /**
     * Server whose state holds the driver's saved geozone.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void drawnZoneIsSavedOnTheServer() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = AppHarness.launch(GeozoneActivity.class, null);
        // The server records this spinner position as mode 2, as asserted after saving.
        selectMode(screen, 3);

        screen.findViewById(R.id.view_btn_draw).performClick();
        // The draw button opens a dialog listing drawing options; its list is laid out so its rows
        // exist before row 1 is clicked.
        Dialog options = ShadowDialog.getLatestDialog();
        RecyclerView list = options.findViewById(R.id.view_recycler_view);
        Views.layout(list);
        list.getChildAt(1).performClick();
        AppHarness.idle();
        View overlay = screen.findViewById(R.id.view_draw_overlay);
        // One down, three moves and an up give four distinct points, matching the four corners
        // asserted after saving.
        touch(overlay, MotionEvent.ACTION_DOWN, 200, 200);
        touch(overlay, MotionEvent.ACTION_MOVE, 600, 220);
        touch(overlay, MotionEvent.ACTION_MOVE, 620, 700);
        touch(overlay, MotionEvent.ACTION_MOVE, 220, 680);
        touch(overlay, MotionEvent.ACTION_UP, 220, 680);

        // Saving goes through the options menu item; the test waits for the zone to reach the
        // server, then for the screen to close.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        AppHarness.idleUntil("the zone on the server", () -> zone(driver) != null);
        assertEquals(2, zone(driver).mode);
        assertEquals(4, zone(driver).corners.size());
        AppHarness.idleUntil("the screen to close", screen::isFinishing);
    }

    @Test
    public void zoneModeWithoutAnAreaIsRefused() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = AppHarness.launch(GeozoneActivity.class, null);
        selectMode(screen, 3);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        AppHarness.idle();
        // A trailing bracketed number is stripped before comparing, so "text [2]" becomes "text".
        assertEquals(screen.getString(R.string.geozone_error_need_select_zone), ShadowToast.getTextOfLatestToast().replaceAll(" \\[\\d+]$", ""));
        // No request to the geozone endpoint shows the refusal came before any call.
        assertTrue(server.state().requests("api/geozone").isEmpty());
        assertNull(zone(driver));
    }

    /** Picks the mode at [position] of the spinner (3: work inside the zone). */
    private static void selectMode(Activity screen, int position) {
        Spinner modes = screen.findViewById(R.id.view_sp_geozones);
        // The window is laid out and idled both before and after setSelection, so the spinner
        // exists at phone size and the app has handled the new selection.
        Views.layout(Views.decor(screen));
        AppHarness.idle();
        modes.setSelection(position);
        Views.layout(Views.decor(screen));
        AppHarness.idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event goes straight to the overlay,
        // bypassing any interception by its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Returns null until a zone has been saved; read under the server lock.
     */
    private GeozoneModule.Geozone zone(Driver driver) {
        synchronized (server.state()) {
            return GeozoneModule.geozone(driver);
        }
    }
}
