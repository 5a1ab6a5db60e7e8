// Stand-in for com.google.android.gms.maps.model.Polygon (play-services-maps is not on the class path).
// Keeps the outline and colours it was added with; remove() takes it off its GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's Polygon, this stub has no setters and no holes, visibility, clickability or
 * tag. Its outline, colours, stroke width and z-index therefore stay as they were when it was
 * added.
 */
public final class Polygon {
    private final GoogleMap map;
    private final String id;
    private final List<LatLng> points;
    private final int strokeColor;
    private final int fillColor;
    private final float strokeWidth;
    private final float zIndex;
    private boolean removed;

    /** Made by GoogleMap.addPolygon only. */
    public Polygon(GoogleMap map, String id, PolygonOptions options) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
        this.fillColor = options.getFillColor();
        this.strokeWidth = options.getStrokeWidth();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.onPolygonRemoved(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Polygon && ((Polygon) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
