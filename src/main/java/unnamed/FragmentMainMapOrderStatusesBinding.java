/*
 * Holds typed references to the order-status strip of the main-map layout and builds them from an
 * inflated tree. bind looks up eight required child ids in order and wraps the included taximeter
 * tag with ViewTaximeterTagBinding.bind. It casts the root to LinearLayout only once every lookup
 * has succeeded, and the first missing id ends bind with a NullPointerException naming it. The
 * inflate overloads inflate R.layout.fragment_main_map_order_statuses, optionally attach it to a
 * parent, and call bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.OrderTimeView;
import ru.seltetia.android.pult.ui.view.PaymentView;

public final class FragmentMainMapOrderStatusesBinding {

    /**
     * The HorizontalScrollView under R.id.view_order_info_parent, which is the first id bind looks
     * up.
     */
    public final HorizontalScrollView orderInfoParent;

    /**
     * The OrderTimeView under R.id.view_order_time.
     */
    public final OrderTimeView orderTimeView;

    /**
     * The PaymentView under R.id.view_payment_1.
     */
    public final PaymentView payment1View;

    /**
     * The PaymentView under R.id.view_payment_2.
     */
    public final PaymentView payment2View;

    /**
     * The LinearLayout under R.id.view_status_btns_parent.
     */
    public final LinearLayout statusButtonsParent;

    /**
     * Built by ViewTaximeterTagBinding.bind on the view under R.id.view_tag_taximeter, before the
     * two text views are looked up.
     */
    public final ViewTaximeterTagBinding taximeterTagBinding;

    /**
     * The FontableTextView under R.id.view_tv_time_left, which is the last id bind looks up.
     */
    public final FontableTextView timeLeftTextView;

    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootView;

    /**
     * The FontableTextView under R.id.view_tv_rush_order.
     */
    public final FontableTextView rushOrderTextView;

    /**
     * The last two parameters are the rush-order text and then the time-left text. This matches
     * bind's lookup order rather than the field order.
     */
    public FragmentMainMapOrderStatusesBinding(LinearLayout linearLayout, HorizontalScrollView horizontalScrollView, OrderTimeView orderTimeView, PaymentView paymentView, PaymentView paymentView2, LinearLayout linearLayout2, ViewTaximeterTagBinding viewTaximeterTagBinding, FontableTextView fontableTextView, FontableTextView fontableTextView2) {
        this.rootView = linearLayout;
        this.orderInfoParent = horizontalScrollView;
        this.orderTimeView = orderTimeView;
        this.payment1View = paymentView;
        this.payment2View = paymentView2;
        this.statusButtonsParent = linearLayout2;
        this.taximeterTagBinding = viewTaximeterTagBinding;
        this.rushOrderTextView = fontableTextView;
        this.timeLeftTextView = fontableTextView2;
    }

    public static FragmentMainMapOrderStatusesBinding bind(View view) {
        // i is set to each id just before its lookup, so the throw names the first missing one.
        // For example, a missing view_payment_2 leaves i at R.id.view_payment_2, and the lookups
        // after it are skipped.
        int i = R.id.view_order_info_parent;
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) ViewBindings.findChildViewById(view, R.id.view_order_info_parent);
        if (horizontalScrollView != null) {
            i = R.id.view_order_time;
            OrderTimeView orderTimeView = (OrderTimeView) ViewBindings.findChildViewById(view, R.id.view_order_time);
            if (orderTimeView != null) {
                i = R.id.view_payment_1;
                PaymentView paymentView = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_payment_1);
                if (paymentView != null) {
                    i = R.id.view_payment_2;
                    PaymentView paymentView2 = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_payment_2);
                    if (paymentView2 != null) {
                        i = R.id.view_status_btns_parent;
                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.view_status_btns_parent);
                        if (linearLayout != null) {
                            i = R.id.view_tag_taximeter;
                            View taximeterTagView = ViewBindings.findChildViewById(view, R.id.view_tag_taximeter);
                            if (taximeterTagView != null) {
                                // An exception from the included binding's bind leaves this method
                                // directly, before the rush-order and time-left lookups.
                                ViewTaximeterTagBinding taximeterTag = ViewTaximeterTagBinding.bind(taximeterTagView);
                                i = R.id.view_tv_rush_order;
                                FontableTextView fontableTextView = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_rush_order);
                                if (fontableTextView != null) {
                                    i = R.id.view_tv_time_left;
                                    FontableTextView fontableTextView2 = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_time_left);
                                    if (fontableTextView2 != null) {
                                        // The root cast happens only here, so a root that is not a
                                        // LinearLayout fails with ClassCastException after all
                                        // eight lookups have succeeded.
                                        return new FragmentMainMapOrderStatusesBinding((LinearLayout) view, horizontalScrollView, orderTimeView, paymentView, paymentView2, linearLayout, taximeterTag, fontableTextView, fontableTextView2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of the
        // id stored in i.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static FragmentMainMapOrderStatusesBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and no attach mean the root gets no parent layout params.
        return inflate(layoutInflater, null, false);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates against viewGroup without attaching, so layout params come from the parent. When attachToParent
     * is true the view is added afterwards, which needs a non-null viewGroup.
     */
    public static FragmentMainMapOrderStatusesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.fragment_main_map_order_statuses, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
