package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the view_order_acceleration layout, inflated from the acceleration stub of an
 * order card: one of three states (edit price, active price, confirmed price) is shown at a time.
 */
public final class OrderAccelerationBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FontableTextView editPriceInactive;

  @NonNull
  public final LinearLayout executePriceActive;

  @NonNull
  public final FontableTextView executePriceActive1Value;

  @NonNull
  public final LinearLayout executePriceActive2;

  @NonNull
  public final FontableTextView executePriceActive2Value;

  public OrderAccelerationBinding(@NonNull FrameLayout rootView,
      @NonNull FontableTextView editPriceInactive, @NonNull LinearLayout executePriceActive,
      @NonNull FontableTextView executePriceActive1Value, @NonNull LinearLayout executePriceActive2,
      @NonNull FontableTextView executePriceActive2Value) {
    this.rootView = rootView;
    this.editPriceInactive = editPriceInactive;
    this.executePriceActive = executePriceActive;
    this.executePriceActive1Value = executePriceActive1Value;
    this.executePriceActive2 = executePriceActive2;
    this.executePriceActive2Value = executePriceActive2Value;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static OrderAccelerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static OrderAccelerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_order_acceleration, parent, false);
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
  public static OrderAccelerationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_edit_price_inactive;
      FontableTextView editPriceInactive = ViewBindings.findChildViewById(rootView, id);
      if (editPriceInactive == null) {
        break missingId;
      }

      id = R.id.view_execute_price_active;
      LinearLayout executePriceActive = ViewBindings.findChildViewById(rootView, id);
      if (executePriceActive == null) {
        break missingId;
      }

      id = R.id.view_execute_price_active_1_value;
      FontableTextView executePriceActive1Value = ViewBindings.findChildViewById(rootView, id);
      if (executePriceActive1Value == null) {
        break missingId;
      }

      id = R.id.view_execute_price_active_2;
      LinearLayout executePriceActive2 = ViewBindings.findChildViewById(rootView, id);
      if (executePriceActive2 == null) {
        break missingId;
      }

      id = R.id.view_execute_price_active_2_value;
      FontableTextView executePriceActive2Value = ViewBindings.findChildViewById(rootView, id);
      if (executePriceActive2Value == null) {
        break missingId;
      }

      return new OrderAccelerationBinding((FrameLayout) rootView, editPriceInactive,
          executePriceActive, executePriceActive1Value, executePriceActive2,
          executePriceActive2Value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
