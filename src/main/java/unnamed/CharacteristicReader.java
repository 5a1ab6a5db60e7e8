/*
 * Wraps one camera's CameraCharacteristics and passes each key lookup straight to it, returning
 * whatever that object holds for the key.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;

/** Reads the characteristics of one camera. */
public final class CharacteristicReader {
    private final CameraCharacteristics characteristics;

    public CharacteristicReader(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
