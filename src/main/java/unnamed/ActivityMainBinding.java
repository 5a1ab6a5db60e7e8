package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import ru.citymobil.cargo.R;

/**
 * Binding of the activity_main layout: the page container, the layer-select container, the
 * holiday decor and the bottom navigation. The root is a ConstraintLayout because the decor margin is
 * set through a ConstraintSet.
 */
public final class ActivityMainBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AHBottomNavigation bottomNavigation;

  @NonNull
  public final ImageView decorLights;

  @NonNull
  public final View decorStatusPattern;

  public ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull AHBottomNavigation bottomNavigation, @NonNull ImageView decorLights,
      @NonNull View decorStatusPattern) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.decorLights = decorLights;
    this.decorStatusPattern = decorStatusPattern;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a ConstraintLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.decor_ny_light;
      ImageView decorLights = ViewBindings.findChildViewById(rootView, id);
      if (decorLights == null) {
        break missingId;
      }

      id = R.id.decor_ny_status_pattern;
      View decorStatusPattern = ViewBindings.findChildViewById(rootView, id);
      if (decorStatusPattern == null) {
        break missingId;
      }

      id = R.id.view_bottom_navigation;
      AHBottomNavigation bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNavigation, decorLights,
          decorStatusPattern);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
