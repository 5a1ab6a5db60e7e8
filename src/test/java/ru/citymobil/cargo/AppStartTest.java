/*
 * Checks under Robolectric, with the stub server rule active, that the launcher activity hands a
 * signed-out driver to the sign-in screen. AppHarness launches MainActivity and then follows the
 * activity it started. The test then checks the tabs, the first tab's title and the visible phone
 * field and submit button.
 */
package ru.citymobil.cargo;

import android.app.Activity;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.application.PultApp;
import ru.seltetia.android.pult.ui.activity.EnterActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts from its launcher and, for a driver who is not signed in, shows the login form. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * JUnit wraps the test method in this rule, so the app talks to the in-process server for the
     * whole test.
     */
    @Rule public final StubServerRule server = new StubServerRule();

    @Test
    public void launcherSendsNewDriverToLoginForm() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PultApp);
        Activity main = AppHarness.launch(MainActivity.class, null);
        // MainActivity shows nothing itself; it is already finishing after launch, having started
        // the next screen.
        assertTrue(main.isFinishing());

        // followStarted builds the activity that main asked to start.
        Activity enter = AppHarness.followStarted(main);
        assertTrue(enter instanceof EnterActivity);
        TabLayout tabs = enter.findViewById(R.id.view_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(enter.getString(R.string.signin_by_phone), tabs.getTabAt(0).getText().toString());
        TextView phone = enter.findViewById(R.id.view_phone_number);
        assertTrue(phone.isShown());
        // The phone field is already filled in, with a leading plus, before the driver types
        // anything.
        assertTrue(phone.getText().toString().startsWith("+"));
        assertTrue(enter.findViewById(R.id.view_btn_submit).isShown());
    }
}
