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
 * Typed references to the views of the fragment_layer_pool_open_orders layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class LayerPoolOpenOrdersBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FontableTextView infoText;

  @NonNull
  public final FloatingActionButton openPoolButton;

  @NonNull
  public final FloatingActionButton secondaryButton;

  public LayerPoolOpenOrdersBinding(@NonNull FrameLayout rootView,
      @NonNull FontableTextView infoText, @NonNull FloatingActionButton openPoolButton,
      @NonNull FloatingActionButton secondaryButton) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.openPoolButton = openPoolButton;
    this.secondaryButton = secondaryButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static LayerPoolOpenOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static LayerPoolOpenOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_layer_pool_open_orders, parent, false);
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
  public static LayerPoolOpenOrdersBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_filter;
      FloatingActionButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.view_btn_show_list;
      FloatingActionButton openPoolButton = ViewBindings.findChildViewById(rootView, id);
      if (openPoolButton == null) {
        break missingId;
      }

      id = R.id.view_tv_info;
      FontableTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new LayerPoolOpenOrdersBinding((FrameLayout) rootView, infoText, openPoolButton,
          secondaryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
