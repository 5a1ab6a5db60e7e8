package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.SegmentedView;

/**
 * Typed references to the views of the fragment_layer_minimalkas layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class LayerMinimalkasBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ErrorViewBinding errorView;

  @NonNull
  public final LinearLayout filterPanel;

  @NonNull
  public final FloatingActionButton layersButton;

  @NonNull
  public final FloatingActionButton openButton;

  @NonNull
  public final FloatingActionButton resetFab;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final SegmentedView timeSegments;

  @NonNull
  public final FontableTextView titleView;

  @NonNull
  public final SegmentedView weekdaySegments;

  public LayerMinimalkasBinding(@NonNull FrameLayout rootView, @NonNull ErrorViewBinding errorView,
      @NonNull LinearLayout filterPanel, @NonNull FloatingActionButton layersButton,
      @NonNull FloatingActionButton openButton, @NonNull FloatingActionButton resetFab,
      @NonNull TabLayout tabs, @NonNull SegmentedView timeSegments,
      @NonNull FontableTextView titleView, @NonNull SegmentedView weekdaySegments) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.filterPanel = filterPanel;
    this.layersButton = layersButton;
    this.openButton = openButton;
    this.resetFab = resetFab;
    this.tabs = tabs;
    this.timeSegments = timeSegments;
    this.titleView = titleView;
    this.weekdaySegments = weekdaySegments;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static LayerMinimalkasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static LayerMinimalkasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_layer_minimalkas, parent, false);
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
  public static LayerMinimalkasBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_layers;
      FloatingActionButton layersButton = ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.view_btn_open;
      FloatingActionButton openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.view_btn_reset;
      FloatingActionButton resetFab = ViewBindings.findChildViewById(rootView, id);
      if (resetFab == null) {
        break missingId;
      }

      id = R.id.view_error_parent;
      View errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }
      ErrorViewBinding binding_errorView = ErrorViewBinding.bind(errorView);

      id = R.id.view_filter_panel;
      LinearLayout filterPanel = ViewBindings.findChildViewById(rootView, id);
      if (filterPanel == null) {
        break missingId;
      }

      id = R.id.view_tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_time_segments;
      SegmentedView timeSegments = ViewBindings.findChildViewById(rootView, id);
      if (timeSegments == null) {
        break missingId;
      }

      id = R.id.view_tv_title;
      FontableTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.view_weekday_segments;
      SegmentedView weekdaySegments = ViewBindings.findChildViewById(rootView, id);
      if (weekdaySegments == null) {
        break missingId;
      }

      return new LayerMinimalkasBinding((FrameLayout) rootView, binding_errorView, filterPanel,
          layersButton, openButton, resetFab, tabs, timeSegments, titleView, weekdaySegments);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
