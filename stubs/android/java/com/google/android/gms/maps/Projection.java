// Stand-in for com.google.android.gms.maps.Projection (play-services-maps is not on the class path).
// Maps LatLng to screen pixels of the map view and back on the Web-Mercator plane of the camera it was taken
// with (256 dp tiles, camera target at the centre of the padded view; bearing and tilt are always 0 here).
// Like the library's, a projection is a snapshot: it does not follow later camera moves.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height,
               int padLeft, int padTop, int padRight, int padBottom) {
        this.worldSize = GoogleMap.TILE_SIZE_DP * density * Math.pow(2, zoom);
        this.targetX = GoogleMap.worldX(target.longitude) * worldSize;
        this.targetY = GoogleMap.worldY(target.latitude) * worldSize;
        this.centerX = padLeft + (width - padLeft - padRight) / 2.0;
        this.centerY = padTop + (height - padTop - padBottom) / 2.0;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = GoogleMap.worldX(location.longitude) * worldSize - targetX;
        // The shorter way round the world, so points across the antimeridian land next to the target.
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = GoogleMap.worldY(location.latitude) * worldSize - targetY;
        return new Point((int) Math.round(centerX + dx), (int) Math.round(centerY + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (targetX + (point.x - centerX)) / worldSize;
        double y = (targetY + (point.y - centerY)) / worldSize;
        return GoogleMap.fromWorld(x, Math.max(0.0, Math.min(1.0, y)));
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(nearLeft).include(nearRight).include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
