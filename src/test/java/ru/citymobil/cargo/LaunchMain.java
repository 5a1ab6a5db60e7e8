/*
 * Plays both device and user around the app from one Robolectric test method. launch starts the
 * launcher activity, then reads commands line by line and hands each to command, which acts on the
 * view tree of the front window. After every action, run advances the main looper in 20 ms steps
 * and settle carries out the activity and service starts and stops the shadows recorded.
 * Activities are kept as a back stack and services keyed by class name. show lays the front window
 * out at a fixed size and prints its texts, menus, popups, map, overlays, notifications and latest
 * toast.
 */
package ru.citymobil.cargo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.firebase.messaging.RemoteMessage;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import ru.citymobil.cargo.testing.PushTokenShadow;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import stubserver.Driver;
import stubserver.OrdersModule;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric outside a test report and prints what is on screen:
 *   mvn -q test-compile exec:exec@launch [-Dlaunch.commands=FILE]     (see README.md)
 * First the stand-in API server (stubs/server) is started in-process on a free port and the app is
 * pointed at it (StubServerRule); its calls and the SMS codes it sends are printed as they happen.
 * The launcher activity (MainActivity) is created through the manifest's Application (PultApp). Then
 * this plays the device around the app: each activity the app starts is created over the one in
 * front (which pauses and stops, and comes back when the new one finishes), each service it starts
 * is created and started and is destroyed when stopped, the system's permission and overlay pages
 * answer "allow", and Firebase hands pushes to the manifest's messaging service. With each screen it
 * prints the visible texts (and view ids), the action bar's menu, an open popup (menu or window), the map's
 * content, the app's notifications and the latest toast. main() hands this class to JUnitCore because
 * Robolectric's sandbox only exists inside RobolectricTestRunner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTokenShadow.class) // the device's push token, as Play services give it
public class LaunchMain {
    /**
     * JUnit runs this rule around launch; its state() holds the drivers and orders, which launch
     * prints and the offer and auction commands change under that object's lock.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Printed for any unknown command word; command below parses the arguments of each command.
     */
    private static final String HELP = "commands: type <id or hint> <text> | tap <id, text or hint> | hold <id or text>"
            + " | pick <id> <item> | menu <title> | draw <id> <x,y> <x,y>... | maptap <lat> <lon> | back | home"
            + " | action <title> | offer <order id> | auction <price> <address> | stars <n> | push <json> | feed <lat> <lon> | wait <s> | show | quit";

    /**
     * Set first thing in launch; every later helper reaches shadows, the package manager and
     * system services through it.
     */
    private Application app;
    /** The app's activities, the one in front last. */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Service controllers keyed by class name, in start order. A second start of the same class
     * reuses the entry, so onStartCommand runs again on the same instance, while a stop removes
     * and destroys it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Goes up by one for each onStartCommand, so the first start gets id 1 and every later one a
     * new id.
     */
    private int startId;
    /**
     * The toast already printed, so show reports each toast only once even when no newer one came.
     */
    private Toast shownToast;

