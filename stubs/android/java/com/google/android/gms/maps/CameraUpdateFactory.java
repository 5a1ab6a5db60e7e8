// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps is not on the class path).
// The updates do the library's arithmetic on the Web-Mercator plane: newLatLngBounds picks the largest zoom at
// which the bounds fit the given (or the map's padded) area and centres the camera on them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, c.zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    private static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate(map -> {
            CameraPosition c = map.getCameraPosition();
            return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
        });
    }

    /**
     * Fits the bounds into the map view less its padding and this padding on every side. As in the library,
     * this throws IllegalStateException when the map view has not been laid out yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> {
            int[] size = map.paddedSize();
            if (size[0] <= 0 || size[1] <= 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                        + "Most likely, layout has not yet occured for the map view.  Either wait until layout has "
                        + "occurred or use newLatLngBounds(LatLngBounds, int, int, int) which allows you to specify "
                        + "the map's dimensions.");
            }
            return fit(map, bounds, size[0] - 2 * padding, size[1] - 2 * padding);
        });
    }

    /** Fits the bounds into a width x height box (less the padding) centred on the map. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate(map -> fit(map, bounds, width - 2 * padding, height - 2 * padding));
    }

    private static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height) {
        double west = GoogleMap.worldX(bounds.southwest.longitude);
        double east = GoogleMap.worldX(bounds.northeast.longitude);
        if (east < west) {
            east += 1.0;
        }
        double north = GoogleMap.worldY(bounds.northeast.latitude);
        double south = GoogleMap.worldY(bounds.southwest.latitude);
        LatLng center = GoogleMap.fromWorld((west + east) / 2.0, (north + south) / 2.0);
        double tile = GoogleMap.TILE_SIZE_DP * map.density();
        double zoomX = Math.log(Math.max(1, width) / (Math.max(east - west, 1e-12) * tile)) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height) / (Math.max(south - north, 1e-12) * tile)) / Math.log(2);
        float zoom = (float) Math.min(zoomX, zoomY);
        CameraPosition c = map.getCameraPosition();
        return new CameraPosition(center, zoom, c.tilt, c.bearing);
    }
}
