package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Typed references to the views of the activity_pool_open layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class ActivityPoolOpenBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final FloatingActionButton buttonFilter;

  @NonNull
  public final CircularProgressView progress;

  @NonNull
  public final RecyclerView recyclerOrders;

  @NonNull
  public final FontableTextView textPoolInfo;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final MMessageBox viewMmesageBox;

  public ActivityPoolOpenBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull FloatingActionButton buttonFilter, @NonNull CircularProgressView progress,
      @NonNull RecyclerView recyclerOrders, @NonNull FontableTextView textPoolInfo,
      @NonNull ToolbarBinding toolbar, @NonNull MMessageBox viewMmesageBox) {
    this.rootView = rootView;
    this.buttonFilter = buttonFilter;
    this.progress = progress;
    this.recyclerOrders = recyclerOrders;
    this.textPoolInfo = textPoolInfo;
    this.toolbar = toolbar;
    this.viewMmesageBox = viewMmesageBox;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ActivityPoolOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ActivityPoolOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pool_open, parent, false);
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
  public static ActivityPoolOpenBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_filter;
      FloatingActionButton buttonFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilter == null) {
        break missingId;
      }

      id = R.id.view_mmesage_box;
      MMessageBox viewMmesageBox = ViewBindings.findChildViewById(rootView, id);
      if (viewMmesageBox == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerOrders = ViewBindings.findChildViewById(rootView, id);
      if (recyclerOrders == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.view_tv_pool_info;
      FontableTextView textPoolInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPoolInfo == null) {
        break missingId;
      }

      return new ActivityPoolOpenBinding((MScrimInsetsFrameLayout) rootView, buttonFilter, progress,
          recyclerOrders, textPoolInfo, binding_toolbar, viewMmesageBox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