    /**
     * Runs launch through JUnitCore, prints each failure's trace and exits with 0 on success or 1
     * otherwise; System.exit also ends any threads still running.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchMain.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each server log line is echoed with a [server] prefix as it is written, interleaved with
        // the screen output.
        server.state().setLog(line -> System.out.println("[server] " + line));
        System.out.println("Stand-in API server at " + server.baseUrl() + " with the drivers:");
        for (Driver d : server.state().drivers()) System.out.println("  " + d);
        // The order list is read under the lock on the server state, the same lock the offer and
        // auction commands take.
        synchronized (server.state()) {
            for (OrdersModule.Order o : OrdersModule.data(server.state()).orders) {
                System.out.println("  order " + o.id + ": " + o.address + ", " + o.price);
            }
        }
        // The phone's keyguard is on, as when an offer wakes it (Robolectric's unlocked keyguard calls the
        // null dismiss callback that ConfirmOrderActivity passes, which Android allows).
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setKeyguardLocked(true);
        // The launcher intent goes through start, the same path used for activities the app starts
        // later; settle then handles whatever it started or finished at once.
        start(new Intent(app, MainActivity.class));
        settle();
        System.out.println("Launched " + front().getClass().getName());
        show();
        // Commands from the file -Dlaunch.commands names, one a line, read as they are appended to it
        // until "quit" (README "Start the app"); meanwhile the app runs on.
        String commands = System.getProperty("launch.commands", "");
        // Without the property, the run ends after the first screen and the activities and
        // services are not closed here.
        if (commands.isEmpty()) return;
        // The file is read byte by byte as a growing log, so it can be appended to while the app
        // runs.
        java.io.InputStream in = Files.newInputStream(Paths.get(commands));
        java.io.ByteArrayOutputStream pending = new java.io.ByteArrayOutputStream();
        while (true) {
            int b = in.read(); // a line counts once its end has been written
            // At the current end of the file, read returns -1; the app runs another 200 ms and
            // reading is tried again, so lines appended later are still picked up.
            if (b < 0) { run(200); continue; }
            if (b != '\n') { pending.write(b); continue; }
            // The line decodes as UTF-8 and is trimmed, which also drops a carriage return before
            // the newline.
            String line = pending.toString("UTF-8").trim();
            pending.reset();
            // quit leaves the loop so that everything started gets closed below.
            if (line.equals("quit")) break;
            if (line.isEmpty()) continue;
            System.out.println("> " + line);
            try {
                // When nothing matched, the screen is not printed again, since missing already
                // said why; otherwise the app gets about 1.5 s to react.
                if (!command(line)) continue;
                run(1500);
            } catch (RuntimeException e) {
                // A command that throws, such as one with an unparsable number or a bad cast, only
                // prints the error; the loop and the app go on.
                System.out.println("failed: " + e);
            }
            System.out.println("Screen " + front().getClass().getName());
            show();
        }
        // Going from the front back to the launcher, each activity is paused, stopped and
        // destroyed; every remaining service is destroyed afterwards.
        for (int i = activities.size() - 1; i >= 0; i--) close(activities.get(i));
        for (ServiceController<? extends Service> s : services.values()) s.destroy();
    }

    /** Carries out one command; false when it found nothing to act on (said so already). */
    private boolean command(String line) throws Exception {
        // Splits into at most three parts: the command word, a first argument and the unsplit
        // rest. Example: "maptap 55.75 37.61" gives w[1] = 55.75 and w[2] = 37.61, and "draw id
        // 1,1 5,5" keeps both points in w[2]. rest is everything after the command word.
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        // Commands search the showing dialog when there is one, else the front activity; tap also
        // looks in popups and overlays.
        View root = top();
        switch (w[0]) {
            case "type": {
                // keyed lets the view key span several words. Example: "type Comment fragile box"
                // finds a view whose text or hint is "Comment" and sets "fragile box". A view that
                // is not a TextView throws on the cast, and the error is printed.
                Map.Entry<View, String> key = keyed(root, rest);
                if (key == null) return missing(line);
                ((TextView) key.getKey()).setText(key.getValue());
                return true;
            }
            case "tap": {
                // A showing popup menu comes first: a visible item whose title matches, ignoring
                // case, is dismissed and its click listener called directly.
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                if (popup != null && shadowOf(popup).isShowing()) {
                    MenuItem item = item(popup.getMenu(), rest);
                    if (item != null) {
                        popup.dismiss();
                        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                        return true;
                    }
                }
                // Otherwise the view is searched for in an open popup window, then the front
                // window, then each overlay, and the first hit wins.
                PopupWindow window = popupWindow();
                View v = window == null ? null : find(window.getContentView(), rest);
                if (v == null) v = find(root, rest);
                for (View overlay : overlays()) if (v == null) v = find(overlay, rest);
                if (v == null) return missing(line);
                // row climbs to the view directly inside the nearest AdapterView, or to the top of
                // the tree when there is none.
                View row = v;
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                // A view that is not clickable inside a list row is clicked as an item, so the
                // list's item listener gets the row's position and id; anything else gets
                // performClick.
                if (!v.isClickable() && row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                } else {
                    v.performClick();
                }
                return true;
            }
            case "hold": {
                // Only the front window or dialog is searched here, not popups or overlays.
                View v = find(root, rest);
                if (v == null) return missing(line);
                v.performLongClick();
                return true;
            }
            case "pick": {
                Map.Entry<View, String> key = keyed(root, rest);
                if (key == null || !(key.getKey() instanceof AdapterView)) return missing(line);
                AdapterView<?> list = (AdapterView<?>) key.getKey();
                Adapter adapter = list.getAdapter();
                // Each adapter row is built fresh with getView(i, null, list), and its texts are
                // checked for exactly the item text; the first matching position is selected.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (texts(adapter.getView(i, null, list)).contains(key.getValue())) {
                        list.setSelection(i);
                        // The tree is laid out again so that the new selection is measured and
                        // drawn before show reads it.
                        layout(root);
                        return true;
                    }
                }
                return missing(line);
            }
            case "menu": {
                Menu menu = optionsMenu();
                MenuItem item = menu == null ? null : item(menu, rest);
                if (item == null) return missing(line);
                // The item goes to the activity as an options-panel selection, the route a tap on
                // the action bar takes, so the activity's and its fragments' item handlers see it.
                front().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                return true;
            }
            case "draw": {
                View v = find(root, w[1]);
                if (v == null || w.length < 3) return missing(line);
                String[] points = w[2].split("\\s+");
                // Each point is "x,y" in the view's pixels, and events are 50 ms apart from one
                // down time. Example: three points give a down at 0 ms, moves at 50 and 100 ms,
                // and an up at 100 ms; a single point sends only the down.
                long down = SystemClock.uptimeMillis();
                for (int i = 0; i < points.length; i++) {
                    String[] xy = points[i].split(",");
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                    v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                    // the finger moves to each later point, and lifts at the last one
                    if (i > 0 && i == points.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0));
                }
                return true;
            }
            case "maptap": {
                GoogleMap map = map(root);
                if (map == null) return missing(line);
                // Latitude first, then longitude; the click goes to the model of the first visible
                // MapView in the front window or dialog.
                map.performMapClick(new LatLng(Double.parseDouble(w[1]), Double.parseDouble(w[2])));
                return true;
            }
            case "back": {
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                Dialog dialog = dialog();
                // A showing popup menu is dismissed first, else the front dialog handles back,
                // else the front activity.
                if (popup != null && shadowOf(popup).isShowing()) popup.dismiss();
                else if (dialog != null) dialog.onBackPressed();
                else front().onBackPressed();
                return true;
            }
            case "home":
                // The front activity is paused and then stopped, as when the driver goes to the
                // home screen; it stays in the stack.
                pause(activities.get(activities.size() - 1));
                return true;
            case "action":
                // missing runs only when action found nothing, and it returns false, so the screen
                // is not printed.
                return action(rest) || missing(line);
            case "offer": {
                String json;
                synchronized (server.state()) {
                    // The order id must parse as a long, otherwise the command fails and its error
                    // is printed.
                    OrdersModule.Order order = OrdersModule.data(server.state()).find(Long.parseLong(w[1]));
                    Driver driver = null;
                    for (Driver d : server.state().drivers()) {
                        // The driver chosen is the signed-in one with the largest signedInAt, the
                        // one who signed in last.
                        if (d.signedIn && (driver == null || d.signedInAt > driver.signedInAt)) driver = d;
                    }
                    if (order == null || driver == null) return missing(line);
                    json = OrdersModule.data(server.state()).offer(order, driver).toString();
                }
                // The push goes out only after the lock is released, wrapped as a new_order
                // command carrying the order JSON.
                push("{\"type\":\"new_order\",\"order\":" + json + "}");
                return true;
            }
            case "auction": {
                String[] priceAndAddress = rest.split("\\s+", 2);
                if (priceAndAddress.length < 2) return missing(line);
                synchronized (server.state()) {
                    List<OrdersModule.AuctionOrder> auction = OrdersModule.data(server.state()).auction;
                    int price = Integer.parseInt(priceAndAddress[0]);
                    // The new order goes only into the server's auction list. Ids count from its
                    // size: with two orders already there, the new one is A-3. The time passed is
                    // the server's now plus 600 000 ms, 10 minutes.
                    auction.add(new OrdersModule.AuctionOrder("A-" + (auction.size() + 1), price, price,
                            server.state().now() + 600_000, priceAndAddress[1]));
                }
                return true;
            }
            case "stars": {
                android.widget.RatingBar bar = first(root, android.widget.RatingBar.class);
                if (bar == null) return missing(line);
                // One move of the driver's finger from no star to the nth.
                bar.setRating(0f);
                int increment = bar.getKeyProgressIncrement();
                // Progress units are stars divided by the step size, so one DPAD_RIGHT press moves
                // straight from 0 to n. Example: 4 stars with a step of 0.5 gives an increment of
                // 8. The old increment is restored afterwards.
                bar.setKeyProgressIncrement(Math.round(Integer.parseInt(w[1]) / bar.getStepSize()));
                bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                bar.setKeyProgressIncrement(increment);
                return true;
            }
            case "push":
                // The rest of the line is the JSON, taken as is.
                push(rest);
                return true;
            case "feed":
                // Latitude first, then longitude, handed to the location client's feed method.
                com.google.android.gms.location.FusedLocationProviderClient.feed(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                return true;
            case "wait":
                // wait takes whole seconds: "wait 3" runs the app for 3000 ms.
                run(1000 * Long.parseLong(w[1]));
                return true;
            case "show":
                // show acts on nothing; returning true makes the loop print the screen.
                return true;
            default:
                System.out.println(HELP);
                return false;
        }
    }

    /**
     * Always returns false, so callers can return its result directly.
     */
    private static boolean missing(String line) {
        System.out.println("no visible view or item for: " + line);
        return false;
    }

    /** A command push as Firebase delivers it: a data message to the manifest's messaging service. */
    private void push(String json) throws Exception {
        // The messaging service is found the way the platform would find it, by resolving the
        // MESSAGING_EVENT intent in the app's package; the first match is used, and none at all
        // throws.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentServices(event, 0).get(0);
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        Bundle data = new Bundle();
        // The JSON travels URL-encoded in UTF-8 under the data key "command".
        data.putString("command", URLEncoder.encode(json, "utf-8"));
        // A fresh service instance per push: created, handed the message directly, then destroyed.
        ServiceController<? extends Service> messaging = Robolectric.buildService(cls, event).create();
        ((com.google.firebase.messaging.FirebaseMessagingService) messaging.get()).onMessageReceived(new RemoteMessage(data));
        messaging.destroy();
    }

    /** Presses a button of one of the app's notifications, or else the notification itself, by its text. */
    private boolean action(String title) throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // First pass: a clickable button, found by text in any notification's custom view, is
        // clicked.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            View view = notificationView(n);
            View button = view == null ? null : find(view, title);
            if (button != null && button != view && button.hasOnClickListeners()) { // a button; a text of the notification is not one
                button.performClick();
                return true;
            }
        }
        // Second pass: the first notification whose texts contain the title exactly, and which has
        // a content intent, has that intent sent.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (notificationTexts(n).contains(title) && n.contentIntent != null) {
                n.contentIntent.send();
                return true;
            }
        }
        return false;
    }

    /** The notification's custom (big) view as the shade shows it, or null. */
    private View notificationView(Notification n) {
        RemoteViews rv = n.bigContentView != null ? n.bigContentView : n.contentView;
        if (rv == null) return null;
        // apply inflates the remote views into real views against the app, with a throwaway
        // FrameLayout as parent, so find and texts can walk them once laid out.
        View v = rv.apply(app, new FrameLayout(app));
        layout(v);
        return v;
    }

    private List<String> notificationTexts(Notification n) {
        View view = notificationView(n);
        // Texts from the custom view come first, then the title and text from the extras, then
        // each action's title.
        List<String> texts = view == null ? new ArrayList<>() : texts(view);
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title != null) texts.add(title.toString());
        if (text != null) texts.add(text.toString());
        if (n.actions != null) for (Notification.Action a : n.actions) texts.add(a.title.toString());
        return texts;
    }

    // ------------------------------------------------------------------ the device around the app

    /** Lets the app run for about ms (the main looper's clock moves on with real time), playing the system's part. */
    private void run(long ms) throws Exception {
        // Works in 20 ms steps: the looper's clock moves 20 ms and the thread sleeps 20 ms, so
        // work off the main thread keeps pace. settle runs every tenth step (t = 0, 200, 400…) and
        // once more at the end. Example: run(1500) makes 75 steps and 9 settles.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            if (t % 200 == 0) settle();
        }
        settle();
    }

    /** Starts, stops and finishes what the app asked for since the last look, as Android does. */
    private void settle() throws Exception {
        // Up to 10 rounds, because handling one start can cause more, for example an activity that
        // starts another and finishes during creation. It returns after the first round in which
        // nothing moved; between rounds, the main looper runs what is due.
        for (int round = 0; round < 10; round++) {
            boolean moved = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                moved = true;
                String name = next.getComponent().getClassName();
                ServiceController<? extends Service> s = services.get(name);
                if (s == null) {
                    s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create();
                    services.put(name, s);
                }
                // Each started intent reaches onStartCommand of the service of its class, which is
                // created on its first start and reused afterwards.
                s.get().onStartCommand(next, 0, ++startId);
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service that is not tracked is ignored and does not count as
                // movement.
                ServiceController<? extends Service> s = services.remove(next.getComponent().getClassName());
                if (s != null) { s.destroy(); moved = true; }
            }
            // Iterates over a copy of the keys because entries are removed in the loop; a service
            // that stopped itself is destroyed.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) { services.remove(name).destroy(); moved = true; }
            }
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                moved = true;
                // An intent without a component, or one for another package, is a system page and
                // goes to outside; all others are the app's own activities.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) outside(next);
                else start(next);
            }
            // Going from the front back, every finishing activity is removed through finish, which
            // resumes the one behind when needed.
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).get().isFinishing()) { finish(i); moved = true; }
            }
            if (!moved) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A new activity of the app comes to the front over the one there. With FLAG_ACTIVITY_CLEAR_TOP the ones over an
     * instance of it go, and that instance too unless FLAG_ACTIVITY_SINGLE_TOP hands it the intent, as Android does.
     */
    private void start(Intent intent) throws Exception {
        // The class comes from the component name, so only explicit intents for the app's own
        // activities come here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int existing = -1;
        // existing ends as the highest index holding an activity of the same class, the instance
        // nearest the front, or -1.
        for (int i = 0; i < activities.size(); i++) if (activities.get(i).get().getClass() == cls) existing = i;
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // With CLEAR_TOP, every activity above that instance is closed, front first. Example: with
        // the stack Main, List, Card, Map, a CLEAR_TOP start of List closes Map and then Card.
        if (existing >= 0 && clearTop) while (activities.size() > existing + 1) close(activities.remove(activities.size() - 1));
        // If that instance is now in front and SINGLE_TOP is set, it receives the intent through
        // onNewIntent and resumes; no new activity is built.
        if (existing == activities.size() - 1 && existing >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            activities.get(existing).newIntent(intent);
            resume(activities.get(existing));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // Otherwise CLEAR_TOP also closes the old instance itself, and a new one takes its place
        // at the front.
        if (existing >= 0 && clearTop) close(activities.remove(existing));
        ActivityController<? extends Activity> behind = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        // The activity behind is paused before the new one is created.
        if (behind != null && state(behind) == Lifecycle.State.RESUMED) behind.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        activities.add(c);
        // An activity that finished during onCreate is neither started nor resumed; settle removes
        // it on its next look.
        if (!c.get().isFinishing()) c.start().postCreate(null).resume().visible();
        // The one behind stops unless it still shows around a dialog or see-through window.
        android.content.res.TypedArray window = c.get().getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        // Both attributes default to false when the theme does not set them, so an ordinary
        // full-screen activity stops the one behind it.
        if (behind != null && !window.getBoolean(0, false) && !window.getBoolean(1, false)) pause(behind);
        window.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity at index i finished: it goes, its result reaches the one behind, which comes back. */
    private void finish(int i) {
        // The shadow is taken before close, and the result code and data are read from it
        // afterwards.
        ActivityController<? extends Activity> c = activities.remove(i);
        ShadowActivity finished = shadowOf(c.get());
        close(c);
        // Only a front activity passes on its result and resumes the one behind: with three
        // activities, when index 2 finishes, the size drops to 2, so i equals the size and index 1
        // comes back. An activity finishing lower in the stack just goes.
        if (i == activities.size() && !activities.isEmpty()) {
            Activity behind = activities.get(i - 1).get();
            try {
                // receiveResult matches the result to a request by the finished activity's intent,
                // and throws when the one behind did not start it for a result.
                shadowOf(behind).receiveResult(c.get().getIntent(), finished.getResultCode(), finished.getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // the finished one was not started for a result by the one behind
            }
            resume(activities.get(i - 1));
        }
    }

    /** The system's page (outside the app) answers as a driver who allows what the app asks for, then he comes back. */
    private void outside(Intent intent) {
        System.out.println("Outside the app: " + intent);
        ActivityController<? extends Activity> front = activities.get(activities.size() - 1);
        // The front activity pauses and stops as if the system page covered it.
        pause(front);
        // The overlay settings page leaves the app allowed to draw over other apps.
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(intent.getAction())) ShadowSettings.setCanDrawOverlays(true);
        ShadowActivity.PermissionsRequest r = shadowOf(front.get()).getLastRequestedPermission();
        // For a permission request page, the last requested permissions are all granted; new
        // int[n] is all zeros, which is PERMISSION_GRANTED for each.
        if (r != null && intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            shadowOf(app).grantPermissions(r.requestedPermissions);
            front.get().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        }
        Intent data = null;
        if (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction())) {
            data = new Intent().setData(galleryPhoto()); // the driver picks a photo from his gallery
        }
        try {
            // Every system page answers RESULT_OK, with the photo's data for a pick and null data
            // otherwise.
            shadowOf(front.get()).receiveResult(intent, Activity.RESULT_OK, data);
        } catch (RuntimeException notStartedForResult) {
            // started without asking for a result
        }
        resume(front);
    }

    /** A photo on the device (a plain picture). */
    private android.net.Uri galleryPhoto() {
        // The same cache file is rewritten on every pick with a 64 by 64 image of one colour; a
        // write failure becomes an IllegalStateException, which the command loop prints.
        java.io.File file = new java.io.File(app.getCacheDir(), "gallery-photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return android.net.Uri.fromFile(file);
    }

    private static Lifecycle.State state(ActivityController<? extends Activity> c) {
        // Activities that are not LifecycleOwners always count as RESUMED, so pause only calls
        // onPause on them and resume does nothing.
        return c.get() instanceof LifecycleOwner ? ((LifecycleOwner) c.get()).getLifecycle().getCurrentState() : Lifecycle.State.RESUMED;
    }

    private static void pause(ActivityController<? extends Activity> c) {
        // Steps down one state at a time: a RESUMED activity is paused, which makes it STARTED,
        // and is then stopped; a STARTED one is only stopped; a CREATED one is left alone.
        if (state(c) == Lifecycle.State.RESUMED) c.pause();
        if (state(c) == Lifecycle.State.STARTED) c.stop();
    }

    private static void resume(ActivityController<? extends Activity> c) {
        // Climbs from CREATED through restart to STARTED and then resumes; a finishing activity is
        // not restarted.
        if (state(c) == Lifecycle.State.CREATED && !c.get().isFinishing()) c.restart();
        if (state(c) == Lifecycle.State.CREATED && !c.get().isFinishing()) c.start();
        if (state(c) == Lifecycle.State.STARTED) c.resume();
    }

    private static void close(ActivityController<? extends Activity> c) {
        // The activity is paused and stopped first, then destroyed, unless it is already
        // destroyed.
        pause(c);
        if (!c.get().isDestroyed()) c.destroy();
    }

    private Activity front() {
        // Throws when the stack is empty, for example when the last activity has finished.
        return activities.get(activities.size() - 1).get();
    }

    // ------------------------------------------------------------------ what is on screen

    /** The dialog in front if one shows, else null. */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Latest first: the last dialog in the shown list that is still showing counts as the
        // front one.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The showing dialog's window if there is one, else the activity's. */
    private View top() {
        Dialog d = dialog();
        // A showing dialog covers the activity, so commands and output go to its window.
        return d != null ? d.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    /** The front activity's action-bar menu as the bar holds it (its own items and its fragments'). */
    private Menu optionsMenu() {
        // Only the front activity's tree is searched, not a dialog's; the first visible
        // ActionMenuView holds the action-bar items.
        androidx.appcompat.widget.ActionMenuView bar = first(front().getWindow().getDecorView(), androidx.appcompat.widget.ActionMenuView.class);
        return bar == null ? null : bar.getMenu();
    }

    /** The first visible view of that class in the tree, or null. */
    private static <T extends View> T first(View v, Class<T> cls) {
        // A view that is not VISIBLE hides its whole subtree; the search is depth first in child
        // order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            // Titles are trimmed and compared ignoring case; hidden and untitled items never
            // match.
            if (m.isVisible() && m.getTitle() != null && m.getTitle().toString().trim().equalsIgnoreCase(title)) return m;
        }
        return null;
    }

    private static String titles(Menu menu) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Joins the visible titled items with " | ", for example "Help | Settings"; the result
            // is empty when there are none.
            if (menu.getItem(i).isVisible() && menu.getItem(i).getTitle() != null) s.append(s.length() == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
        }
        return s.toString();
    }

    private static void layout(View root) {
        // Measures the tree at exactly 720 by 1280 pixels and places it at the origin, so views
        // have sizes before they are printed or touched.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private void show() {
        View root = top();
        layout(root);
        dump(root);
        Menu menu = optionsMenu();
        // The menu line appears only when at least one item is visible.
        if (menu != null && !titles(menu).isEmpty()) System.out.println("  menu: " + titles(menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        if (popup != null && shadowOf(popup).isShowing()) System.out.println("  popup: " + titles(popup.getMenu()));
        PopupWindow window = popupWindow();
        if (window != null) {
            System.out.println("  popup window:");
            // The popup's whole window is laid out from its root view, then only its content is
            // printed.
            layout(window.getContentView().getRootView());
            dump(window.getContentView());
        }
        // The map is looked for in the front activity even while a dialog shows.
        GoogleMap map = map(front().getWindow().getDecorView());
        if (map != null) showMap(map);
        for (View overlay : overlays()) System.out.println("  over other apps: " + String.join(" | ", texts(overlay)));
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("  notification: " + String.join(" | ", notificationTexts(n)));
        }
        // A toast is printed only when it differs from the one printed last time.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
            shownToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The popup window the app shows (PopupWindow), or null. */
    private PopupWindow popupWindow() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // Only the latest popup window counts, and only while it is showing.
        return window != null && window.isShowing() ? window : null;
    }

    /** The windows the app draws over other apps (TYPE_APPLICATION_OVERLAY), shown whoever is in front. */
    private List<View> overlays() {
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.view.WindowManager.class));
        List<View> out = new ArrayList<>();
        for (View v : windows.getViews()) {
            // Only views still attached whose window type is TYPE_APPLICATION_OVERLAY are kept;
            // tap searches them and show prints them, whichever activity is in front.
            if (v.isAttachedToWindow() && v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) out.add(v);
        }
        return out;
    }

    /** The visible map's model (the map stand-in draws nothing), or null. */
    private static GoogleMap map(View v) {
        MapView view = first(v, MapView.class);
        // A hidden MapView, or none at all, gives null, so maptap fails and no map is printed.
        return view == null ? null : view.getMapForTest();
    }

    private static void showMap(GoogleMap map) {
        CameraPosition camera = map.getCameraPosition();
        System.out.printf("  map: camera %.5f, %.5f zoom %.1f%n", camera.target.latitude, camera.target.longitude, camera.zoom);
        for (Marker m : map.getAddedMarkers()) {
            if (m.isRemoved() || !m.isVisible()) continue;
            Object tag = m.getTag();
            String name = tag == null ? "" : "  " + tag.getClass().getSimpleName();
            // A tag with its own toString adds that text after its class name; one with the
            // default class@hash form prints only the class name.
            if (tag != null && !String.valueOf(tag).startsWith(tag.getClass().getName() + "@")) name += ": " + tag;
            System.out.printf("    marker %.5f, %.5f%s%n", m.getPosition().latitude, m.getPosition().longitude, name);
        }
        // A TreeMap keeps the kinds in sorted order; polygons are counted by fill colour in eight
        // hex digits and tile layers by provider class, so three polygons of one colour print as
        // one "3 x polygon" line.
        Map<String, Integer> kinds = new TreeMap<>();
        for (Polygon p : map.getAddedPolygons()) kinds.merge(String.format("polygon #%08X", p.getFillColor()), 1, Integer::sum);
        for (TileOverlay t : map.getAddedTileOverlays()) kinds.merge("tile layer " + t.getTileProvider().getClass().getSimpleName(), 1, Integer::sum);
        kinds.forEach((kind, count) -> System.out.println("    " + count + " x " + kind));
    }

    /** A visible view by resource id name, or else by its text or hint (the same case first). */
    private static View find(View v, String key) {
        // An exact-case match anywhere in the tree wins over a case-insensitive one: "OK" prefers
        // a view reading "OK" over an earlier "Ok".
        View exact = find(v, key, true);
        return exact != null ? exact : find(v, key, false);
    }

    /** The view that the longest start of the words names (as find does) and the words after it, or null. */
    private static Map.Entry<View, String> keyed(View root, String words) {
        // Tries the whole string, then drops the last word each time, end moving to the space
        // before it. For "Comment fragile box" it tries all three words, then "Comment fragile",
        // then "Comment". A match on the whole string leaves an empty text, so "type Comment"
        // clears the field. Empty words give null.
        for (int end = words.length(); end > 0; end = words.lastIndexOf(' ', end - 1)) {
            View v = find(root, words.substring(0, end).trim());
            if (v != null) return new java.util.AbstractMap.SimpleEntry<>(v, words.substring(end).trim());
        }
        return null;
    }

    private static View find(View v, String key, boolean sameCase) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Resource id names match exactly in both passes; views without an id, which is -1, are
        // skipped.
        if (v.getId() > 0 && key.equals(idName(v))) return v;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (sameCase ? key.equals(text) : key.equalsIgnoreCase(text)) {
                View c = v;
                while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof android.widget.AbsListView)) c = (View) c.getParent();
                return c.isClickable() ? c : v;
            }
            // Hints always match ignoring case, even in the exact-case pass.
            if (t.getHint() != null && key.equalsIgnoreCase(t.getHint().toString().trim())) return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key, sameCase);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        // Collects the non-empty texts of visible text views, depth first; an invisible parent
        // hides all of its children's texts.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private static String idName(View v) {
        try {
            // Ids that are not in the app's resources give an empty string, which matches no key
            // in find.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A text view prints when it has text, or when it is a compound button with an id, so an
        // unlabelled check box still shows its [x] or [ ] state.
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || v instanceof android.widget.CompoundButton && v.getId() > 0)) {
            String state = v instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) v).isChecked() ? "[x] " : "[ ] ") : "";
            // (off) marks a disabled view.
            if (!v.isEnabled()) state += "(off) ";
            System.out.println("  text: " + state + ((TextView) v).getText() + (v.getId() > 0 ? "  [" + idName(v) + "]" : ""));
        }
        if (v instanceof AdapterView && v.getId() > 0) System.out.println("  list: [" + idName(v) + "]");
        if (v instanceof android.widget.RatingBar) System.out.println("  stars: " + (int) ((android.widget.RatingBar) v).getRating() + " of " + ((android.widget.RatingBar) v).getNumStars());
        // A clickable non-text view with an id and no text inside, such as an icon button, prints
        // under its id name.
        if (!(v instanceof TextView) && v.isClickable() && v.getId() > 0 && texts(v).isEmpty()) System.out.println("  button: [" + idName(v) + "]");
        // A hint prints only while the field is empty, with its id name so it can be typed into.
        if (v instanceof TextView && ((TextView) v).getHint() != null && ((TextView) v).getText().length() == 0) {
            System.out.println("  hint: " + ((TextView) v).getHint() + "  [" + idName(v) + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
