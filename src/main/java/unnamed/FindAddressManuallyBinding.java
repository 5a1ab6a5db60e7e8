package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Typed references to the views of the activity_find_address_manually layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class FindAddressManuallyBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView mapButton;

  @NonNull
  public final MMessageBox messageBox;

  @NonNull
  public final CircularProgressView progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText viewEdHouse;

  @NonNull
  public final EditText viewEdStreet;

  public FindAddressManuallyBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull ImageView clearButton, @NonNull ImageView mapButton, @NonNull MMessageBox messageBox,
      @NonNull CircularProgressView progressBar, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbar, @NonNull EditText viewEdHouse, @NonNull EditText viewEdStreet) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.mapButton = mapButton;
    this.messageBox = messageBox;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.viewEdHouse = viewEdHouse;
    this.viewEdStreet = viewEdStreet;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static FindAddressManuallyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static FindAddressManuallyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_find_address_manually, parent, false);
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
  public static FindAddressManuallyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_btn_clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.view_btn_map;
      ImageView mapButton = ViewBindings.findChildViewById(rootView, id);
      if (mapButton == null) {
        break missingId;
      }

      id = R.id.view_ed_house;
      EditText viewEdHouse = ViewBindings.findChildViewById(rootView, id);
      if (viewEdHouse == null) {
        break missingId;
      }

      id = R.id.view_ed_street;
      EditText viewEdStreet = ViewBindings.findChildViewById(rootView, id);
      if (viewEdStreet == null) {
        break missingId;
      }

      id = R.id.view_message_box;
      MMessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FindAddressManuallyBinding((MScrimInsetsFrameLayout) rootView, clearButton,
          mapButton, messageBox, progressBar, recyclerView, toolbar, viewEdHouse, viewEdStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
