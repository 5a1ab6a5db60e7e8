/*
 * Holds the seventeen views of the fragment_layer_coefficients layout, found by id beneath a
 * FrameLayout root. inflate creates the layout and passes its root to bind. bind looks up each
 * child in turn and either builds the binding or throws for the first id not found, so a binding
 * exists only when every view is present. The fields are public and final and are set once, in the
 * constructor.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BadgeView;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Typed references to the views of the fragment_layer_coefficients layout. They are looked up once in bind
 * and kept for the binding's lifetime.
 */
public final class LayerCoefficientsBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * The button with id view_btn_classes.
   */
  @NonNull
  public final FloatingActionButton classesFab;

  /**
   * The badge with id view_hexo_badge.
   */
  @NonNull
  public final BadgeView hexoBadge;

  /**
   * The button with id view_btn_hexo_filter.
   */
  @NonNull
  public final FloatingActionButton hexoFab;

  /**
   * The image with id view_iv_info.
   */
  @NonNull
  public final ImageView infoIcon;

  /**
   * The text with id view_tv_layer_name.
   */
  @NonNull
  public final FontableTextView layerName;

  /**
   * The max, minimalka and second fields map to ids by their suffix: maxFixIcon to
   * view_iv_max_fix, maxKText to view_tv_max_k, secondKText to view_tv_second_k, and so on.
   */
  @NonNull
  public final ImageView maxFixIcon;

  @NonNull
  public final FontableTextView maxFixText;

  @NonNull
  public final ImageView maxKIcon;

  @NonNull
  public final FontableTextView maxKText;

  @NonNull
  public final LinearLayout maxRow;

  @NonNull
  public final ImageView minimalkaIcon;

  @NonNull
  public final FontableTextView minimalkaText;

  /**
   * The text with id view_tv_order_count.
   */
  @NonNull
  public final FontableTextView orderCount;

  @NonNull
  public final LinearLayout priceRow;

  @NonNull
  public final FontableTextView secondFixText;

  @NonNull
  public final FontableTextView secondKText;

  /**
   * Arguments are positional and several share a type, so swapping two, such as maxFixText and
   * maxKText, still compiles but binds the wrong view; the order here differs from the lookup
   * order in bind.
   */
  public LayerCoefficientsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton classesFab, @NonNull BadgeView hexoBadge,
      @NonNull FloatingActionButton hexoFab, @NonNull ImageView infoIcon,
      @NonNull FontableTextView layerName, @NonNull ImageView maxFixIcon,
      @NonNull FontableTextView maxFixText, @NonNull ImageView maxKIcon,
      @NonNull FontableTextView maxKText, @NonNull LinearLayout maxRow,
      @NonNull ImageView minimalkaIcon, @NonNull FontableTextView minimalkaText,
      @NonNull FontableTextView orderCount, @NonNull LinearLayout priceRow,
      @NonNull FontableTextView secondFixText, @NonNull FontableTextView secondKText) {
    this.rootView = rootView;
    this.classesFab = classesFab;
    this.hexoBadge = hexoBadge;
    this.hexoFab = hexoFab;
    this.infoIcon = infoIcon;
    this.layerName = layerName;
    this.maxFixIcon = maxFixIcon;
    this.maxFixText = maxFixText;
    this.maxKIcon = maxKIcon;
    this.maxKText = maxKText;
    this.maxRow = maxRow;
    this.minimalkaIcon = minimalkaIcon;
    this.minimalkaText = minimalkaText;
    this.orderCount = orderCount;
    this.priceRow = priceRow;
    this.secondFixText = secondFixText;
    this.secondKText = secondKText;
  }

  /**
   * The same FrameLayout that was passed to bind, that is the inflated layout root, not any parent
   * it was added to.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static LayerCoefficientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the layout root and never the
   * parent; it is added to the parent by hand when attachToParent is true (parent must then
   * not be null).
   */
  @NonNull
  public static LayerCoefficientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false still lets the root's layout attributes be turned
    // into LayoutParams for that parent's type.
    View root = inflater.inflate(R.layout.fragment_layer_coefficients, parent, false);
    if (attachToParent) {
      // The root is added before bind runs, so if a view is missing the exception is thrown with
      // the root already inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first required view that is not found. The root must be
   * a FrameLayout, or the cast in the constructor call fails.
   */
  @NonNull
  public static LayerCoefficientsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the constructor call and
    // reaches the throw with id still holding the view that was not found.
    missingId: {
      // Lookups run in alphabetical order of id name, and that order decides which id is reported:
      // with both view_btn_hexo_filter and view_tv_layer_name absent, the message names
      // view_btn_hexo_filter.
      id = R.id.view_btn_classes;
      FloatingActionButton classesFab = ViewBindings.findChildViewById(rootView, id);
      if (classesFab == null) {
        break missingId;
      }

      id = R.id.view_btn_hexo_filter;
      FloatingActionButton hexoFab = ViewBindings.findChildViewById(rootView, id);
      if (hexoFab == null) {
        break missingId;
      }

      id = R.id.view_hexo_badge;
      BadgeView hexoBadge = ViewBindings.findChildViewById(rootView, id);
      if (hexoBadge == null) {
        break missingId;
      }

      id = R.id.view_iv_info;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.view_iv_max_fix;
      ImageView maxFixIcon = ViewBindings.findChildViewById(rootView, id);
      if (maxFixIcon == null) {
        break missingId;
      }

      id = R.id.view_iv_max_k;
      ImageView maxKIcon = ViewBindings.findChildViewById(rootView, id);
      if (maxKIcon == null) {
        break missingId;
      }

      id = R.id.view_iv_minimalka;
      ImageView minimalkaIcon = ViewBindings.findChildViewById(rootView, id);
      if (minimalkaIcon == null) {
        break missingId;
      }

      id = R.id.view_max_row;
      LinearLayout maxRow = ViewBindings.findChildViewById(rootView, id);
      if (maxRow == null) {
        break missingId;
      }

      id = R.id.view_price_row;
      LinearLayout priceRow = ViewBindings.findChildViewById(rootView, id);
      if (priceRow == null) {
        break missingId;
      }

      id = R.id.view_tv_layer_name;
      FontableTextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.view_tv_max_fix;
      FontableTextView maxFixText = ViewBindings.findChildViewById(rootView, id);
      if (maxFixText == null) {
        break missingId;
      }

      id = R.id.view_tv_max_k;
      FontableTextView maxKText = ViewBindings.findChildViewById(rootView, id);
      if (maxKText == null) {
        break missingId;
      }

      id = R.id.view_tv_minimalka;
      FontableTextView minimalkaText = ViewBindings.findChildViewById(rootView, id);
      if (minimalkaText == null) {
        break missingId;
      }

      id = R.id.view_tv_order_count;
      FontableTextView orderCount = ViewBindings.findChildViewById(rootView, id);
      if (orderCount == null) {
        break missingId;
      }

      id = R.id.view_tv_second_fix;
      FontableTextView secondFixText = ViewBindings.findChildViewById(rootView, id);
      if (secondFixText == null) {
        break missingId;
      }

      id = R.id.view_tv_second_k;
      FontableTextView secondKText = ViewBindings.findChildViewById(rootView, id);
      if (secondKText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root itself is not looked up by id,
      // only cast.
      return new LayerCoefficientsBinding((FrameLayout) rootView, classesFab, hexoBadge, hexoFab,
          infoIcon, layerName, maxFixIcon, maxFixText, maxKIcon, maxKText, maxRow, minimalkaIcon,
          minimalkaText, orderCount, priceRow, secondFixText, secondKText);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like :id/view_tv_second_k.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
