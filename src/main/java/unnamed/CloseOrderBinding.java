/*
 * Wraps the close-order dialog layout and exposes its root and twenty child views as final fields.
 * Control runs from inflate(inflater) to inflate(inflater, parent, attachToParent) to bind, and
 * bind reaches the constructor only when every lookup succeeds. Nothing is shared or changed after
 * construction, so a binding is the result of exactly one bind call.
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
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the dialog_close_order layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class CloseOrderBinding {
  /**
   * This is the same view that was passed to bind, cast to FrameLayout. getRoot returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final View extrasDivider;

  @NonNull
  public final BaseButton lifePayButton;

  @NonNull
  public final FrameLayout loadingView;

  @NonNull
  public final LinearLayout parkingsButton;

  @NonNull
  public final FontableTextView parkingText;

  @NonNull
  public final BaseButton payButton;

  @NonNull
  public final FontableTextView paymentText;

  @NonNull
  public final LinearLayout payTerminalsContainer;

  @NonNull
  public final FontableTextView priceText;

  @NonNull
  public final BaseButton primaryButton;

  @NonNull
  public final BaseButton qrButton;

  @NonNull
  public final BaseButton secondaryButton;

  @NonNull
  public final BaseButton tap2GoButton;

  @NonNull
  public final LinearLayout tipContainer;

  @NonNull
  public final FontableTextView tipPaymentText;

  @NonNull
  public final FontableTextView tipPriceText;

  @NonNull
  public final AddressView viewAddressFirst;

  @NonNull
  public final LinearLayout waitingContainer;

  @NonNull
  public final FontableTextView waitingText;

  public CloseOrderBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull View extrasDivider, @NonNull BaseButton lifePayButton,
      @NonNull FrameLayout loadingView, @NonNull LinearLayout parkingsButton,
      @NonNull FontableTextView parkingText, @NonNull BaseButton payButton,
      @NonNull FontableTextView paymentText, @NonNull LinearLayout payTerminalsContainer,
      @NonNull FontableTextView priceText, @NonNull BaseButton primaryButton,
      @NonNull BaseButton qrButton, @NonNull BaseButton secondaryButton,
      @NonNull BaseButton tap2GoButton, @NonNull LinearLayout tipContainer,
      @NonNull FontableTextView tipPaymentText, @NonNull FontableTextView tipPriceText,
      @NonNull AddressView viewAddressFirst, @NonNull LinearLayout waitingContainer,
      @NonNull FontableTextView waitingText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.extrasDivider = extrasDivider;
    this.lifePayButton = lifePayButton;
    this.loadingView = loadingView;
    this.parkingsButton = parkingsButton;
    this.parkingText = parkingText;
    this.payButton = payButton;
    this.paymentText = paymentText;
    this.payTerminalsContainer = payTerminalsContainer;
    this.priceText = priceText;
    this.primaryButton = primaryButton;
    this.qrButton = qrButton;
    this.secondaryButton = secondaryButton;
    this.tap2GoButton = tap2GoButton;
    this.tipContainer = tipContainer;
    this.tipPaymentText = tipPaymentText;
    this.tipPriceText = tipPriceText;
    this.viewAddressFirst = viewAddressFirst;
    this.waitingContainer = waitingContainer;
    this.waitingText = waitingText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static CloseOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static CloseOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout params for the
    // root from the parent without adding the root to it.
    View root = inflater.inflate(R.layout.dialog_close_order, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if a required view is missing, the exception comes
      // after the root is already in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static CloseOrderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Every failed lookup breaks out of this labelled block and skips the return. The block
    // therefore leaves normally only through the constructor call; otherwise control falls to the
    // error code with id still set to the lookup that failed.
    missingId: {
      // Lookups run in this fixed order, so when several views are missing, the first one here is
      // reported. With both view_btn_pay and view_tv_waiting missing, the message names
      // view_btn_pay.
      id = R.id.view_address_first;
      // A null result counts as missing. No view type is checked here beyond the declared local
      // type.
      AddressView viewAddressFirst = ViewBindings.findChildViewById(rootView, id);
      if (viewAddressFirst == null) {
        break missingId;
      }

      id = R.id.view_btn_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.view_btn_parkings;
      LinearLayout parkingsButton = ViewBindings.findChildViewById(rootView, id);
      if (parkingsButton == null) {
        break missingId;
      }

      id = R.id.view_btn_pay;
      BaseButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.view_btn_pay_tap2go;
      BaseButton tap2GoButton = ViewBindings.findChildViewById(rootView, id);
      if (tap2GoButton == null) {
        break missingId;
      }

      id = R.id.view_btn_pay_via_lifepay;
      BaseButton lifePayButton = ViewBindings.findChildViewById(rootView, id);
      if (lifePayButton == null) {
        break missingId;
      }

      id = R.id.view_btn_primary;
      BaseButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.view_btn_qr;
      BaseButton qrButton = ViewBindings.findChildViewById(rootView, id);
      if (qrButton == null) {
        break missingId;
      }

      id = R.id.view_btn_secondary;
      BaseButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.view_extras_divider;
      // This field is typed as a plain View, so any kind of view with this id satisfies the
      // lookup.
      View extrasDivider = ViewBindings.findChildViewById(rootView, id);
      if (extrasDivider == null) {
        break missingId;
      }

      id = R.id.view_loading;
      FrameLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.view_pay_terminals_container;
      LinearLayout payTerminalsContainer = ViewBindings.findChildViewById(rootView, id);
      if (payTerminalsContainer == null) {
        break missingId;
      }

      id = R.id.view_tip_container;
      LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.view_tv_parking;
      FontableTextView parkingText = ViewBindings.findChildViewById(rootView, id);
      if (parkingText == null) {
        break missingId;
      }

      id = R.id.view_tv_payment;
      FontableTextView paymentText = ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      id = R.id.view_tv_price;
      FontableTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.view_tv_tip_payment;
      FontableTextView tipPaymentText = ViewBindings.findChildViewById(rootView, id);
      if (tipPaymentText == null) {
        break missingId;
      }

      id = R.id.view_tv_tip_price;
      FontableTextView tipPriceText = ViewBindings.findChildViewById(rootView, id);
      if (tipPriceText == null) {
        break missingId;
      }

      id = R.id.view_tv_waiting;
      FontableTextView waitingText = ViewBindings.findChildViewById(rootView, id);
      if (waitingText == null) {
        break missingId;
      }

      id = R.id.view_waiting_container;
      LinearLayout waitingContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitingContainer == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, not the lookup order. Many of them
      // share a type (seven BaseButtons, six FontableTextViews), so swapping two of them would
      // still compile and silently bind the wrong views.
      return new CloseOrderBinding((FrameLayout) rootView, closeButton, extrasDivider,
          lifePayButton, loadingView, parkingsButton, parkingText, payButton, paymentText,
          payTerminalsContainer, priceText, primaryButton, qrButton, secondaryButton, tap2GoButton,
          tipContainer, tipPaymentText, tipPriceText, viewAddressFirst, waitingContainer,
          waitingText);
    }
    // This is reached only through a break. It turns the numeric id into its full resource name in
    // the form package:id/entry, for example ending in id/view_btn_qr.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
