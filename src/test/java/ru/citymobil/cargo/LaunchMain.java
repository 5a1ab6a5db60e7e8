package ru.citymobil.cargo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import stubserver.Driver;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric outside a test report and prints what is on screen:
 *   mvn -q test-compile exec:exec@launch     (see README.md)
 * First the stand-in API server (stubs/server) is started in-process on a free port and the app is
 * pointed at it (StubServerRule); its calls and the SMS codes it sends are printed as they happen.
 * The launcher activity (MainActivity) is created through the manifest's Application (PultApp); each
 * activity it starts in turn (an unregistered driver is sent to EnterActivity) is created too, and the
 * visible texts of the last one are printed. main() hands this class to JUnitCore because Robolectric's
 * sandbox only exists inside RobolectricTestRunner.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {
    @Rule
    public final StubServerRule server = new StubServerRule();

    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchMain.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        server.state().setLog(line -> System.out.println("[server] " + line));
        System.out.println("Stand-in API server at " + server.baseUrl() + " with the drivers:");
        for (Driver d : server.state().drivers()) System.out.println("  " + d);
        Activity activity = AppHarness.launch(MainActivity.class, null);
        for (int hops = 0; hops < 5; hops++) {
            Activity next = AppHarness.followStarted(activity);
            if (next == null) break;
            activity = next;
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        System.out.println("Launched " + activity.getClass().getName());
        dump(root);
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof TextView && ((TextView) v).getHint() != null && ((TextView) v).getText().length() == 0) {
            System.out.println("  hint: " + ((TextView) v).getHint());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
