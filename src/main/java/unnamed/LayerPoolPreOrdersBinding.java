/*
 * Binds the pool pre-orders fragment layout, whose ConstraintLayout root holds two floating action
 * buttons, their container, a title and an included error view. inflate inflates the layout
 * detached, optionally adds the root to the parent, then calls bind. bind looks up the children in
 * field order and throws on the first missing one. The error view is not stored as it is but
 * wrapped in its own ErrorViewBinding, so callers reach its children through errorParent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class LayerPoolPreOrdersBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton filterButton;

  @NonNull
  public final LinearLayout buttonParent;

  @NonNull
  public final FloatingActionButton showListButton;

  /**
   * A nested binding built from the view found under view_error_parent, not that view itself.
   */
  @NonNull
  public final ErrorViewBinding errorParent;

  @NonNull
  public final FontableTextView titleText;

  public LayerPoolPreOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton filterButton, @NonNull LinearLayout buttonParent,
      @NonNull FloatingActionButton showListButton, @NonNull ErrorViewBinding errorParent,
      @NonNull FontableTextView titleText) {
    this.rootView = rootView;
    this.filterButton = filterButton;
    this.buttonParent = buttonParent;
    this.showListButton = showListButton;
    this.errorParent = errorParent;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerPoolPreOrdersBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so the throw below can name the view that was missing.
    int id;
    missingId: {
      id = R.id.view_btn_filter;
      FloatingActionButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.view_btn_parent;
      LinearLayout buttonParent = ViewBindings.findChildViewById(rootView, id);
      if (buttonParent == null) {
        break missingId;
      }

      id = R.id.view_btn_show_list;
      FloatingActionButton showListButton = ViewBindings.findChildViewById(rootView, id);
      if (showListButton == null) {
        break missingId;
      }

      id = R.id.view_error_parent;
      View errorParent = ViewBindings.findChildViewById(rootView, id);
      if (errorParent == null) {
        break missingId;
      }
      // Runs only after the raw view was found, so a missing include is reported under
      // view_error_parent rather than reaching ErrorViewBinding.bind with null.
      ErrorViewBinding errorParentBinding = ErrorViewBinding.bind(errorParent);

      id = R.id.view_tv_title;
      FontableTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after every child
      // lookup has succeeded.
      return new LayerPoolPreOrdersBinding((ConstraintLayout) rootView, filterButton, buttonParent,
          showListButton, errorParentBinding, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LayerPoolPreOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself, which bind needs, and
    // attaching is done by hand below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_layer_pool_pre_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
