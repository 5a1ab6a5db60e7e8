// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps is not on the class path).
// It keeps the bitmap it was made from (null for the default marker) so a test can read a marker's icon back
// through getBitmap(), which the real class does not have.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the bitmap this descriptor was made from, or null for the default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
