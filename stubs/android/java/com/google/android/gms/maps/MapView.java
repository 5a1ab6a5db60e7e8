// Stand-in for com.google.android.gms.maps.MapView (play-services-maps is not on the class path).
//
// A real android.view.View (a FrameLayout that draws nothing of its own) owning one stand-in GoogleMap. As with
// the library, the map exists once onCreate(Bundle) has been called: getMapAsync callbacks given before that wait,
// and each callback is then posted to the main looper and handed the map. onSaveInstanceState stores the camera
// and onCreate restores it. The host forwards its lifecycle (onStart, onResume, ...); getLifecycleState() (stand-in
// only) tells how far it got, and getMapForTest() (stand-in only) returns the map, or null before onCreate.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String STATE_KEY = "com.google.android.gms.maps.MapView.camera";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;
    private String lifecycleState = "INITIALIZED";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (callback == null) {
            throw new NullPointerException("callback must not be null.");
        }
        if (map == null) {
            if (!"DESTROYED".equals(lifecycleState)) {
                waiting.add(callback);
            }
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!"DESTROYED".equals(lifecycleState)) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        Bundle state = savedInstanceState == null ? null : savedInstanceState.getBundle(STATE_KEY);
        if (state != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(state.getDouble("lat"), state.getDouble("lng")), state.getFloat("zoom")));
        }
        lifecycleState = "CREATED";
        List<OnMapReadyCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : callbacks) {
            deliver(callback);
        }
    }

    public void onStart() {
        lifecycleState = "STARTED";
    }

    public void onResume() {
        lifecycleState = "RESUMED";
    }

    public void onPause() {
        lifecycleState = "STARTED";
    }

    public void onStop() {
        lifecycleState = "CREATED";
    }

    public void onDestroy() {
        lifecycleState = "DESTROYED";
        waiting.clear();
    }

    /** Drops the cached tiles of every tile overlay. */
    public void onLowMemory() {
        if (map != null) {
            for (TileOverlay overlay : map.getAddedTileOverlays()) {
                overlay.clearTileCache();
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            Bundle state = new Bundle();
            state.putDouble("lat", camera.target.latitude);
            state.putDouble("lng", camera.target.longitude);
            state.putFloat("zoom", camera.zoom);
            outState.putBundle(STATE_KEY, state);
        }
    }

    /** Stand-in only: the map, or null before onCreate. */
    public GoogleMap getMapForTest() {
        return map;
    }

    /** Stand-in only: INITIALIZED, CREATED, STARTED, RESUMED or DESTROYED, after the last lifecycle call. */
    public String getLifecycleState() {
        return lifecycleState;
    }
}
