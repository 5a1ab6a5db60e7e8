package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/**
 * The lookup the binding classes use to find their views. It works like
 * androidx.viewbinding.ViewBindings, which is not on the class path.
 */
public final class ViewBindings {

  private ViewBindings() {
  }

  /**
   * Finds the first descendant of rootView with the given id, searching its children in order.
   * The root itself is never matched, so a view that is the layout root must be taken from
   * rootView directly. Returns null when rootView is not a ViewGroup or no child has the id.
   */
  @Nullable
  public static <T extends View> T findChildViewById(View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    final ViewGroup rootViewGroup = (ViewGroup) rootView;
    final int childCount = rootViewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final T view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
