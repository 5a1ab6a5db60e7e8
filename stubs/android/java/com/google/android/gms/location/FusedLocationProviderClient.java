// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location is not on the
// class path). There is no location hardware here: positions come only from feed().
//
// HOW TO FEED POSITIONS (a test, or the app's start command before or after the app starts):
//     FusedLocationProviderClient.feed(location);          // an android.location.Location
//     FusedLocationProviderClient.feed(55.7558, 37.6173);  // provider "fused", accuracy 5 m, time = now
// Every client in the process shares the fed fixes, like clients of the one device provider: the fix becomes the
// getLastLocation() result, and each callback registered with requestLocationUpdates gets a LocationResult with
// it, posted to the looper it was registered with (run the looper, e.g. shadowOf(getMainLooper()).idle()).
// FusedLocationProviderClient.reset() forgets the last fix and all registrations (between tests).
// Location permission is not checked here; the app checks it before asking.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Object LOCK = new Object();
    private static final Map<LocationCallback, Handler> REGISTRATIONS = new LinkedHashMap<>();
    private static Location lastFix;

    FusedLocationProviderClient(Context context) {
    }

    /** A completed task with the last fed fix, or with null when nothing has been fed yet. */
    public Task<Location> getLastLocation() {
        synchronized (LOCK) {
            return Tasks.forResult(lastFix == null ? null : new Location(lastFix));
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Looper target = looper != null ? looper : Looper.myLooper();
        if (target == null) {
            throw new IllegalStateException("Can't create handler inside thread that has not called Looper.prepare()");
        }
        synchronized (LOCK) {
            REGISTRATIONS.put(callback, new Handler(target));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        synchronized (LOCK) {
            REGISTRATIONS.remove(callback);
        }
        return Tasks.forResult(null);
    }

    /** Feeds one position to every client: see the top of this file. */
    public static void feed(Location location) {
        final Location fix = new Location(location);
        List<Map.Entry<LocationCallback, Handler>> targets;
        synchronized (LOCK) {
            lastFix = fix;
            targets = new ArrayList<>(REGISTRATIONS.entrySet());
        }
        for (Map.Entry<LocationCallback, Handler> entry : targets) {
            final LocationCallback callback = entry.getKey();
            entry.getValue().post(() -> {
                boolean stillRegistered;
                synchronized (LOCK) {
                    stillRegistered = REGISTRATIONS.containsKey(callback);
                }
                if (stillRegistered) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(fix))));
                }
            });
        }
    }

    /** Feeds a position at the given coordinates, stamped now, 5 m accurate, from provider "fused". */
    public static void feed(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        feed(location);
    }

    /** Forgets the last fix and every registered callback. */
    public static void reset() {
        synchronized (LOCK) {
            lastFix = null;
            REGISTRATIONS.clear();
        }
    }
}
