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
        System.out.println("Launched " + activity.getClass().getName());
        show(activity);
        // Commands from the file -Dlaunch.commands names, one a line, read as they are appended to it
        // until "quit" (README "Start the app"); meanwhile the app runs on.
        String commands = System.getProperty("launch.commands", "");
        if (commands.isEmpty()) return;
        java.io.BufferedReader in = java.nio.file.Files.newBufferedReader(java.nio.file.Paths.get(commands));
        java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<>();
        while (true) {
            String line = in.readLine();
            if (line == null) { run(200); continue; }
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].equals("quit")) break;
            if (w[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            View root = top(activity);
            View target = w[0].equals("type") || w[0].equals("tap") ? find(root, w[0].equals("tap") ? line.trim().substring(4) : w[1]) : root;
            if (target == null) { System.out.println("no visible view " + line.trim()); continue; }
            switch (w[0]) {
                case "type": ((TextView) target).setText(w.length > 2 ? w[2] : ""); break;
                case "tap": target.performClick(); break;
                case "back": activity.onBackPressed(); break;
                case "feed": com.google.android.gms.location.FusedLocationProviderClient.feed(
                        Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "wait": run(1000 * Long.parseLong(w[1])); break;
                case "show": break;
                default: System.out.println("commands: type <id> <text> | tap <id or text> | back | feed <lat> <lon> | wait <s> | show | quit");
            }
            run(1500);
            Intent out = shadowOf(activity).peekNextStartedActivity();
            if (out != null && out.getComponent() == null) {
                shadowOf(activity).getNextStartedActivity();
                System.out.println("Outside the app: " + out);
                allowPermissions(activity);
                run(1500);
            }
            Activity next = AppHarness.followStarted(activity);
            if (next != null) { back.push(activity); activity = next; }
            while (activity.isFinishing() && !back.isEmpty()) activity = back.pop();
            System.out.println("Screen " + activity.getClass().getName());
            show(activity);
        }
    }

    /** The system's permission dialog answered "allow" (the driver grants what the screen asked for). */
    private static void allowPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        if (r == null) return;
        shadowOf(activity.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
    }

    /** Lets the app run for about ms: the main looper's clock moves on with real time. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The showing dialog's window if there is one, else the activity's. */
    private static View top(Activity activity) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    private static void show(Activity activity) {
        View root = top(activity);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        dump(root);
    }

    /** A visible view by resource id name, or else by its text. */
    private static View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() > 0 && key.equals(idName(v))) return v;
        if (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText() + (v.getId() > 0 ? "  [" + idName(v) + "]" : ""));
        }
        if (v instanceof TextView && ((TextView) v).getHint() != null && ((TextView) v).getText().length() == 0) {
            System.out.println("  hint: " + ((TextView) v).getHint() + "  [" + idName(v) + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
