/*
 * Turns an image packet holding a Bitmap into one holding JPEG bytes at a chosen quality. The
 * source packet's exif, size, crop, rotation, transform and capture result are carried over.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class ImageToJpegMapper implements ProcessingOperation<ImageToJpegMapper.JpegParams, ImagePacket<byte[]>> {

    public abstract static class JpegParams {
        public static JpegParams create(ImagePacket<Bitmap> imageProxy, int quality) {
            return new JpegParamsImpl(imageProxy, quality);
        }
        public abstract ImagePacket<Bitmap> getBitmap();
        public abstract int getQuality();
    }

    @Override
    public ImagePacket<byte[]> apply(JpegParams params) {
        ImagePacket<Bitmap> image = params.getBitmap();
        // do conversion
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Compression must run before the recycle call below, because a recycled Bitmap can no
        // longer be read. The input Bitmap is unusable after apply returns.
        image.getData().compress(Bitmap.CompressFormat.JPEG, params.getQuality(), stream);
        image.getData().recycle();
        byte[] jpegBytes = stream.toByteArray();
        // Exif is required; a packet without it makes requireNonNull throw.
        return ImagePacket.of(jpegBytes, Objects.requireNonNull(image.getExif()), 256,
                image.getSize(),
                image.getCropRect(),
                image.getRotationDegrees(),
                image.getSensorToBufferTransform(),
                image.getCameraCaptureResult());
    }
}
