package ru.citymobil.cargo.orders;

import android.app.Dialog;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import ru.seltetia.android.pult.helper.LocationHelper;
import stubserver.OrdersModule;
import stubserver.ServerState;
import unnamed.Order;

/** What the order screens' tests share: the driver's position, orders as the app reads them, dialogs. */
final class OrdersTesting {
    private OrdersTesting() {
    }

    /** Puts the driver near the seeded orders (the pools need a position). */
    static void placeDriver() {
        Location l = new Location("test");
        l.setLatitude(59.9343);
        l.setLongitude(30.3351);
        LocationHelper.getInstance().setOverride(l);
    }

    /** The server's order as the app parses it from a pool answer. */
    static Order order(ServerState state, OrdersModule.Order o) throws Exception {
        synchronized (state) {
            return Order.fromJson(new JSONObject(o.toJsonForTest()));
        }
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the clickable view that shows [text] (a row or a button of a dialog or screen). */
    static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("no view shows \"" + text + "\"");
        View v = found;
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        (v == null ? found : v).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
