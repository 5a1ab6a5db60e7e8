/*
 * Tracks the nested-scroll axes accepted for touch and for non-touch scrolls in two separate
 * fields, so ending one kind leaves the other in place; getScrollAxes reports their union.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

public class NestedScrollAxesHelper {
  public int nonTouchAxes;
  public int touchAxes;
  public NestedScrollAxesHelper(@NonNull ViewGroup view) {

  }

  public int getScrollAxes() {
    // For example, vertical axes for touch plus horizontal axes for non-touch reports both axes.
    return nonTouchAxes | touchAxes;
  }

  public void setScrollAxes(@NonNull View target, @NonNull View child, int axes, int type) {
    // Any type other than TYPE_NON_TOUCH is treated as touch.
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      nonTouchAxes = axes;
    } else {
      touchAxes = axes;
    }
  }

  public void resetScrollAxes(@NonNull View child, int type) {
    if (type == ViewCompat.TYPE_NON_TOUCH) {
      nonTouchAxes = ViewCompat.SCROLL_AXIS_NONE;
    } else {
      touchAxes = ViewCompat.SCROLL_AXIS_NONE;
    }
  }

  public void acceptScroll(@NonNull View target, @NonNull View child, int axes) {
    setScrollAxes(target, child, axes, ViewCompat.TYPE_TOUCH);
  }

  public void stopScroll(@NonNull View target) {
    resetScrollAxes(target, ViewCompat.TYPE_TOUCH);
  }

}
