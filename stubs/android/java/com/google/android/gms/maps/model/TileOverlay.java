// Stand-in for com.google.android.gms.maps.model.TileOverlay (play-services-maps is not on the class path).
// Nothing is rendered: a test reads the provider back with getTileProvider() (stand-in only) and asks it for
// tiles itself. clearTileCache() only counts the requests (getTileCacheClears(), stand-in only), since the
// stand-in map keeps no tiles.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {
    private final GoogleMap map;
    private final String id;
    private final TileProvider tileProvider;
    private final boolean fadeIn;
    private float zIndex;
    private int tileCacheClears;
    private boolean removed;

    /** Made by GoogleMap.addTileOverlay only. */
    public TileOverlay(GoogleMap map, String id, TileOverlayOptions options) {
        if (options.getTileProvider() == null) {
            throw new IllegalArgumentException("TileOverlay.Options must have a TileProvider");
        }
        this.map = map;
        this.id = id;
        this.tileProvider = options.getTileProvider();
        this.fadeIn = options.getFadeIn();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void clearTileCache() {
        tileCacheClears++;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.onTileOverlayRemoved(this);
        }
    }

    /** Stand-in only: the provider the overlay was added with. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }

    /** Stand-in only: how often clearTileCache() was called. */
    public int getTileCacheClears() {
        return tileCacheClears;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TileOverlay && ((TileOverlay) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
