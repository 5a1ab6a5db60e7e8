// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps is not on the class path).
// A plain record of what was set on the marker; nothing is drawn. remove() takes it off its GoogleMap, so
// GoogleMap.getAddedMarkers() no longer lists it. getIcon() and isRemoved() exist only in the stand-in, for tests.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private float rotation;
    private float alpha = 1.0f;
    private boolean draggable;
    private boolean visible;
    private Object tag;
    private boolean removed;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.zIndex = options.getZIndex();
        this.rotation = options.getRotation();
        this.draggable = options.isDraggable();
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latlng) {
        if (latlng == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = latlng;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
    }

    /** Stand-in only: the icon last set on the marker. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.onMarkerRemoved(this);
        }
    }

    /** Stand-in only: true once remove() was called. */
    public boolean isRemoved() {
        return removed;
    }

    /** Stand-in only: the icon's anchor, (0.5, 1) unless the options said otherwise. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Stand-in only: see getAnchorU(). */
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Marker{" + id + " at " + position + ", tag=" + tag + "}";
    }
}
