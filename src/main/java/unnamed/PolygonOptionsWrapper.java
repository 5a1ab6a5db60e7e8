package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a filled outline before it is added to the map (MapCameraController.addPolygon). Filled either through
 * its properties ({@code options.points = list; options.fillColor = c}) or its setters.
 *
 * Defaults as on the map: black 10 px stroke, transparent fill, z-index 0.
 */
public class PolygonOptionsWrapper {
    private final List<GeoPoint> points = new ArrayList<>();
    private int strokeColor = 0xff000000;
    private int fillColor = 0x00000000;
    private float strokeWidth = 10f;
    private float zIndex;

    /** Appends the points to the outline. */
    public void addAll(List<? extends GeoPoint> points) {
        this.points.addAll(points);
    }

    public List<GeoPoint> getPoints() {
        return new ArrayList<>(points);
    }

    /** Replaces the outline. */
    public void setPoints(List<GeoPoint> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /** In screen pixels. */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public PolygonOptions toPolygonOptions() {
        List<LatLng> outline = new ArrayList<>(points.size());
        for (GeoPoint point : points) {
            outline.add(point.toLatLng());
        }
        return new PolygonOptions()
                .addAll(outline)
                .strokeColor(strokeColor)
                .fillColor(fillColor)
                .strokeWidth(strokeWidth)
                .zIndex(zIndex);
    }
}
