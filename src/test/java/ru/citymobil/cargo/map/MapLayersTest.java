/*
 * Checks the map tab's layer picker under Robolectric against the server state of StubServerRule
 * and a location client that the tests reset and feed with positions. Before each test the
 * driver's profile status is set to order selection, the app is signed in through MapTabTest's
 * helpers, and a position is fed; the test then waits for the car marker. After each test,
 * MapTabTest's stopService runs. A test picks a layer through the layers button and the row tagged
 * with that MapLayer. It then reads what the layer drew from the map's markers, polygons and tile
 * overlays, from the presenter's coefficients cache or from the screen's text views.
 */
package ru.citymobil.cargo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import ru.citymobil.cargo.R;
import ru.citymobil.cargo.testing.AppHarness;
import ru.citymobil.cargo.testing.StubServerRule;
import ru.seltetia.android.pult.mvp.presenter.layers.LayerCoefficientsPresenter;
import ru.seltetia.android.pult.ui.activity.DriversQueueDetailingActivity;
import ru.seltetia.android.pult.ui.activity.MainActivity;
import ru.seltetia.android.pult.ui.fragment.layers.LayerCoefficientsFragment;
import ru.seltetia.android.pult.ui.fragment.layers.LayerPoolOpenOrdersFragment;
import stubserver.Driver;
import stubserver.ProfileModule;
import unnamed.CarClassStats;
import unnamed.ClusterTag;
import unnamed.DriverTag;
import unnamed.GeoPoint;
import unnamed.Hexo;
import unnamed.GeoPoints;
import unnamed.ILSOrderTag;
import unnamed.LocatedAddress;
import unnamed.MapLayer;
import unnamed.OpenOrderTag;
import unnamed.OrderIdHolder;

