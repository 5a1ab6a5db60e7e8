package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;

/**
 * Binding of the cell_pool_order layout: an order card of the pool list (the included order_opc
 * layout, bound by OrderOpcBinding) and its selection border.
 */
public final class OrderCellBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View selectionBorder;

  @NonNull
  public final OrderOpcBinding viewContent;

  public OrderCellBinding(@NonNull FrameLayout rootView, @NonNull View selectionBorder,
      @NonNull OrderOpcBinding viewContent) {
    this.rootView = rootView;
    this.selectionBorder = selectionBorder;
    this.viewContent = viewContent;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static OrderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static OrderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_pool_order, parent, false);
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
  public static OrderCellBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_content;
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }
      OrderOpcBinding binding_viewContent = OrderOpcBinding.bind(viewContent);

      id = R.id.view_selection_border;
      View selectionBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectionBorder == null) {
        break missingId;
      }

      return new OrderCellBinding((FrameLayout) rootView, selectionBorder, binding_viewContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
