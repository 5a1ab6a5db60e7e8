/*
 * Binds the views of the activity_pool_pre_orders layout to typed final fields. inflate builds the
 * tree and passes its root to bind, which looks up four children by ID and throws a
 * NullPointerException naming the first one it cannot find. The root itself serves as both
 * rootView and drawerLayout, so these two fields always refer to the same object.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class PoolPreOrdersBinding  {
  public PoolPreOrdersBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull MMessageBox messageBox, @NonNull ViewPager viewPager,
      @NonNull MScrimInsetsFrameLayout drawerLayout, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    // The messageBox argument is stored in viewMmesageBox; the names differ, but it is the same
    // view.
    this.viewMmesageBox = messageBox;
    this.viewPager = viewPager;
    this.drawerLayout = drawerLayout;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final MMessageBox viewMmesageBox;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final MScrimInsetsFrameLayout drawerLayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public MScrimInsetsFrameLayout getRootView() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static PoolPreOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoolPreOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pool_pre_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoolPreOrdersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_mmesage_box;
      MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // drawerLayout needs no lookup because it is the root itself, so id is left unchanged here;
      // a root of another class throws ClassCastException rather than reaching the missing-ID
      // path.
      MScrimInsetsFrameLayout drawerLayout = (MScrimInsetsFrameLayout) rootView;

      id = R.id.view_tabs;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView and drawerLayout receive the same object.
      return new PoolPreOrdersBinding((MScrimInsetsFrameLayout) rootView, messageBox, viewPager,
          drawerLayout, tabs, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