/** Each layer of the layer picker draws the server's data; the drivers-queue card. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
    @Rule public final StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void openMap() {
        FusedLocationProviderClient.reset();
        // The status is changed under the state's monitor, before sign-in, so the app's first
        // profile load already sees it.
        synchronized (server.state()) {
            ProfileModule.profile(server.state().findByLogin("79991234567")).status = ProfileModule.STATUS_SELECTION_ORDER;
        }
        main = MapTabTest.signedInMain(server, app);
        // The fed position is what puts the car marker on the map, and the setup waits for that
        // marker.
        FusedLocationProviderClient.feed(59.9300, 30.3100);
        AppHarness.idleUntil("the car", () -> MapTabTest.car(map()) != null);
    }

    @After
    public void stopService() {
        new MapTabTest().stopService();
    }

    @Test
    public void coefficientsLayerDecodesAndDrawsTheServersHexagons() {
        choose(MapLayer.COEFFICIENT);
        // Class 3 is the driver's own class, as the open orders test also uses; the wait needs the
        // cache entry for it and both of its hexagons.
        AppHarness.idleUntil("the hexagons", () -> stats(3) != null && stats(3).getHexos().size() == 2);
        Hexo first = stats(3).getHexos().get(0);
        assertEquals(1.5, first.getCoefficient(), 1e-9);
        assertEquals(59.94, first.getCenter().getLatitude(), 1e-6);
        // Six vertices per hexagon, the first of them at 59.94, the same latitude as the centre.
        assertEquals(6, first.getVertices().size());
        assertEquals(59.94, first.getVertices().get(0).getLatitude(), 1e-6);
        assertEquals(100, stats(3).getHexos().get(1).getFixPrice());
        AppHarness.idleUntil("the tile overlay", () -> !map().getAddedTileOverlays().isEmpty());
        // The legend's maximum must read 1.5, the first hexagon's coefficient.
        AppHarness.idleUntil("the legend", () -> "1.5".equals(text(R.id.view_tv_max_k)));

        // a run whose only limit is its coefficient still shows the row of limits
        ((LayerCoefficientsFragment) layer(MapLayer.COEFFICIENT)).showCoefficientLimits(1.5, 0, 0, 0.0, 0);
        // The row stays visible while its fixed-price part is gone, because that limit is passed
        // as 0.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_max_row).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_tv_max_fix).getVisibility());
    }

    @Test
    public void ordersLayerShowsTheOrderDensity() {
        choose(MapLayer.ORDERS);
        // Three orders in all, one of them in the second hexagon.
        AppHarness.idleUntil("the order count", () -> "3".equals(text(R.id.view_tv_order_count)));
        assertEquals(1, stats(3).getHexos().get(1).getOrders());
    }

    @Test
    public void gasStationsLayerMarksTheStations() {
        choose(MapLayer.VERVEX_GAZ_STATIONS);
        // One marker, or one point inside a cluster, for each station address in GeoPoints.
        AppHarness.idleUntil("the stations", () -> shown(LocatedAddress.class).size() == GeoPoints.INSTANCE.getAddressPoints().size());
    }

    @Test
    public void minimalkasLayerDrawsTheZones() {
        choose(MapLayer.MINIMALKI);
        // One zone, a triangle whose second point lies at longitude 30.34.
        AppHarness.idleUntil("the zone", () -> map().getAddedPolygons().size() == 1);
        Polygon zone = map().getAddedPolygons().get(0);
        assertEquals(3, zone.getPoints().size());
        assertEquals(30.34, zone.getPoints().get(1).longitude, 1e-6);
    }

    @Test
    public void driversMapShowsOtherDriversAndTheClassFilterGoesToTheServer() {
        choose(MapLayer.DRIVERS_MAP);
        AppHarness.idleUntil("the van nearby", () -> shown(DriverTag.class).size() == 1);
        assertEquals(59.94, shown(DriverTag.class).get(0).latitude, 1e-6);

        main.findViewById(R.id.view_btn_filter).performClick();
        AppHarness.idle();
        RecyclerView classes = ShadowDialog.getLatestDialog().findViewById(R.id.view_recycler_view);
        // The dialog's list is measured and laid out by hand so that its rows exist and can be
        // clicked.
        classes.measure(0, 0);
        classes.layout(0, 0, 1000, 200);
        classes.getChildAt(0).performClick(); // all classes
        AppHarness.idleUntil("every class", () -> shown(DriverTag.class).size() == 2);
        // After the "all classes" choice a second driver is drawn, and the last drivers-map
        // request carries the type_auto_id shown here.
        assertEquals("-405", MapTabTest.last(server, "api/drivers_map").params.get("type_auto_id"));
    }

    @Test
    public void hotOrdersLayerShowsTheIlsPool() {
        choose(MapLayer.HOT_ORDERS);
        AppHarness.idleUntil("the ILS order", () -> shown(ILSOrderTag.class).size() == 1);
        assertEquals(59.9298, shown(ILSOrderTag.class).get(0).latitude, 1e-6);
    }

    @Test
    public void openOrdersLayerShowsTheOpenPool() {
        Driver driver = server.state().findByLogin("79991234567");
        server.state().closeSession(driver); // the open pool is answered with an error
        choose(MapLayer.OPEN_ORDERS);
        // The failed load must end in a retry prompt, with the progress indicator gone.
        AppHarness.idleUntil("the retry prompt", () -> retry() != null);
        assertEquals(View.GONE, main.findViewById(R.id.view_progress).getVisibility());
        server.state().openSession(driver, AppHarness.TEST_DEVICE);
        // With the session open again, retry reloads the pool and all three open orders are drawn.
        retry().performClick();
        AppHarness.idleUntil("the open orders", () -> shown(OpenOrderTag.class).size() == 3);

        // the class picker's choice, here the driver's own class 3: only Sadovaya is of that class
        ((LayerPoolOpenOrdersFragment) layer(MapLayer.OPEN_ORDERS)).presenter.setFilterType(3);
        AppHarness.idleUntil("the orders of class 3", () -> shown(OpenOrderTag.class).size() == 1);
    }

    @Test
    public void preOrdersLayerShowsThePreOrders() {
        choose(MapLayer.PRE_ORDERS);
        AppHarness.idleUntil("the pre-order", () -> shown(OrderIdHolder.class).size() == 1);
        assertEquals(59.8003, shown(OrderIdHolder.class).get(0).latitude, 1e-6);
    }

    @Test
    public void queueCardShowsTheDriversPlace() {
        MapTabTest.sendPosition(server, 59.8004, 30.2626); // in the airport zone
        // the service asks for the queue every 30 s, when no earlier ask is waiting
        AppHarness.idleUntil("the queue card", () -> main.findViewById(R.id.view_tv_queue_title) != null,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)), 1000, 10_000);
        // The card's list is looked up inside the map overlay container, since other lists on the
        // screen use the same view_recycler_view id.
        RecyclerView places = main.findViewById(R.id.view_container_map_overlay).findViewById(R.id.view_recycler_view);
        AppHarness.idleUntil("the place", () -> places.getChildCount() == 1);
        // The place row's text must end with "2 of 2".
        assertTrue(((TextView) places.getChildAt(0)).getText().toString().endsWith("2 of 2"));
        assertEquals(main.getString(R.string.queue_to, "Pulkovo"), text(R.id.view_tv_queue_title));

        // Clicking the place only records an intent, so its target component is checked against
        // the queue detail screen.
        places.getChildAt(0).performClick();
        assertEquals(DriversQueueDetailingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private void choose(MapLayer layer) {
        main.findViewById(R.id.view_btn_layers).performClick();
        AppHarness.idle();
        // Each row of the layer list carries its MapLayer as the view tag, so the row is found by
        // tag anywhere under the main window.
        View row = main.getWindow().getDecorView().findViewWithTag(layer);
        row.performClick();
        AppHarness.idle();
    }

    /** The fragment of the chosen layer on the map tab. */
    private Fragment layer(MapLayer layer) {
        // Layer fragments are children of the map tab's fragment, each tagged with its MapLayer's
        // name.
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.Tab.MAP.name())
                .getChildFragmentManager().findFragmentByTag(layer.name());
    }

    /** The "Retry" button of the shown prompt of a failed load, null when none. */
    private View retry() {
        // The shown-dialog list can hold dismissed dialogs, so only a dialog still showing with a
        // view bearing the retry text counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.message_box_action_retry), View.FIND_VIEWS_WITH_TEXT);
            if (d.isShowing() && !found.isEmpty()) return found.get(0);
        }
        return null;
    }

    private GoogleMap map() {
        return MapTabTest.map(main);
    }

    private String text(int id) {
        TextView view = main.findViewById(id);
        // Unlike ChatTest's text helper, a missing view gives null here and a hidden view still
        // gives its text.
        return view == null ? null : view.getText().toString();
    }

    private CarClassStats stats(int classId) {
        // The cache sits in the presenter's companion object and is keyed by car class id.
        return LayerCoefficientsPresenter.Companion.getCoefficientsCache().get(classId);
    }

    /** Where the layer's items of this tag are drawn, single or inside a cluster. */
    private List<LatLng> shown(Class<?> tag) {
        List<LatLng> points = new ArrayList<>();
        for (Marker m : map().getAddedMarkers()) {
            if (tag.isInstance(m.getTag())) points.add(m.getPosition());
            if (m.getTag() instanceof ClusterTag) {
                for (GeoPoint p : ((ClusterTag) m.getTag()).getPoints()) points.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        return points;
    }
}
