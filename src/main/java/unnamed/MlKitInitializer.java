package unnamed;

import android.content.Context;

public class MlKitInitializer {
  /**
   * Forwards the context unchanged to MlKitContext.initialize and adds no work of its own.
   */
  public static void initialize(Context context) {
    MlKitContext.initialize(context);
  }
}
