/*
 * Holds a global mutable flag, false by default, read through isEnabled.
 */
package unnamed;

@Deprecated
public class FeatureFlags2 {

  public static boolean enabled = false;

  public static boolean isEnabled() {
    return enabled;
  }
}
