package unnamed;

import androidx.camera.core.CameraInfo;

/** Controls one camera: its session callback, torch and flash. */
public interface CameraHandler {
    void setSessionCallback(CameraSession.Callback callback);

    boolean isAvailable();

    boolean isReady();

    void setTorchEnabled(boolean enabled);

    void setFlashEnabled(boolean enabled);

    CameraInfo getCameraInfo();

    boolean isSameCamera(CameraInfo cameraInfo);
}
