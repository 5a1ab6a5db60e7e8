package unnamed;

/**
 * What every kind of marker description has: where the marker goes and how high it is stacked. The map wrapper
 * (MapCameraController.addMarker) turns the kinds it knows into markers.
 */
public abstract class MarkerOptionsBase {
    private GeoPoint position;
    private float zIndex;

    public GeoPoint getPosition() {
        return position;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    /** Markers with a higher z-index are drawn above those with a lower one. */
    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
