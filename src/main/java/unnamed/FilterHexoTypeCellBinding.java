/*
 * Binds the filter cell layout, a LinearLayout root holding a check icon and a text view, into
 * typed fields. inflate inflates the layout detached, optionally adds the root to the parent, and
 * calls bind. bind fails with a NullPointerException naming the first child ID it can't find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class FilterHexoTypeCellBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final FontableTextView textView;

  public FilterHexoTypeCellBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView checkIcon, @NonNull FontableTextView textView) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.textView = textView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterHexoTypeCellBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks from here to the throw with id still naming the missing view. The
    // check icon is looked up first, so it is the one reported when both views are absent.
    missingId: {
      id = R.id.view_iv_check;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.view_tv_text;
      FontableTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a LinearLayout throws
      // ClassCastException.
      return new FilterHexoTypeCellBinding((LinearLayout) rootView, checkIcon, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FilterHexoTypeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_filter_hexo_type, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
