// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location is not on the class path).
package com.google.android.gms.location;

public abstract class LocationCallback {
    /** Called with each batch of locations; the library's default does nothing. */
    public void onLocationResult(LocationResult result) {
    }
}
