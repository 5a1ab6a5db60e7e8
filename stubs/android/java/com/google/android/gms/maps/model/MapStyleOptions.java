// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (play-services-maps is not on the class path).
// getJson() exists only in the stand-in, so a test can read back the style a map was given.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }
        this.json = json;
    }

    /** Stand-in only: the style JSON. */
    public String getJson() {
        return json;
    }
}
