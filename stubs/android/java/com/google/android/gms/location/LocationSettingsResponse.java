// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location is not on the
// class path). The app only waits for it; it carries whether the device's location providers were on.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    private final boolean locationUsable;

    LocationSettingsResponse(boolean locationUsable) {
        this.locationUsable = locationUsable;
    }

    /** True when the device's location setting was on at the check. */
    public boolean isLocationUsable() {
        return locationUsable;
    }
}
