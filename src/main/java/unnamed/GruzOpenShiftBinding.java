package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;

/**
 * Typed references to the views of the dialog_gruz_open_shift layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class GruzOpenShiftBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final BaseButton confirmButton;

  @NonNull
  public final Spinner countSpinner;

  @NonNull
  public final SwitchCompat helpSwitch;

  @NonNull
  public final SwitchCompat loaderSwitch;

  public GruzOpenShiftBinding(@NonNull LinearLayout rootView, @NonNull BaseButton confirmButton,
      @NonNull Spinner countSpinner, @NonNull SwitchCompat helpSwitch,
      @NonNull SwitchCompat loaderSwitch) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.countSpinner = countSpinner;
    this.helpSwitch = helpSwitch;
    this.loaderSwitch = loaderSwitch;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static GruzOpenShiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static GruzOpenShiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_gruz_open_shift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a LinearLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static GruzOpenShiftBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_confirm;
      BaseButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.view_sp_count;
      Spinner countSpinner = ViewBindings.findChildViewById(rootView, id);
      if (countSpinner == null) {
        break missingId;
      }

      id = R.id.view_switch_help;
      SwitchCompat helpSwitch = ViewBindings.findChildViewById(rootView, id);
      if (helpSwitch == null) {
        break missingId;
      }

      id = R.id.view_switch_loader;
      SwitchCompat loaderSwitch = ViewBindings.findChildViewById(rootView, id);
      if (loaderSwitch == null) {
        break missingId;
      }

      return new GruzOpenShiftBinding((LinearLayout) rootView, confirmButton, countSpinner,
          helpSwitch, loaderSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
