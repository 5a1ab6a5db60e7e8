// Stand-in for io.fotoapparat.characteristic.LensPosition (the Fotoapparat camera library, io.fotoapparat:fotoapparat,
// is not served). The side of the device a camera looks from.
package io.fotoapparat.characteristic;

public enum LensPosition {
    FRONT,
    BACK,
    EXTERNAL
}
