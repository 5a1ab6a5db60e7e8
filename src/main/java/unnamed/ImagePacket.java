/*
 * Holds one image's data together with its EXIF, format, size, crop rectangle, rotation,
 * sensor-to-buffer matrix and capture result, so processing steps can pass them on as one value.
 * Instances come only from the static of factory, because the constructor is private. Every field
 * is final, with a getter and no setter.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.camera2.CaptureResult;
import android.media.ExifInterface;
import android.util.Size;

/** Image data with the metadata that travels with it through processing. */
public final class ImagePacket<T> {
    private final T data;
    private final ExifInterface exif;
    private final int format;
    private final Size size;
    private final Rect cropRect;
    private final int rotationDegrees;
    private final Matrix sensorToBufferTransform;
    private final CaptureResult cameraCaptureResult;

    /**
     * Arguments are stored as given, with no null checks or copies, so a caller that later changes
     * the Rect or Matrix it passed also changes what this packet reports.
     */
    private ImagePacket(T data, ExifInterface exif, int format, Size size, Rect cropRect, int rotationDegrees,
                        Matrix sensorToBufferTransform, CaptureResult cameraCaptureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotationDegrees = rotationDegrees;
        this.sensorToBufferTransform = sensorToBufferTransform;
        this.cameraCaptureResult = cameraCaptureResult;
    }

    public static <T> ImagePacket<T> of(T data, ExifInterface exif, int format, Size size, Rect cropRect,
                                        int rotationDegrees, Matrix sensorToBufferTransform,
                                        CaptureResult cameraCaptureResult) {
        return new ImagePacket<>(data, exif, format, size, cropRect, rotationDegrees, sensorToBufferTransform, cameraCaptureResult);
    }

    public T getData() {
        return data;
    }

    public ExifInterface getExif() {
        return exif;
    }

    /** The ImageFormat of the data (256 = JPEG). */
    public int getFormat() {
        return format;
    }

    public Size getSize() {
        return size;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * Returned exactly as it was passed to of, with no range enforced.
     */
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public Matrix getSensorToBufferTransform() {
        return sensorToBufferTransform;
    }

    public CaptureResult getCameraCaptureResult() {
        return cameraCaptureResult;
    }
}
