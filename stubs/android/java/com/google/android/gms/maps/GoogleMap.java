// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps is not on the class path).
//
// Nothing is rendered. The map keeps what the app adds and sets, so a test can read it back:
//   getAddedMarkers() / getAddedPolygons() / getAddedTileOverlays()  (stand-in only; removed ones drop out)
//   getCameraPosition(), getProjection(), getUiSettings(), getMapType(), isTrafficEnabled(), getMapStyle() ...
// Camera updates do real arithmetic (see CameraUpdateFactory / Projection); zoom is kept inside the zoom
// preferences. moveCamera() applies at once; animateCamera() applies when its duration has run out on the main
// looper (so a test advances the looper clock), and a new camera change before that cancels it (the callback's
// onCancel and OnCameraMoveCanceledListener fire). Every change starts with OnCameraMoveStartedListener
// (REASON_DEVELOPER_ANIMATION for the app's own updates) and ends with OnCameraIdleListener, posted to the main
// looper.
// A test fires what a user would do with the stand-in-only perform* methods: performMapClick(LatLng),
// performMarkerClick(Marker), performMarkerDrag(Marker, LatLng), performGestureMove(CameraUpdate),
// performCameraIdle().
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** Size of a map tile in dp at zoom 0: the world is TILE_SIZE_DP * density * 2^zoom pixels wide. */
    static final double TILE_SIZE_DP = 256.0;
    private static final float MIN_ZOOM = 2.0f;
    private static final float MAX_ZOOM = 21.0f;
    private static final int DEFAULT_ANIMATION_MS = 300;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextId;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int mapType = 1;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private MapStyleOptions mapStyle;

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveCanceledListener cameraMoveCanceledListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;

    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private final Runnable idleNotifier = this::performCameraIdle;

    GoogleMap(MapView view) {
        this.view = view;
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition target = update.resolve(this);
        cancelPendingAnimation();
        startMove(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        setCamera(target);
        postIdle();
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        final CameraPosition target = update.resolve(this);
        cancelPendingAnimation();
        startMove(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        pendingCallback = callback;
        pendingAnimation = () -> {
            CancelableCallback done = pendingCallback;
            pendingAnimation = null;
            pendingCallback = null;
            setCamera(target);
            if (done != null) {
                done.onFinish();
            }
            performCameraIdle();
        };
        mainHandler.postDelayed(pendingAnimation, durationMs);
    }

    public final Projection getProjection() {
        return new Projection(camera.target, camera.zoom, density(), view.getWidth(), view.getHeight(),
                paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public final void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoomPreference));
        if (maxZoomPreference < this.minZoomPreference) {
            maxZoomPreference = this.minZoomPreference;
        }
        setCamera(camera);
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        if (minZoomPreference > this.maxZoomPreference) {
            minZoomPreference = this.maxZoomPreference;
        }
        setCamera(camera);
    }

    public final float getMinZoomLevel() {
        return minZoomPreference;
    }

    public final float getMaxZoomLevel() {
        return maxZoomPreference;
    }

    // ---- what the app draws ----

    public final Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("Position is required in MarkerOptions.");
        }
        Marker marker = new Marker(this, "m" + (nextId++), options);
        markers.add(marker);
        return marker;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, "pg" + (nextId++), options);
        polygons.add(polygon);
        return polygon;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, "to" + (nextId++), options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public final List<Marker> getAddedMarkers() {
        return new ArrayList<>(markers);
    }

    /** Stand-in only: the polygons on the map, in the order they were added. */
    public final List<Polygon> getAddedPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Stand-in only: the tile overlays on the map, in the order they were added. */
    public final List<TileOverlay> getAddedTileOverlays() {
        return new ArrayList<>(tileOverlays);
    }

    /** Called by Marker.remove(). */
    public final void onMarkerRemoved(Marker marker) {
        markers.remove(marker);
    }

    /** Called by Polygon.remove(). */
    public final void onPolygonRemoved(Polygon polygon) {
        polygons.remove(polygon);
    }

    /** Called by TileOverlay.remove(). */
    public final void onTileOverlayRemoved(TileOverlay overlay) {
        tileOverlays.remove(overlay);
    }

    // ---- settings ----

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public final boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public final boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    /** As in the library, turning the my-location layer on needs a location permission. */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && view.getContext().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Returns true: every style is accepted (the stand-in does not parse it). */
    public final boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    /** Stand-in only: the style last set, or null for the default look. */
    public final MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    // ---- listeners ----

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) {
        cameraMoveCanceledListener = listener;
    }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    // ---- stand-in only: what a user would do ----

    /** A tap on the map away from any marker. */
    public final void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap on a marker. When no listener consumes it (returns true), the camera moves to the marker, as the
     * library's default does. Returns whether the listener consumed it.
     */
    public final boolean performMarkerClick(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
        return consumed;
    }

    /** A long press and drag of a draggable marker to the given point: drag start, drag, drag end. */
    public final void performMarkerDrag(Marker marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** A pan or pinch by the user that ends where the update leads; idle follows on the main looper. */
    public final void performGestureMove(CameraUpdate update) {
        CameraPosition target = update.resolve(this);
        cancelPendingAnimation();
        startMove(OnCameraMoveStartedListener.REASON_GESTURE);
        setCamera(target);
        postIdle();
    }

    /** Tells the idle listener now that the camera has stopped. */
    public final void performCameraIdle() {
        mainHandler.removeCallbacks(idleNotifier);
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    // ---- internals shared with CameraUpdateFactory and Projection ----

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Width and height of the map view less the map padding. */
    int[] paddedSize() {
        return new int[]{view.getWidth() - paddingLeft - paddingRight, view.getHeight() - paddingTop - paddingBottom};
    }

    private void setCamera(CameraPosition target) {
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, target.zoom));
        camera = new CameraPosition(target.target, zoom, target.tilt, target.bearing);
    }

    private void startMove(int reason) {
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void postIdle() {
        mainHandler.removeCallbacks(idleNotifier);
        mainHandler.post(idleNotifier);
    }

    private void cancelPendingAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        mainHandler.removeCallbacks(pendingAnimation);
        CancelableCallback callback = pendingCallback;
        pendingAnimation = null;
        pendingCallback = null;
        if (cameraMoveCanceledListener != null) {
            cameraMoveCanceledListener.onCameraMoveCanceled();
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Longitude to the Web-Mercator x of the world, 0..1 from -180 to 180. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the Web-Mercator y of the world, 0 at the top (north) to 1 at the bottom. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }
}
