package ru.citymobil.cargo.areae;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import ru.citymobil.cargo.testing.AppHarness;

/** Finding what a screen shows (lists are laid out first: Robolectric lays out only on demand). */
public final class Views {
    private Views() {
    }

    /** Lays [view] out at phone size so that lists create their rows. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The text view showing [text] under [root], null when none. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of [type] under [root], null when none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until [root] (laid out again each time) shows [text] and returns that view. */
    static TextView await(View root, String text) {
        TextView[] found = new TextView[1];
        AppHarness.idleUntil("\"" + text + "\"", () -> {
            layout(root);
            return (found[0] = text(root, text)) != null;
        });
        return found[0];
    }

    /**
     * Starts [cls] and lays it out while the server is held, so the screen's pages exist before
     * its first answer (on a phone the first frame comes long before any answer).
     */
    static <T extends Activity> T open(Object serverState, Class<T> cls) {
        synchronized (serverState) {
            T screen = AppHarness.launch(cls, null);
            layout(decor(screen));
            return screen;
        }
    }

    static View decor(Activity screen) {
        return screen.getWindow().getDecorView();
    }
}
