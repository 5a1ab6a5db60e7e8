/*
 * Binds the views of the cell_orders_executing layout, whose root must be a CardView, into a
 * holder of typed non-null references to its twelve views. The only inflate overload takes a
 * parent and an attach flag and passes the inflated view to bind, and bind can also be called on a
 * view inflated elsewhere. bind looks up eleven children by id in a fixed order and throws on the
 * first one missing, naming it, so no holder is built with a null field. Unlike the other lookups,
 * the stroke view is taken as a plain View with no cast.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class CellOrdersExecutingBinding {
  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final AddressView firstAddressView;

  @NonNull
  public final AddressView lastAddressView;

  /**
   * Holds the view_addresses_parent lookup; the constructor receives it under the parameter name
   * addressesParent.
   */
  @NonNull
  public final LinearLayout viewAddressesParent;

  @NonNull
  public final BaseButton tap2GoButton;

  @NonNull
  public final BaseButton lifepayButton;

  @NonNull
  public final LinearLayout payViaParent;

  @NonNull
  public final View strokeView;

  @NonNull
  public final FontableTextView orderDetailsText;

  /**
   * Holds the view_tv_order_type lookup, passed to the constructor as orderTypeText.
   */
  @NonNull
  public final FontableTextView viewTvOrderType;

  @NonNull
  public final FontableTextView payViaText;

  @NonNull
  public final FontableTextView timeToConfirmText;

  /**
   * Parameters are positional and line up with the argument order in bind's final call; two
   * parameter names differ from the fields they fill.
   */
  public CellOrdersExecutingBinding(@NonNull CardView cardRoot,
      @NonNull AddressView firstAddressView, @NonNull AddressView lastAddressView,
      @NonNull LinearLayout addressesParent, @NonNull BaseButton tap2GoButton,
      @NonNull BaseButton lifepayButton, @NonNull LinearLayout payViaParent,
      @NonNull View strokeView, @NonNull FontableTextView orderDetailsText,
      @NonNull FontableTextView orderTypeText, @NonNull FontableTextView payViaText,
      @NonNull FontableTextView timeToConfirmText) {
    this.cardRoot = cardRoot;
    this.firstAddressView = firstAddressView;
    this.lastAddressView = lastAddressView;
    this.viewAddressesParent = addressesParent;
    this.tap2GoButton = tap2GoButton;
    this.lifepayButton = lifepayButton;
    this.payViaParent = payViaParent;
    this.strokeView = strokeView;
    this.orderDetailsText = orderDetailsText;
    this.viewTvOrderType = orderTypeText;
    this.payViaText = payViaText;
    this.timeToConfirmText = timeToConfirmText;
  }

  /**
   * Returns the CardView root that bind received, stored as cardRoot rather than rootView.
   */
  @NonNull
  public CardView getRoot() {
    return cardRoot;
  }

  @NonNull
  public static CellOrdersExecutingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below when attachToParent is
    // true, which then needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.cell_orders_executing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellOrdersExecutingBinding bind(@NonNull View rootView) {
    int id;
    // Every null lookup breaks out of this block to the shared error path with id left at the
    // failed lookup; for example, if both address views are found but view_addresses_parent is
    // not, the exception names view_addresses_parent.
    missingId: {
      id = R.id.view_address_first;
      AddressView firstAddressView = (AddressView) ViewBindings.findChildViewById(rootView, id);
      if (firstAddressView == null) {
        break missingId;
      }

      id = R.id.view_address_last;
      AddressView lastAddressView = (AddressView) ViewBindings.findChildViewById(rootView, id);
      if (lastAddressView == null) {
        break missingId;
      }

      id = R.id.view_addresses_parent;
      LinearLayout addressesParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (addressesParent == null) {
        break missingId;
      }

      id = R.id.view_btn_pay_tap2go;
      BaseButton tap2GoButton = (BaseButton) ViewBindings.findChildViewById(rootView, id);
      if (tap2GoButton == null) {
        break missingId;
      }

      id = R.id.view_btn_pay_via_lifepay;
      BaseButton lifepayButton = (BaseButton) ViewBindings.findChildViewById(rootView, id);
      if (lifepayButton == null) {
        break missingId;
      }

      id = R.id.view_pay_via_parent;
      LinearLayout payViaParent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (payViaParent == null) {
        break missingId;
      }

      id = R.id.view_stroke;
      // No cast is needed since the field type is View, so a view of any type with this id is
      // accepted.
      View strokeView = ViewBindings.findChildViewById(rootView, id);
      if (strokeView == null) {
        break missingId;
      }

      id = R.id.view_tv_order_details;
      FontableTextView orderDetailsText = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsText == null) {
        break missingId;
      }

      id = R.id.view_tv_order_type;
      FontableTextView orderTypeText = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (orderTypeText == null) {
        break missingId;
      }

      id = R.id.view_tv_pay_via;
      FontableTextView payViaText = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (payViaText == null) {
        break missingId;
      }

      id = R.id.view_tv_time_to_confirm_book;
      FontableTextView timeToConfirmText = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeToConfirmText == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a CardView.
      return new CellOrdersExecutingBinding((CardView) rootView, firstAddressView, lastAddressView,
          addressesParent, tap2GoButton, lifepayButton, payViaParent, strokeView, orderDetailsText,
          orderTypeText, payViaText, timeToConfirmText);
    }
    // getResourceName gives the id's readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
