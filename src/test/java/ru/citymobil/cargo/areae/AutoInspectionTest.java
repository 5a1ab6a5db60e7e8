/*
 * Drives the car inspection screen against the server held by the rule. For each listed shot, the
 * row is opened in the camera screen, the photo is taken, and the result is handed back as an
 * activity result; then the whole set is sent. The second test checks that sending with shots
 * missing is refused by a toast and never reaches the server. Server state is read only inside
 * blocks synchronized on that state object.
 */
package ru.citymobil.cargo.areae;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.AutoInspectionActivity;
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity;
import stubserver.AutoInspectionModule;
import stubserver.Driver;
import stubserver.Seeds;

/** The car inspection's photos taken with the camera screen and received by the server. */
@RunWith(RobolectricTestRunner.class)
public class AutoInspectionTest {
    /**
     * Server whose state the tests log the seeded driver into and read the inspection back from.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void everyShotIsTakenAndSent() throws Exception {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = AppHarness.launch(AutoInspectionActivity.class, null);
        RecyclerView shots = screen.findViewById(R.id.view_recycler_view);
        // Waits for the first shot's row to show, so the list has loaded before rows are clicked
        // by index.
        Views.await(shots, "You at the wheel");

        // One pass per shot the server module lists, with row i clicked for shot i.
        for (int i = 0; i < AutoInspectionModule.SHOTS.size(); i++) {
            // Lays the list out again on each pass, because Robolectric creates rows only on
            // layout and the result handed back may have changed them.
            Views.layout(shots);
            shots.getChildAt(i).performClick();
            // Keeps the intent the screen started for result, so the camera's result can be
            // delivered back against it below.
            Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
            Activity camera = AppHarness.followStarted(screen);
            assertTrue(camera instanceof FotoapparatActivity);
            View preview = camera.findViewById(R.id.view_image_preview);
            // The face shot is refused while no face is found, then taken without the check.
            for (int tries = 0; preview.getVisibility() != View.VISIBLE && tries < 3; tries++) {
                // The loop stops once the preview is visible, after at most three tries; the click
                // after the loop then accepts the photo.
                camera.findViewById(R.id.view_btn_take_photo).performClick();
                // The progress view shows while a photo is processed, so waiting for it to hide
                // lets the next visibility check see the outcome.
                AppHarness.idleUntil("the photo", () -> camera.findViewById(R.id.view_progress).getVisibility() != View.VISIBLE);
            }
            camera.findViewById(R.id.view_btn_take_photo).performClick();
            assertTrue(camera.isFinishing());
            // Robolectric does not pass results between activities, so the camera's result code
            // and intent are handed to the inspection screen by hand.
            shadowOf(screen).receiveResult(asked, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
            AppHarness.idle();
        }

        screen.findViewById(R.id.view_btn_send).performClick();
        // The server's send counter reaching one marks that the upload arrived; the UI is checked
        // only afterwards.
        AppHarness.idleUntil("the photos on the server", () -> inspection(driver).sends == 1);
        // State and photo count are read under one lock so both describe the same moment.
        synchronized (server.state()) {
            assertEquals("wait", inspection(driver).state);
            assertEquals(5, inspection(driver).photos.size());
        }
        // The message box shows only after the app has the server's answer, which can come later
        // than the server recording the send.
        AppHarness.idleUntil("the waiting message", () -> screen.findViewById(R.id.view_message_box).isShown());
    }

    @Test
    public void sendingWithoutEveryShotIsRefused() {
        Driver driver = AppHarness.loginAs(server.state(), Seeds.PHONE_DRIVER);
        Activity screen = AppHarness.launch(AutoInspectionActivity.class, null);
        Views.await(screen.findViewById(R.id.view_recycler_view), "You at the wheel");
        screen.findViewById(R.id.view_btn_send).performClick();
        AppHarness.idle();
        // The toast may carry more text after the validator message, so only its start is
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.error_photo_validator_need_take_all_photos)));
        // Zero sends shows the refusal happened in the app, before any upload.
        assertEquals(0, inspection(driver).sends);
    }

    /**
     * Looks the inspection up under the server lock; callers reading several of its fields take
     * the lock again themselves.
     */
    private AutoInspectionModule.Inspection inspection(Driver driver) {
        synchronized (server.state()) {
            return AutoInspectionModule.inspection(driver);
        }
    }
}
