/*
 * Both inflate overloads inflate the dialog_pool_order_viewer layout and hand the root to bind.
 * bind looks up each required view under the root, wraps the content view in its own
 * OrderOpcBinding and passes everything to the constructor. All lookups run inside one labelled
 * block: the first that finds nothing leaves the block with id still set to that view's id. The
 * code after the block turns that id into a resource name for the exception. After bind nothing is
 * looked up again; callers read the public final fields.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.gruzovichkof.common.map.PlatformMapView;

/**
 * Typed references to the views of the dialog_pool_order_viewer layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class PoolOrderViewerBinding {
  /**
   * The layout root, the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BaseButton buttonAdditionalFunctions;

  @NonNull
  public final BaseButton buttonChecklist;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final BaseButton buttonMainAction;

  @NonNull
  public final BaseButton buttonPreOrderChecklist;

  @NonNull
  public final BaseButton buttonSecondaryAction;

  @NonNull
  public final ImageView buttonZoomIn;

  @NonNull
  public final ImageView buttonZoomOut;

  @NonNull
  public final LinearLayout layoutExtraActions;

  @NonNull
  public final FontableTextView textExtraActionsTitle;

  /**
   * A nested binding, not a view; the content's own child views are reached through it.
   */
  @NonNull
  public final OrderOpcBinding viewContent;

  /**
   * Found under the id view_google_map.
   */
  @NonNull
  public final PlatformMapView viewMap;

  @NonNull
  public final FrameLayout viewProgress;

  public PoolOrderViewerBinding(@NonNull FrameLayout rootView,
      @NonNull BaseButton buttonAdditionalFunctions, @NonNull BaseButton buttonChecklist,
      @NonNull ImageView buttonClose, @NonNull BaseButton buttonMainAction,
      @NonNull BaseButton buttonPreOrderChecklist, @NonNull BaseButton buttonSecondaryAction,
      @NonNull ImageView buttonZoomIn, @NonNull ImageView buttonZoomOut,
      @NonNull LinearLayout layoutExtraActions, @NonNull FontableTextView textExtraActionsTitle,
      @NonNull OrderOpcBinding viewContent, @NonNull PlatformMapView viewMap,
      @NonNull FrameLayout viewProgress) {
    this.rootView = rootView;
    this.buttonAdditionalFunctions = buttonAdditionalFunctions;
    this.buttonChecklist = buttonChecklist;
    this.buttonClose = buttonClose;
    this.buttonMainAction = buttonMainAction;
    this.buttonPreOrderChecklist = buttonPreOrderChecklist;
    this.buttonSecondaryAction = buttonSecondaryAction;
    this.buttonZoomIn = buttonZoomIn;
    this.buttonZoomOut = buttonZoomOut;
    this.layoutExtraActions = layoutExtraActions;
    this.textExtraActionsTitle = textExtraActionsTitle;
    this.viewContent = viewContent;
    this.viewMap = viewMap;
    this.viewProgress = viewProgress;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static PoolOrderViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static PoolOrderViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent, even without attaching, lets the inflater build the root's layout params
    // from the parent; with a null parent the root's layout_ attributes are not applied.
    View root = inflater.inflate(R.layout.dialog_pool_order_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated layout lacks any required view.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static PoolOrderViewerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several views are missing, the
      // one reported is the first in that order.
      id = R.id.view_btn_additional_functions;
      BaseButton buttonAdditionalFunctions = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdditionalFunctions == null) {
        break missingId;
      }

      id = R.id.view_btn_checklist;
      BaseButton buttonChecklist = ViewBindings.findChildViewById(rootView, id);
      if (buttonChecklist == null) {
        break missingId;
      }

      id = R.id.view_btn_close;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.view_btn_main_action;
      BaseButton buttonMainAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonMainAction == null) {
        break missingId;
      }

      id = R.id.view_btn_pre_order_checklist;
      BaseButton buttonPreOrderChecklist = ViewBindings.findChildViewById(rootView, id);
      if (buttonPreOrderChecklist == null) {
        break missingId;
      }

      id = R.id.view_btn_secondary_action;
      BaseButton buttonSecondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondaryAction == null) {
        break missingId;
      }

      id = R.id.view_btn_zoom_in;
      ImageView buttonZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonZoomIn == null) {
        break missingId;
      }

      id = R.id.view_btn_zoom_out;
      ImageView buttonZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (buttonZoomOut == null) {
        break missingId;
      }

      id = R.id.view_content;
      // Held as a plain View because its children are bound by OrderOpcBinding.bind on the next
      // step, not here.
      View viewContent = ViewBindings.findChildViewById(rootView, id);
      if (viewContent == null) {
        break missingId;
      }
      OrderOpcBinding binding_viewContent = OrderOpcBinding.bind(viewContent);

      id = R.id.view_extra_actions;
      LinearLayout layoutExtraActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutExtraActions == null) {
        break missingId;
      }

      id = R.id.view_google_map;
      // Stored as viewMap; field names do not follow the id names, so search by id when tracing a
      // view in the layout.
      PlatformMapView viewMap = ViewBindings.findChildViewById(rootView, id);
      if (viewMap == null) {
        break missingId;
      }

      id = R.id.view_progress;
      FrameLayout viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }

      id = R.id.view_tv_extra_actions_title;
      FontableTextView textExtraActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textExtraActionsTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The constructor's argument order differs from
      // the lookup order: textExtraActionsTitle comes before binding_viewContent.
      return new PoolOrderViewerBinding((FrameLayout) rootView, buttonAdditionalFunctions,
          buttonChecklist, buttonClose, buttonMainAction, buttonPreOrderChecklist,
          buttonSecondaryAction, buttonZoomIn, buttonZoomOut, layoutExtraActions,
          textExtraActionsTitle, binding_viewContent, viewMap, viewProgress);
    }
    // Reached only through a break, so id still holds the lookup that failed; getResourceName
    // gives it in package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
