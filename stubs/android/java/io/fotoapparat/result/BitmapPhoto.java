// Stand-in for io.fotoapparat.result.BitmapPhoto (the Fotoapparat camera library, io.fotoapparat:fotoapparat, is not
// served). A taken picture as a Bitmap, and the clockwise rotation (degrees) that turns the device's screen
// orientation into the picture's: a caller rotates by -rotationDegrees to get it upright.
package io.fotoapparat.result;

import android.graphics.Bitmap;

public final class BitmapPhoto {
    public final Bitmap bitmap;
    public final int rotationDegrees;

    public BitmapPhoto(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }
}
