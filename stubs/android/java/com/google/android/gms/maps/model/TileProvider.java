// Stand-in for com.google.android.gms.maps.model.TileProvider (play-services-maps is not on the class path).
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned when there is no tile for the requested coordinates. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
