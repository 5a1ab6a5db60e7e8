package ru.citymobil.cargo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import stubserver.Driver;
import stubserver.JsonObject;
import stubserver.LoginModule;
import stubserver.ServerState;
import unnamed.AppConfigCache;
import unnamed.DriverStatusHolder;
import unnamed.NotificationStore;
import unnamed.Preferences;
import unnamed.RequestType;
import unnamed.ResponseParser;

/** Helpers the app's tests share: stored data, signing in without the UI, running the main looper. */
public final class AppHarness {

    /** The push token (device) a driver signed in by {@link #loginAs} is on. */
    public static final String TEST_DEVICE = "robolectric-device";

    /** The app's preference files (unnamed.Preferences: the main file and the per-login sections). */
    private static final String[] PREFERENCE_FILES = {
            "pult_preferences", "pult_session", "pult_profile", "pult_settings", "pult_orders", "pult_messages"
    };

    private AppHarness() {
    }

    /**
     * Empties every preference file of the app (the known ones and any on disk) and forgets the
     * AES key, the driver's state and the cached config, which live in memory across tests of one sandbox.
     */
    public static void clearAppData() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> names = new LinkedHashSet<>(Arrays.asList(PREFERENCE_FILES));
        names.add(context.getPackageName() + "_preferences");
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".xml")) names.add(f.getName().substring(0, f.getName().length() - 4));
            }
        }
        for (String name : names) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
        NotificationStore.clear();
        DriverStatusHolder.INSTANCE.reset(); // the work status and counters of the previous test's driver
        unnamed.OrderHolder.INSTANCE.clear(); // the previous test's orders: the same ids come back from a fresh server
        AppConfigCache.INSTANCE.reset();
        for (unnamed.CacheKey.CacheType type : unnamed.CacheKey.CacheType.values()) unnamed.Caches.CacheStore.INSTANCE.clear(type);
    }

    /**
     * Signs a driver in without the login screen: the server opens a session for the driver the
     * login names (phone, nickname or id), the app stores the server's login answer through
     * ResponseParser as after a real activation, and the login screen's flags are set
     * (PASSWORD, login type, IS_REGISTERED).
     */
    public static Driver loginAs(ServerState state, String login) {
        Driver driver;
        JsonObject answer;
        synchronized (state) {
            driver = state.findByLogin(login);
            if (driver == null) throw new IllegalArgumentException("the server has no driver " + login);
            state.openSession(driver, TEST_DEVICE);
            answer = LoginModule.loginAnswer(driver);
        }
        try {
            ResponseParser.parseResponse(RequestType.ACTIVATE_PULT, new JSONObject(answer.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        boolean byNickname = !driver.nickname.isEmpty() && driver.nickname.equalsIgnoreCase(login.trim());
        Preferences.INSTANCE.putString("PASSWORD", byNickname ? login.trim() : Driver.normalizePhone(login));
        Preferences.INSTANCE.putInt("ENTER_PREV_USED_SINGIN_TYPE_ORDINAL", byNickname ? 1 : 0);
        Preferences.INSTANCE.putBoolean("TEMP_HAS_SUCCESSFULLY_LOGIN", true);
        Preferences.INSTANCE.putBoolean("IS_REGISTERED", true);
        // The auction alert opens over any screen when the counters first come: off unless a test turns it on.
        unnamed.AlertOrdersSettings.INSTANCE.snooze(unnamed.AlertOrdersSettings.OrderType.AUCTION_ORDERS, -1);
        return driver;
    }

    /** Loads the signed-in driver's config from the server, as the app does after its login, and applies it. */
    public static void loadConfig() {
        boolean[] applied = {false};
        unnamed.AppConfig.INSTANCE.refreshSettings(() -> {
            applied[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        idleUntil("the config", () -> applied[0]);
    }

    /** Runs what is due on the (paused) main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** {@link #idleUntil(String, BooleanSupplier, long)} with 10 s. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        idleUntil(what, condition, 10_000);
    }

    /**
     * Runs the main looper until the condition holds: answers of the server arrive on OkHttp's
     * threads and reach the main looper later (RECIPE.md pitfall 9), so one idle() is not enough.
     * Fails with "Timed out waiting for <what>".
     */
    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out after " + timeoutMs + " ms waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("Interrupted while waiting for " + what);
            }
        }
    }

    /**
     * {@link #idleUntil(String, BooleanSupplier, long)} that does {@code again} (a device's repeated
     * position, the clock moved on) at once and then every {@code everyMs} while the condition does not hold.
     */
    public static void idleUntil(String what, BooleanSupplier condition, Runnable again, long everyMs, long timeoutMs) {
        long[] next = {0};
        idleUntil(what, () -> {
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + everyMs;
                again.run();
            }
            return false;
        }, timeoutMs);
    }

    /**
     * Starts an activity the way Android does: created first; one that finishes in onCreate (as
     * MainActivity does for a driver who is not signed in) is destroyed without being started,
     * any other is started, resumed and made visible. Then runs the main looper.
     */
    public static <T extends android.app.Activity> T launch(Class<T> cls, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c =
                intent == null ? org.robolectric.Robolectric.buildActivity(cls) : org.robolectric.Robolectric.buildActivity(cls, intent);
        c.create();
        if (c.get().isFinishing()) c.destroy();
        else c.start().postCreate(null).resume().visible();
        idle();
        return c.get();
    }

    /** The activity the given one starts next (after a server answer, maybe), launched as {@link #launch} does. */
    public static android.app.Activity followStarted(android.app.Activity from) throws ClassNotFoundException {
        idleUntil("the screen " + from.getClass().getSimpleName() + " opens", () -> org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() != null);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        Class<? extends android.app.Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        return launch(cls, next);
    }
}
