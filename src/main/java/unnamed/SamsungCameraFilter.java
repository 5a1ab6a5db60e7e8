/*
 * CameraFilter with one static check. It is true only when the device brand matches a fixed string
 * ignoring case, the SDK is below TIRAMISU (33), and the camera's LENS_FACING is front.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

/**
 * Фильтр камер устройств Samsung.
 */
public class SamsungCameraFilter implements CameraFilter {

    public static boolean isSamsungBackCamera(CharacteristicReader usageCharacteristics) {
        return Build.BRAND.equalsIgnoreCase("SAMSUNG")
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && usageCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue()
                == CameraCharacteristics.LENS_FACING_FRONT;
    }

}
