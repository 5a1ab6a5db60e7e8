/*
 * Holds the views of one layout. inflate inflates the layout and hands its root to bind. bind
 * looks up each required child by id and passes them all to the constructor. bind throws at the
 * first lookup that returns null, so a binding built through bind has every field filled. getRoot
 * returns the root view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Typed references to the views of the fragment_ap_sett_taxi layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class APSettTaxiBinding {
  /**
   * The layout root, cast from the view given to bind.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout auctionOrdersButton;

  @NonNull
  public final FontableTextView banner;

  @NonNull
  public final NestedScrollView contentView;

  @NonNull
  public final LinearLayout ilsOrdersButton;

  @NonNull
  public final MMessageBox messageBox;

  @NonNull
  public final CircularProgressView progressView;

  /**
   * Bound to view_radius_parent.
   */
  @NonNull
  public final LinearLayout radiusLayout;

  /**
   * Bound to view_radius_divider and typed as a plain View.
   */
  @NonNull
  public final View radiusView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Bound to view_switch_ils_orders.
   */
  @NonNull
  public final SwitchCompat saveSwitch;

  /**
   * Bound to view_switch_auction_orders.
   */
  @NonNull
  public final SwitchCompat savingSwitch;

  /**
   * Bound to view_sp_radius.
   */
  @NonNull
  public final Spinner spinner;

  /**
   * Stores the references as given, with no lookups or checks. Within this class, only bind calls
   * it.
   */
  public APSettTaxiBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout auctionOrdersButton,
      @NonNull FontableTextView banner, @NonNull NestedScrollView contentView,
      @NonNull LinearLayout ilsOrdersButton, @NonNull MMessageBox messageBox,
      @NonNull CircularProgressView progressView, @NonNull LinearLayout radiusLayout,
      @NonNull View radiusView, @NonNull RecyclerView recyclerView,
      @NonNull SwitchCompat saveSwitch, @NonNull SwitchCompat savingSwitch,
      @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.auctionOrdersButton = auctionOrdersButton;
    this.banner = banner;
    this.contentView = contentView;
    this.ilsOrdersButton = ilsOrdersButton;
    this.messageBox = messageBox;
    this.progressView = progressView;
    this.radiusLayout = radiusLayout;
    this.radiusView = radiusView;
    this.recyclerView = recyclerView;
    this.saveSwitch = saveSwitch;
    this.savingSwitch = savingSwitch;
    this.spinner = spinner;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static APSettTaxiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static APSettTaxiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a null parent, the layout_ attributes of the XML root get no LayoutParams to resolve
    // against.
    View root = inflater.inflate(R.layout.fragment_ap_sett_taxi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws for a layout that lacks a required id, so inflate does too, after any addView
    // has already run.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static APSettTaxiBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Any break leaves this labelled block with id set to the lookup that failed and falls through
    // to the throw. Completing every lookup returns from inside the block instead.
    missingId: {
      // Lookups run in order of id name, which decides which id is reported when several are
      // missing.
      id = R.id.view_banner;
      FontableTextView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.view_btn_auction_orders;
      LinearLayout auctionOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (auctionOrdersButton == null) {
        break missingId;
      }

      id = R.id.view_btn_ils_orders;
      LinearLayout ilsOrdersButton = ViewBindings.findChildViewById(rootView, id);
      if (ilsOrdersButton == null) {
        break missingId;
      }

      id = R.id.view_content;
      NestedScrollView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.view_message_box;
      MMessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.view_radius_divider;
      View radiusView = ViewBindings.findChildViewById(rootView, id);
      if (radiusView == null) {
        break missingId;
      }

      id = R.id.view_radius_parent;
      LinearLayout radiusLayout = ViewBindings.findChildViewById(rootView, id);
      if (radiusLayout == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_sp_radius;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.view_switch_auction_orders;
      SwitchCompat savingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (savingSwitch == null) {
        break missingId;
      }

      id = R.id.view_switch_ils_orders;
      SwitchCompat saveSwitch = ViewBindings.findChildViewById(rootView, id);
      if (saveSwitch == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, not the lookup order above.
      return new APSettTaxiBinding((FrameLayout) rootView, auctionOrdersButton, banner, contentView,
          ilsOrdersButton, messageBox, progressView, radiusLayout, radiusView, recyclerView,
          saveSwitch, savingSwitch, spinner);
    }
    // getResourceName gives the id's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
