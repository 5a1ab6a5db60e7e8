/*
 * Holds typed references to the views of the view_order_to_confirm layout, so callers read fields
 * instead of looking views up again. Both inflate overloads end in bind, which searches the tree
 * for eighteen ids in a fixed order and wraps the two included blocks in their own bindings. It
 * constructs the object only when every lookup succeeded; the first missing id ends the search and
 * is reported in a NullPointerException.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.PaymentView;

/**
 * Binding of the view_order_to_confirm layout: the order data of the confirmation screen (time,
 * route, loaders, note, prices and coefficients), filled by OrderDetailsBinder.
 */
public final class ViewContainer {
  /**
   * The layout root itself; findChildViewById never matches the root, so it comes straight from
   * the view given to bind rather than from a lookup.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FontableTextView viewTvTime;

  @NonNull
  public final AddressView viewAddressFirst;

  @NonNull
  public final LinearLayout viewAddressCount;

  @NonNull
  public final FontableTextView textAddressCount;

  @NonNull
  public final AddressView viewAddressLast;

  @NonNull
  public final LinearLayout viewGruzCounts;

  @NonNull
  public final FontableTextView textPortersCount;

  @NonNull
  public final FontableTextView textPassengersCount;

  @NonNull
  public final FontableTextView textNote;

  @NonNull
  public final PaymentView viewPaymentFirst;

  @NonNull
  public final PaymentView viewPaymentSecond;

  @NonNull
  public final FontableTextView textBasePrice;

  @NonNull
  public final FontableTextView textMinimalka;

  @NonNull
  public final FontableTextView textProcHexo;

  @NonNull
  public final FontableTextView textProcHexoFix;

  @NonNull
  public final FontableTextView textProcJam;

  /**
   * Nested binding of an included block: bind finds the include's root by view_tariff_badge and
   * passes it to ViewTaximeterTagBinding.bind, and any exception thrown there ends this bind too.
   */
  @NonNull
  public final ViewTaximeterTagBinding viewTariffBadge;

  /**
   * Built by ViewProcBinding.bind, which checks its own six inner views and throws a
   * NullPointerException naming the first one missing.
   */
  @NonNull
  public final ViewProcBinding viewOpcProc;

