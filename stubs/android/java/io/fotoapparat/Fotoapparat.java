// Stand-in for io.fotoapparat.Fotoapparat (the Fotoapparat camera library, io.fotoapparat:fotoapparat, is not
// served; nor is there a camera under Robolectric). It keeps the library's life cycle (start, stop, switchTo,
// flash, takePicture -> PhotoResult -> PendingResult<BitmapPhoto>) and hands back a picture instead of a camera
// frame: the one a test gave with setPictureSource, else a drawn scene (a sky-to-ground gradient with the lens
// and the time written on it, 1280x960 from the back lens, 960x1280 from the front one).
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.result.BitmapPhoto;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;

public class Fotoapparat {

    /** Makes the picture a camera on a lens takes (for tests). */
    public interface PictureSource {
        Bitmap take(LensPosition lens);
    }

    private static volatile PictureSource pictureSource;
    private static volatile Set<LensPosition> availableLenses = EnumSet.of(LensPosition.BACK, LensPosition.FRONT);

    /** The pictures the stand-in camera takes from now on; null for the drawn scene. */
    public static void setPictureSource(PictureSource source) {
        pictureSource = source;
    }

    /** The lenses the device has (both by default; none = no camera, start fails). */
    public static void setAvailableLenses(Set<LensPosition> lenses) {
        availableLenses = lenses.isEmpty() ? EnumSet.noneOf(LensPosition.class) : EnumSet.copyOf(lenses);
    }

    private final Context context;
    private final CameraView view;
    private LensPosition lens;
    private boolean started;
    private boolean flash;

    public Fotoapparat(Context context, CameraView view, LensPosition lens) {
        this.context = context.getApplicationContext();
        this.view = view;
        this.lens = lens;
    }

    public boolean isAvailable(LensPosition position) {
        return availableLenses.contains(position);
    }

    /** Opens the camera; throws CameraException when the device has no camera on this lens. */
    public void start() {
        if (!isAvailable(lens)) throw new CameraException("No camera on lens " + lens);
        started = true;
        view.showFrame(picture(lens));
    }

    public void stop() {
        started = false;
        view.showFrame(null);
    }

    public boolean isStarted() {
        return started;
    }

    public LensPosition getLensPosition() {
        return lens;
    }

    public void switchTo(LensPosition position) {
        if (!isAvailable(position)) throw new CameraException("No camera on lens " + position);
        lens = position;
        if (started) view.showFrame(picture(lens));
    }

    public void updateFlash(boolean on) {
        flash = on;
    }

    public boolean isFlashOn() {
        return flash;
    }

    public PhotoResult takePicture() {
        if (!started) throw new IllegalStateException("Camera is not started");
        final LensPosition shotLens = lens;
        return new PhotoResult(() -> new BitmapPhoto(picture(shotLens), 0));
    }

    private Bitmap picture(LensPosition position) {
        PictureSource source = pictureSource;
        if (source != null) {
            Bitmap given = source.take(position);
            if (given != null) return given.copy(Bitmap.Config.ARGB_8888, true);
        }
        boolean front = position == LensPosition.FRONT;
        int width = front ? 960 : 1280;
        int height = front ? 1280 : 960;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 0, height, Color.rgb(120, 170, 230), Color.rgb(90, 90, 80), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(48f);
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        canvas.drawText(position + (flash ? " +flash " : " ") + stamp, 40, 80, text);
        return bitmap;
    }

    /** The camera could not be opened. */
    public static class CameraException extends RuntimeException {
        public CameraException(String message) {
            super(message);
        }
    }
}
