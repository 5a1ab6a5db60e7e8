package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Describes a bitmap marker before it is added to the map. It can be filled builder-style
 * ({@code MarkerOptions2().icon(b).anchor(0.5f, 1f).position(p)}) or through its properties
 * ({@code options.icon = b; options.position = p}).
 *
 * Defaults: the map's default pin when no icon is set, anchor at the bottom centre (0.5, 1), no rotation, not
 * draggable, label visible.
 */
public class MarkerOptions2 extends MarkerOptionsBase {
    private Bitmap icon;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotation;
    private boolean draggable;
    private boolean labelVisible = true;

    public MarkerOptions2 position(GeoPoint position) {
        setPosition(position);
        return this;
    }

    public MarkerOptions2 icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    /** The point of the icon that sits on the position, as fractions of its width and height. */
    public MarkerOptions2 anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions2 zIndex(float zIndex) {
        setZIndex(zIndex);
        return this;
    }

    /** Clockwise degrees from north. */
    public MarkerOptions2 rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public MarkerOptions2 draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public boolean getLabelVisible() {
        return labelVisible;
    }

    /** A marker whose label is hidden is added invisible; see Marker2.setLabelVisible. */
    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    /**
     * The map library's options for these. Throws IllegalStateException when no position was set, since a marker
     * cannot be placed without one.
     */
    public MarkerOptions toMarkerOptions(Context context) {
        GeoPoint position = getPosition();
        if (position == null) {
            throw new IllegalStateException("A marker needs a position");
        }
        return new MarkerOptions()
                .position(position.toLatLng())
                .icon(icon != null ? BitmapDescriptorFactory.fromBitmap(icon) : BitmapDescriptorFactory.defaultMarker())
                .anchor(anchorU, anchorV)
                .zIndex(getZIndex())
                .rotation(rotation)
                .draggable(draggable)
                .visible(labelVisible);
    }
}
