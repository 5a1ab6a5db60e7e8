/*
 * Holds the views of the geozone screen layout as typed final fields, so callers need no repeated
 * lookups. The inflate overloads load the layout and pass its root to bind. bind looks up each
 * child by id, stops at the first one missing and throws. Only when all twelve children are found
 * does it call the constructor. The binding keeps no other state and its fields never change after
 * construction, so one binding stays tied to the one inflated view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;
import ru.seltetia.gruzovichkof.common.map.PlatformMapView;

/**
 * Typed references to the views of the activity_geozone layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class GeozoneBinding {
  /**
   * The view passed to bind itself, cast to its layout type; getRoot returns it.
   */
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final FloatingActionButton buttonDraw;

  @NonNull
  public final ImageView buttonZoomIn;

  @NonNull
  public final ImageView buttonZoomOut;

  /**
   * Looked up by the id view_google_map, though typed as PlatformMapView.
   */
  @NonNull
  public final PlatformMapView mapView;

  /**
   * Looked up by the id view_sp_geozones.
   */
  @NonNull
  public final Spinner spinnerGeozones;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FontableTextView viewDopProc;

  @NonNull
  public final FontableTextView viewDrawHint;

  @NonNull
  public final FrameLayout viewDrawOverlay;

  /**
   * Looked up by the id viewFullscreenProgress, the only camelCase id here, and the first one bind
   * checks.
   */
  @NonNull
  public final FrameLayout viewFullscreenProgress;

  @NonNull
  public final CircularProgressView viewLoading;

  @NonNull
  public final MMessageBox viewMmesageBox;

  /**
   * Only stores the references and checks nothing, so a binding built through bind is the one
   * whose arguments are known to be found, non-null views.
   */
  public GeozoneBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull FloatingActionButton buttonDraw, @NonNull ImageView buttonZoomIn,
      @NonNull ImageView buttonZoomOut, @NonNull PlatformMapView mapView,
      @NonNull Spinner spinnerGeozones, @NonNull Toolbar toolbar,
      @NonNull FontableTextView viewDopProc, @NonNull FontableTextView viewDrawHint,
      @NonNull FrameLayout viewDrawOverlay, @NonNull FrameLayout viewFullscreenProgress,
      @NonNull CircularProgressView viewLoading, @NonNull MMessageBox viewMmesageBox) {
    this.rootView = rootView;
    this.buttonDraw = buttonDraw;
    this.buttonZoomIn = buttonZoomIn;
    this.buttonZoomOut = buttonZoomOut;
    this.mapView = mapView;
    this.spinnerGeozones = spinnerGeozones;
    this.toolbar = toolbar;
    this.viewDopProc = viewDopProc;
    this.viewDrawHint = viewDrawHint;
    this.viewDrawOverlay = viewDrawOverlay;
    this.viewFullscreenProgress = viewFullscreenProgress;
    this.viewLoading = viewLoading;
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
  public static GeozoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static GeozoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from the parent's type without adding the view yet.
    View root = inflater.inflate(R.layout.activity_geozone, parent, false);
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
  public static GeozoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Each step records the id before its lookup, so breaking out of this labeled block leaves id
    // holding the view that was not found.
    missingId: {
      // The order of lookups, not the constructor's argument order, decides which missing view is
      // reported; for example, if both the progress frame and the toolbar are missing, the message
      // names viewFullscreenProgress.
      id = R.id.viewFullscreenProgress;
      FrameLayout viewFullscreenProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewFullscreenProgress == null) {
        break missingId;
      }

      id = R.id.view_btn_draw;
      FloatingActionButton buttonDraw = ViewBindings.findChildViewById(rootView, id);
      if (buttonDraw == null) {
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

      id = R.id.view_dop_proc;
      FontableTextView viewDopProc = ViewBindings.findChildViewById(rootView, id);
      if (viewDopProc == null) {
        break missingId;
      }

      id = R.id.view_draw_hint;
      FontableTextView viewDrawHint = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawHint == null) {
        break missingId;
      }

      id = R.id.view_draw_overlay;
      FrameLayout viewDrawOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawOverlay == null) {
        break missingId;
      }

      id = R.id.view_google_map;
      PlatformMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.view_loading;
      CircularProgressView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.view_mmesage_box;
      MMessageBox viewMmesageBox = ViewBindings.findChildViewById(rootView, id);
      if (viewMmesageBox == null) {
        break missingId;
      }

      id = R.id.view_sp_geozones;
      Spinner spinnerGeozones = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGeozones == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed; the cast of the root runs here, after the
      // children are found.
      return new GeozoneBinding((MScrimInsetsFrameLayout) rootView, buttonDraw, buttonZoomIn,
          buttonZoomOut, mapView, spinnerGeozones, toolbar, viewDopProc, viewDrawHint,
          viewDrawOverlay, viewFullscreenProgress, viewLoading, viewMmesageBox);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
