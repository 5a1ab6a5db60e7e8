package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the view_tag_rush_order layout: the "urgent" tag of an order card, a single text view.
 */
public final class ViewTagRushOrderBinding {
  @NonNull
  public final FontableTextView rootView;

  public ViewTagRushOrderBinding(@NonNull FontableTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public FontableTextView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ViewTagRushOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ViewTagRushOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tag_rush_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Wraps rootView, which must be a FontableTextView (the cast fails otherwise). A null rootView throws
   * NullPointerException.
   */
  @NonNull
  public static ViewTagRushOrderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ViewTagRushOrderBinding((FontableTextView) rootView);
  }
}
