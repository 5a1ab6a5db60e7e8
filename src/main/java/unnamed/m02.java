package unnamed;

import android.content.Context;

public class m02 {
  /**
   * Forwards the context unchanged to n02.d and adds no work of its own.
   */
  public static void initialize(Context context) {
    n02.d(context);
  }
}
