package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

/**
 * Binding of the activity_confirm_order layout: the order data block (bound by ViewContainer) and the
 * confirm block under it.
 */
public final class ConfirmOrderBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final ConfirmOrderContentBinding content;

  @NonNull
  public final ViewContainer viewDataParent;

  public ConfirmOrderBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull ConfirmOrderContentBinding content, @NonNull ViewContainer viewDataParent) {
    this.rootView = rootView;
    this.content = content;
    this.viewDataParent = viewDataParent;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ConfirmOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ConfirmOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_confirm_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a MScrimInsetsFrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static ConfirmOrderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      ConfirmOrderContentBinding binding_content = ConfirmOrderContentBinding.bind(content);

      id = R.id.view_data_parent;
      View viewDataParent = ViewBindings.findChildViewById(rootView, id);
      if (viewDataParent == null) {
        break missingId;
      }
      ViewContainer binding_viewDataParent = ViewContainer.bind(viewDataParent);

      return new ConfirmOrderBinding((MScrimInsetsFrameLayout) rootView, binding_content,
          binding_viewDataParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
