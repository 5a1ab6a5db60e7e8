package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.LabelValueGapView;

/**
 * Binding of the view_proc layout: the percentage and fixed-part rows of an order card, in two
 * groups whose visibility follows their rows.
 */
public final class ViewProcBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout fixBaseParent;

  @NonNull
  public final LinearLayout procBaseParent;

  @NonNull
  public final LabelValueGapView tvBaseFix;

  @NonNull
  public final LabelValueGapView tvBaseProc;

  @NonNull
  public final LabelValueGapView tvFranchFix;

  @NonNull
  public final LabelValueGapView tvFranchProc;

  public ViewProcBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fixBaseParent,
      @NonNull LinearLayout procBaseParent, @NonNull LabelValueGapView tvBaseFix,
      @NonNull LabelValueGapView tvBaseProc, @NonNull LabelValueGapView tvFranchFix,
      @NonNull LabelValueGapView tvFranchProc) {
    this.rootView = rootView;
    this.fixBaseParent = fixBaseParent;
    this.procBaseParent = procBaseParent;
    this.tvBaseFix = tvBaseFix;
    this.tvBaseProc = tvBaseProc;
    this.tvFranchFix = tvFranchFix;
    this.tvFranchProc = tvFranchProc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ViewProcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ViewProcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_proc, parent, false);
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
  public static ViewProcBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_fix_base_parent;
      LinearLayout fixBaseParent = ViewBindings.findChildViewById(rootView, id);
      if (fixBaseParent == null) {
        break missingId;
      }

      id = R.id.view_proc_base_parent;
      LinearLayout procBaseParent = ViewBindings.findChildViewById(rootView, id);
      if (procBaseParent == null) {
        break missingId;
      }

      id = R.id.view_tv_base_fix;
      LabelValueGapView tvBaseFix = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseFix == null) {
        break missingId;
      }

      id = R.id.view_tv_base_proc;
      LabelValueGapView tvBaseProc = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseProc == null) {
        break missingId;
      }

      id = R.id.view_tv_franch_fix;
      LabelValueGapView tvFranchFix = ViewBindings.findChildViewById(rootView, id);
      if (tvFranchFix == null) {
        break missingId;
      }

      id = R.id.view_tv_franch_proc;
      LabelValueGapView tvFranchProc = ViewBindings.findChildViewById(rootView, id);
      if (tvFranchProc == null) {
        break missingId;
      }

      return new ViewProcBinding((LinearLayout) rootView, fixBaseParent, procBaseParent, tvBaseFix,
          tvBaseProc, tvFranchFix, tvFranchProc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
