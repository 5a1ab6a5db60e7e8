/*
 * Holds typed references to the root and the thirteen child views of the
 * dialog_auction_order_viewer layout, all non-null. inflate builds the layout from the resource,
 * adds it to a parent when asked, and hands the root to bind. bind looks up each required child by
 * id in a fixed order and, once all are found, calls the constructor, which only stores them. The
 * first id not found stops the lookups and is reported in a NullPointerException, so a binding
 * never exists with a view missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Typed references to the views of the dialog_auction_order_viewer layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class AuctionOrderViewerBinding {
  /**
   * The view given to bind, cast to FrameLayout; getRoot returns this same object.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout addressesContainer;

  @NonNull
  public final FontableTextView auctionOffering;

  @NonNull
  public final BaseButton buttonAcceptClientPrice;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final BaseButton buttonOfferPrice;

  @NonNull
  public final FontableTextView currencyLabel;

  @NonNull
  public final FontableTextView priceError;

  @NonNull
  public final CircularProgressView progress;

  /**
   * The four views under view_btn_quick_step_1 to view_btn_quick_step_4 are FontableTextView, not
   * BaseButton, although their ids say btn.
   */
  @NonNull
  public final FontableTextView quickStep1;

  @NonNull
  public final FontableTextView quickStep2;

  @NonNull
  public final FontableTextView quickStep3;

  @NonNull
  public final FontableTextView quickStep4;

  /**
   * Found under R.id.view_order_coast; the only EditText here, so it is the one field of the
   * dialog that takes typed input.
   */
  @NonNull
  public final EditText viewOrderCoast;

  /**
   * Stores the views as given without checking them; bind passes them in this parameter order,
   * which differs from its lookup order, so arguments must be matched by name when either changes.
   */
  public AuctionOrderViewerBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addressesContainer, @NonNull FontableTextView auctionOffering,
      @NonNull BaseButton buttonAcceptClientPrice, @NonNull ImageView buttonClose,
      @NonNull BaseButton buttonOfferPrice, @NonNull FontableTextView currencyLabel,
      @NonNull FontableTextView priceError, @NonNull CircularProgressView progress,
      @NonNull FontableTextView quickStep1, @NonNull FontableTextView quickStep2,
      @NonNull FontableTextView quickStep3, @NonNull FontableTextView quickStep4,
      @NonNull EditText viewOrderCoast) {
    this.rootView = rootView;
    this.addressesContainer = addressesContainer;
    this.auctionOffering = auctionOffering;
    this.buttonAcceptClientPrice = buttonAcceptClientPrice;
    this.buttonClose = buttonClose;
    this.buttonOfferPrice = buttonOfferPrice;
    this.currencyLabel = currencyLabel;
    this.priceError = priceError;
    this.progress = progress;
    this.quickStep1 = quickStep1;
    this.quickStep2 = quickStep2;
    this.quickStep3 = quickStep3;
    this.quickStep4 = quickStep4;
    this.viewOrderCoast = viewOrderCoast;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static AuctionOrderViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static AuctionOrderViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root the parent's layout params, while
    // attachToRoot false keeps the root, not the parent, as the returned view.
    View root = inflater.inflate(R.layout.dialog_auction_order_viewer, parent, false);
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
  public static AuctionOrderViewerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // The labeled block lets each failed lookup break straight to the code after it, skipping the
    // constructor call, with id still holding the id not found. Example: if view_btn_close is
    // absent, addressesContainer and buttonAcceptClientPrice are found, the break leaves id equal
    // to R.id.view_btn_close, and later ids are never looked up.
    missingId: {
      id = R.id.view_addresses_container;
      // A null here means the layout has no such child; the lookups after it are skipped.
      LinearLayout addressesContainer = ViewBindings.findChildViewById(rootView, id);
      if (addressesContainer == null) {
        break missingId;
      }

      id = R.id.view_btn_accept_client_price;
      BaseButton buttonAcceptClientPrice = ViewBindings.findChildViewById(rootView, id);
      if (buttonAcceptClientPrice == null) {
        break missingId;
      }

      id = R.id.view_btn_close;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.view_btn_offer_price;
      BaseButton buttonOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (buttonOfferPrice == null) {
        break missingId;
      }

      id = R.id.view_btn_quick_step_1;
      FontableTextView quickStep1 = ViewBindings.findChildViewById(rootView, id);
      if (quickStep1 == null) {
        break missingId;
      }

      id = R.id.view_btn_quick_step_2;
      FontableTextView quickStep2 = ViewBindings.findChildViewById(rootView, id);
      if (quickStep2 == null) {
        break missingId;
      }

      id = R.id.view_btn_quick_step_3;
      FontableTextView quickStep3 = ViewBindings.findChildViewById(rootView, id);
      if (quickStep3 == null) {
        break missingId;
      }

      id = R.id.view_btn_quick_step_4;
      FontableTextView quickStep4 = ViewBindings.findChildViewById(rootView, id);
      if (quickStep4 == null) {
        break missingId;
      }

      id = R.id.view_order_coast;
      EditText viewOrderCoast = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderCoast == null) {
        break missingId;
      }

      id = R.id.view_progress;
      CircularProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.view_tv_auction_offering;
      FontableTextView auctionOffering = ViewBindings.findChildViewById(rootView, id);
      if (auctionOffering == null) {
        break missingId;
      }

      id = R.id.view_tv_currency;
      FontableTextView currencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (currencyLabel == null) {
        break missingId;
      }

      id = R.id.view_tv_price_error;
      FontableTextView priceError = ViewBindings.findChildViewById(rootView, id);
      if (priceError == null) {
        break missingId;
      }

      // Arguments follow the constructor order, not the lookup order; the cast is the only check
      // of the root's type.
      return new AuctionOrderViewerBinding((FrameLayout) rootView, addressesContainer,
          auctionOffering, buttonAcceptClientPrice, buttonClose, buttonOfferPrice, currencyLabel,
          priceError, progress, quickStep1, quickStep2, quickStep3, quickStep4, viewOrderCoast);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
