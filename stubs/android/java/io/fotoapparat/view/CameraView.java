// Stand-in for io.fotoapparat.view.CameraView (the Fotoapparat camera library, io.fotoapparat:fotoapparat, is not
// served). The view the camera preview is shown in. There is no camera here: while the stand-in camera runs, the
// view shows the picture the camera would take (Fotoapparat.previewFrame) and nothing otherwise.
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CameraView extends FrameLayout {
    private final ImageView preview;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Called by the stand-in Fotoapparat: the frame shown, null when the camera stopped. */
    public void showFrame(Bitmap frame) {
        preview.setImageBitmap(frame);
    }

    /** The frame shown now (null when the camera is stopped). */
    public Bitmap getShownFrame() {
        return preview.getDrawable() == null ? null
                : ((android.graphics.drawable.BitmapDrawable) preview.getDrawable()).getBitmap();
    }
}
