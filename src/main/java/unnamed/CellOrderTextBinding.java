package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the cell_order_text layout: a text row of the orders list; the row is the text view.
 */
public final class CellOrderTextBinding {
  @NonNull
  public final FontableTextView rootView;

  public CellOrderTextBinding(@NonNull FontableTextView rootView) {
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
  public static CellOrderTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static CellOrderTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_order_text, parent, false);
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
  public static CellOrderTextBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new CellOrderTextBinding((FontableTextView) rootView);
  }
}
