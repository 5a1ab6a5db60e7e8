package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Binding of the cell_order_rating layout: a finished order in the orders list, with its price,
 * time, addresses, pay button and rating bar.
 */
public final class CellOrderRatingBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final BaseButton payButton;

  @NonNull
  public final FontableTextView priceText;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout ratingParent;

  @NonNull
  public final FontableTextView timeText;

  @NonNull
  public final LinearLayout viewAddressesParent;

  public CellOrderRatingBinding(@NonNull CardView rootView, @NonNull BaseButton payButton,
      @NonNull FontableTextView priceText, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout ratingParent, @NonNull FontableTextView timeText,
      @NonNull LinearLayout viewAddressesParent) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.priceText = priceText;
    this.ratingBar = ratingBar;
    this.ratingParent = ratingParent;
    this.timeText = timeText;
    this.viewAddressesParent = viewAddressesParent;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static CellOrderRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static CellOrderRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_order_rating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a CardView, or the cast in the constructor call fails.
   */
  @NonNull
  public static CellOrderRatingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.view_addresses_parent;
      LinearLayout viewAddressesParent = ViewBindings.findChildViewById(rootView, id);
      if (viewAddressesParent == null) {
        break missingId;
      }

      id = R.id.view_btn_pay;
      BaseButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.view_rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.view_rating_parent;
      LinearLayout ratingParent = ViewBindings.findChildViewById(rootView, id);
      if (ratingParent == null) {
        break missingId;
      }

      id = R.id.view_tv_price;
      FontableTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.view_tv_time;
      FontableTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      return new CellOrderRatingBinding((CardView) rootView, payButton, priceText, ratingBar,
          ratingParent, timeText, viewAddressesParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
