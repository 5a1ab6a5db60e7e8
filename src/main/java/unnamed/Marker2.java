package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

/**
 * The app's handle on one marker of the map. It speaks GeoPoint and Bitmap instead of the map library's types.
 * Several handles may wrap the same map marker (a new one is made for every click or drag event); they are equal
 * and share the marker's state: position, rotation, icon, alpha, tag and label visibility all live on the map
 * marker.
 *
 * As a DetailingItem its key is the marker id and its value is the tag, so click listeners can read
 * {@code marker.getValue()} to tell the markers apart.
 */
public class Marker2 extends DetailingItem {
    private final com.google.android.gms.maps.model.Marker marker;

    public Marker2(com.google.android.gms.maps.model.Marker marker) {
        this.marker = marker;
    }

    @Override
    public Object getKey() {
        return marker.getId();
    }

    @Override
    public Object getValue() {
        return marker.getTag();
    }

    public GeoPoint getPosition() {
        LatLng position = marker.getPosition();
        return new GeoPoint(position.latitude, position.longitude);
    }

    public void setPosition(GeoPoint position) {
        marker.setPosition(position.toLatLng());
    }

    /** Clockwise degrees from north. */
    public float getRotation() {
        return marker.getRotation();
    }

    public void setRotation(float rotation) {
        marker.setRotation(rotation);
    }

    public void setIcon(Bitmap bitmap) {
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public void setAnchor(float u, float v) {
        marker.setAnchor(u, v);
    }

    public void setAlpha(float alpha) {
        marker.setAlpha(alpha);
    }

    public Object getTag() {
        return marker.getTag();
    }

    public void setTag(Object tag) {
        marker.setTag(tag);
    }

    /**
     * Markers whose icon is a label (such as the minimalka price cards) are shown only while the label should
     * be readable, so the label's visibility is the marker's visibility.
     */
    public boolean isLabelVisible() {
        return marker.isVisible();
    }

    public void setLabelVisible(boolean visible) {
        marker.setVisible(visible);
    }

    /** Takes the marker off the map. */
    public void remove() {
        marker.remove();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Marker2 && ((Marker2) other).marker.equals(marker);
    }

    @Override
    public int hashCode() {
        return marker.hashCode();
    }

    @Override
    public String toString() {
        return "Marker2{" + marker.getId() + ", tag=" + marker.getTag() + "}";
    }
}
