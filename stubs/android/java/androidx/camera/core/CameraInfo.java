// Stand-in for androidx.camera.core.CameraInfo (camera-core, not served): the type only, as the
// CameraX copies in package unnamed name it (NullCameraControl, CameraHandler); they call no member of it.
package androidx.camera.core;

/** Information about one camera. */
public interface CameraInfo {
}
