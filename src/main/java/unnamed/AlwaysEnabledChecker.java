/*
 * Camera filter whose static isEnabled check returns true unconditionally and holds no state.
 */
package unnamed;

public class AlwaysEnabledChecker implements CameraFilter {

    public static boolean isEnabled() {
        return true;
    }
}
