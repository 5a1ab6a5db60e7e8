/*
 * Holds typed references to the views of the create-order payment layout, so callers need no
 * lookups of their own. Either inflate method inflates the layout without attaching it, optionally
 * adds it to the parent, then hands the root to bind. bind looks up each required child and builds
 * the binding, so the binding exists only when every field can be filled. bind stops at the first
 * required view it can't find and throws with that view's resource name. The root must be an
 * MScrimInsetsFrameLayout, since it is cast and also stored as contentRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

/**
 * Instances do not change: every field is final and set once, from bind through the constructor.
 */
public final class CreateOrderPaymentBinding {
  @NonNull
  public final MScrimInsetsFrameLayout rootView;

  /**
   * Same object as rootView: bind fills both from the one cast root view.
   */
  @NonNull
  public final MScrimInsetsFrameLayout contentRoot;

  @NonNull
  public final TextView currency1Text;

  @NonNull
  public final FontableTextView name1Text;

  @NonNull
  public final EditText viewPayment1Price;

  @NonNull
  public final TextView currency2Text;

  @NonNull
  public final FontableTextView name2Text;

  @NonNull
  public final EditText viewPayment2Price;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The split payment switch, content, divider and toggle are all required, so bind fails if any
   * one of them is absent from the layout.
   */
  @NonNull
  public final SwitchCompat splitPaymentCheck;

  @NonNull
  public final LinearLayout splitPaymentContent;

  @NonNull
  public final View splitPaymentDivider;

  @NonNull
  public final LinearLayout splitPaymentToggle;

  @NonNull
  public final Toolbar toolbar;

  public CreateOrderPaymentBinding(@NonNull MScrimInsetsFrameLayout rootView,
      @NonNull MScrimInsetsFrameLayout contentRoot, @NonNull TextView currency1Text,
      @NonNull FontableTextView name1Text, @NonNull EditText price1Input,
      @NonNull TextView currency2Text, @NonNull FontableTextView name2Text,
      @NonNull EditText price2Input, @NonNull RecyclerView recyclerView,
      @NonNull SwitchCompat splitPaymentCheck, @NonNull LinearLayout splitPaymentContent,
      @NonNull View splitPaymentDivider, @NonNull LinearLayout splitPaymentToggle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.currency1Text = currency1Text;
    this.name1Text = name1Text;
    this.viewPayment1Price = price1Input;
    this.currency2Text = currency2Text;
    this.name2Text = name2Text;
    this.viewPayment2Price = price2Input;
    this.recyclerView = recyclerView;
    this.splitPaymentCheck = splitPaymentCheck;
    this.splitPaymentContent = splitPaymentContent;
    this.splitPaymentDivider = splitPaymentDivider;
    this.splitPaymentToggle = splitPaymentToggle;
    this.toolbar = toolbar;
  }

  @NonNull
  public MScrimInsetsFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateOrderPaymentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the constructor and falling
    // through to the throw below. Lookups run in field order, so if several views are absent, the
    // first one is reported.
    missingId: {
      // The root is cast rather than looked up, so a root of any other type throws
      // ClassCastException before any child lookup runs.
      MScrimInsetsFrameLayout contentRoot = (MScrimInsetsFrameLayout) rootView;

      id = R.id.viewPayment1Currency;
      TextView currency1Text = ViewBindings.findChildViewById(rootView, id);
      if (currency1Text == null) {
        break missingId;
      }

      id = R.id.viewPayment1Name;
      FontableTextView name1Text = ViewBindings.findChildViewById(rootView, id);
      if (name1Text == null) {
        break missingId;
      }

      id = R.id.viewPayment1Price;
      EditText price1Input = ViewBindings.findChildViewById(rootView, id);
      if (price1Input == null) {
        break missingId;
      }

      id = R.id.viewPayment2Currency;
      TextView currency2Text = ViewBindings.findChildViewById(rootView, id);
      if (currency2Text == null) {
        break missingId;
      }

      id = R.id.viewPayment2Name;
      FontableTextView name2Text = ViewBindings.findChildViewById(rootView, id);
      if (name2Text == null) {
        break missingId;
      }

      id = R.id.viewPayment2Price;
      EditText price2Input = ViewBindings.findChildViewById(rootView, id);
      if (price2Input == null) {
        break missingId;
      }

      id = R.id.view_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.view_split_payment_check;
      SwitchCompat splitPaymentCheck = ViewBindings.findChildViewById(rootView, id);
      if (splitPaymentCheck == null) {
        break missingId;
      }

      id = R.id.view_split_payment_content;
      LinearLayout splitPaymentContent = ViewBindings.findChildViewById(rootView, id);
      if (splitPaymentContent == null) {
        break missingId;
      }

      id = R.id.view_split_payment_divider;
      View splitPaymentDivider = ViewBindings.findChildViewById(rootView, id);
      if (splitPaymentDivider == null) {
        break missingId;
      }

      id = R.id.view_split_payment_toggle;
      LinearLayout splitPaymentToggle = ViewBindings.findChildViewById(rootView, id);
      if (splitPaymentToggle == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups returned non-null views.
      return new CreateOrderPaymentBinding((MScrimInsetsFrameLayout) rootView, contentRoot,
          currency1Text, name1Text, price1Input, currency2Text, name2Text, price2Input, recyclerView,
          splitPaymentCheck, splitPaymentContent, splitPaymentDivider, splitPaymentToggle, toolbar);
    }
    // For example, if viewPayment2Price is absent, id still holds R.id.viewPayment2Price here and
    // the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CreateOrderPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateOrderPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so inflate returns the layout's own root, which
    // bind needs; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_create_order_payment, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
