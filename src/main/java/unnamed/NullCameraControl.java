/*
 * Camera handler that does nothing: both setters and the session callback ignore their input, each
 * availability, readiness and same-camera check answers false, and no camera info is returned.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraInfo;

public class NullCameraControl implements CameraHandler {
    @Override
    public void setSessionCallback(@NonNull CameraSession.Callback callback) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setTorchEnabled(boolean enabled) {

    }

    @Override
    public void setFlashEnabled(boolean enabled) {

    }

    @Override
    public CameraInfo getCameraInfo() {
        // Callers get null here rather than an info object.
        return null;
    }

    @Override
    public boolean isSameCamera(CameraInfo cameraInfo) {
        return false;
    }
}
