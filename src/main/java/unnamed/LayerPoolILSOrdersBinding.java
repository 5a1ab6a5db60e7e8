package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the fragment_layer_pool_ils_orders layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class LayerPoolILSOrdersBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton filterButton;

  @NonNull
  public final FontableTextView titleView;

  public LayerPoolILSOrdersBinding(@NonNull FrameLayout rootView,
      @NonNull ErrorViewBinding errorView, @NonNull FloatingActionButton fab,
      @NonNull FloatingActionButton filterButton, @NonNull FontableTextView titleView) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.fab = fab;
    this.filterButton = filterButton;
    this.titleView = titleView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static LayerPoolILSOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static LayerPoolILSOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_layer_pool_ils_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static LayerPoolILSOrdersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_filter;
      FloatingActionButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.view_btn_reload;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.view_error_parent;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      ErrorViewBinding binding_errorView = ErrorViewBinding.bind(errorView);

      id = R.id.view_tv_title;
      FontableTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new LayerPoolILSOrdersBinding((FrameLayout) rootView, binding_errorView, fab,
          filterButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
