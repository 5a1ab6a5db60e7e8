// Stand-in for io.fotoapparat.result.PhotoResult (the Fotoapparat camera library, io.fotoapparat:fotoapparat, is not
// served). The picture the camera took, to be turned into a Bitmap.
package io.fotoapparat.result;

import java.util.concurrent.Callable;

public final class PhotoResult {
    private final Callable<BitmapPhoto> capture;

    public PhotoResult(Callable<BitmapPhoto> capture) {
        this.capture = capture;
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return new PendingResult<>(capture);
    }
}