  /**
   * Stores the references as given and checks nothing; bind is the path that finds each of them
   * under one root.
   */
  public ViewContainer(@NonNull LinearLayout rootView,
      @NonNull FontableTextView viewTvTime,
      @NonNull AddressView viewAddressFirst,
      @NonNull LinearLayout viewAddressCount,
      @NonNull FontableTextView textAddressCount,
      @NonNull AddressView viewAddressLast,
      @NonNull LinearLayout viewGruzCounts,
      @NonNull FontableTextView textPortersCount,
      @NonNull FontableTextView textPassengersCount,
      @NonNull FontableTextView textNote,
      @NonNull PaymentView viewPaymentFirst,
      @NonNull PaymentView viewPaymentSecond,
      @NonNull FontableTextView textBasePrice,
      @NonNull FontableTextView textMinimalka,
      @NonNull FontableTextView textProcHexo,
      @NonNull FontableTextView textProcHexoFix,
      @NonNull FontableTextView textProcJam,
      @NonNull ViewTaximeterTagBinding viewTariffBadge,
      @NonNull ViewProcBinding viewOpcProc) {
    this.rootView = rootView;
    this.viewTvTime = viewTvTime;
    this.viewAddressFirst = viewAddressFirst;
    this.viewAddressCount = viewAddressCount;
    this.textAddressCount = textAddressCount;
    this.viewAddressLast = viewAddressLast;
    this.viewGruzCounts = viewGruzCounts;
    this.textPortersCount = textPortersCount;
    this.textPassengersCount = textPassengersCount;
    this.textNote = textNote;
    this.viewPaymentFirst = viewPaymentFirst;
    this.viewPaymentSecond = viewPaymentSecond;
    this.textBasePrice = textBasePrice;
    this.textMinimalka = textMinimalka;
    this.textProcHexo = textProcHexo;
    this.textProcHexoFix = textProcHexoFix;
    this.textProcJam = textProcJam;
    this.viewTariffBadge = viewTariffBadge;
    this.viewOpcProc = viewOpcProc;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ViewContainer inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes get no LayoutParams, so the caller
    // supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static ViewContainer inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies LayoutParams for the root's layout_ attributes;
    // attachToRoot false makes inflate return the layout root itself, which bind needs because it
    // casts that view to LinearLayout.
    View root = inflater.inflate(R.layout.view_order_to_confirm, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a LinearLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static ViewContainer bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Every failed lookup breaks out of this labelled block to the throw below, with id still
    // holding the failing resource id; the return at the end of the block is the only normal exit.
    missingId: {
      // Lookups run in field order and the first absent id is reported: if view_tv_note is
      // missing, the eight lookups before it pass, the block is left with id equal to
      // R.id.view_tv_note, and the message names that resource.
      id = R.id.view_tv_time;
      // The found view is cast to the variable's type on assignment, so a view that has the id but
      // another class throws ClassCastException here instead of counting as missing.
      FontableTextView viewTvTime = ViewBindings.findChildViewById(rootView, id);
      if (viewTvTime == null) {
        break missingId;
      }

      id = R.id.view_address_first;
      AddressView viewAddressFirst = ViewBindings.findChildViewById(rootView, id);
      if (viewAddressFirst == null) {
        break missingId;
      }

      id = R.id.view_address_count;
      LinearLayout viewAddressCount = ViewBindings.findChildViewById(rootView, id);
      if (viewAddressCount == null) {
        break missingId;
      }

      // Searched from the root like every other view, not inside viewAddressCount, so it is found
      // wherever it sits; the first match in child order wins.
      id = R.id.view_tv_address_count;
      FontableTextView textAddressCount = ViewBindings.findChildViewById(rootView, id);
      if (textAddressCount == null) {
        break missingId;
      }

      id = R.id.view_address_last;
      AddressView viewAddressLast = ViewBindings.findChildViewById(rootView, id);
      if (viewAddressLast == null) {
        break missingId;
      }

      id = R.id.view_gruz_counts;
      LinearLayout viewGruzCounts = ViewBindings.findChildViewById(rootView, id);
      if (viewGruzCounts == null) {
        break missingId;
      }

      id = R.id.view_tv_porters_count;
      FontableTextView textPortersCount = ViewBindings.findChildViewById(rootView, id);
      if (textPortersCount == null) {
        break missingId;
      }

      id = R.id.view_tv_passengers_count;
      FontableTextView textPassengersCount = ViewBindings.findChildViewById(rootView, id);
      if (textPassengersCount == null) {
        break missingId;
      }

      id = R.id.view_tv_note;
      FontableTextView textNote = ViewBindings.findChildViewById(rootView, id);
      if (textNote == null) {
        break missingId;
      }

      id = R.id.view_payment_first;
      PaymentView viewPaymentFirst = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentFirst == null) {
        break missingId;
      }

      id = R.id.view_payment_second;
      PaymentView viewPaymentSecond = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentSecond == null) {
        break missingId;
      }

      id = R.id.view_tv_base_price;
      FontableTextView textBasePrice = ViewBindings.findChildViewById(rootView, id);
      if (textBasePrice == null) {
        break missingId;
      }

      id = R.id.view_tv_minimalka;
      FontableTextView textMinimalka = ViewBindings.findChildViewById(rootView, id);
      if (textMinimalka == null) {
        break missingId;
      }

      id = R.id.view_tv_proc_hexo;
      FontableTextView textProcHexo = ViewBindings.findChildViewById(rootView, id);
      if (textProcHexo == null) {
        break missingId;
      }

      id = R.id.view_tv_proc_hexo_fix;
      FontableTextView textProcHexoFix = ViewBindings.findChildViewById(rootView, id);
      if (textProcHexoFix == null) {
        break missingId;
      }

      id = R.id.view_tv_proc_jam;
      FontableTextView textProcJam = ViewBindings.findChildViewById(rootView, id);
      if (textProcJam == null) {
        break missingId;
      }

      id = R.id.view_tariff_badge;
      // Kept as a plain View, the type passed to ViewTaximeterTagBinding.bind.
      View viewTariffBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (viewTariffBadgeView == null) {
        break missingId;
      }
      ViewTaximeterTagBinding viewTariffBadge = ViewTaximeterTagBinding.bind(viewTariffBadgeView);

      id = R.id.view_opc_proc;
      View viewOpcProcView = ViewBindings.findChildViewById(rootView, id);
      if (viewOpcProcView == null) {
        break missingId;
      }
      ViewProcBinding viewOpcProc = ViewProcBinding.bind(viewOpcProcView);

      // The root is cast to LinearLayout only here, after all eighteen lookups passed, so a root
      // of another type fails with ClassCastException only once every child view was found.
      return new ViewContainer((LinearLayout) rootView, viewTvTime, viewAddressFirst, viewAddressCount, textAddressCount, viewAddressLast, viewGruzCounts, textPortersCount, textPassengersCount, textNote, viewPaymentFirst, viewPaymentSecond, textBasePrice, textMinimalka, textProcHexo, textProcHexoFix, textProcJam, viewTariffBadge, viewOpcProc);
    }
    // getResourceName turns the id into its full package:type/entry name for the message. A null
    // rootView also ends here: findChildViewById returns null for it, the first lookup breaks out,
    // and getResources throws NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
