package unnamed;

import android.graphics.Bitmap;

/** The input of {@link ImageToJpegMapper}: a bitmap packet and the JPEG quality (0-100). */
public final class JpegParamsImpl extends ImageToJpegMapper.JpegParams {
    private final ImagePacket<Bitmap> bitmap;
    private final int quality;

    public JpegParamsImpl(ImagePacket<Bitmap> bitmap, int quality) {
        this.bitmap = bitmap;
        this.quality = quality;
    }

    @Override
    public ImagePacket<Bitmap> getBitmap() {
        return bitmap;
    }

    @Override
    public int getQuality() {
        return quality;
    }
}
