/*
 * Holds typed references to the views of the order-details layout and builds them from an inflated
 * tree. bind looks up each required child id in a fixed order and wraps included sub-layouts in
 * their own binding classes. It then passes everything to the constructor, and the first id not
 * found ends bind with a NullPointerException naming that id. The inflate overloads inflate
 * R.layout.activity_details_order, optionally attach it to a parent, and then call bind. getRoot
 * returns the top-level view, which bind casts to MScrimInsetsFrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.PaymentView;
import ru.seltetia.android.pult.ui.view.WorkStatusView;

/**
 * All fields are final and assigned once by the constructor. None of them is null when the
 * instance comes from bind, because bind throws instead of passing on a missing view.
 */
public final class ActivityDetailsOrderBinding {

    /**
     * The FontableTextView found under R.id.order_tv_acceleration_price.
     */
    public final FontableTextView accelerationPriceView;

    /**
     * The BaseButton found under R.id.view_btn_action.
     */
    public final BaseButton actionButton;

    /**
     * The MaterialButton found under R.id.view_btn_call.
     */
    public final MaterialButton callButton;

    /**
     * A FontableTextView rather than a button type, bound from R.id.view_btn_action_check_payment.
     */
    public final FontableTextView checkPaymentView;

    /**
     * Built by ViewCallClientParentBinding.bind on the view under R.id.view_call_client_parent, so
     * the included layout is bound while this binding is created.
     */
    public final ViewCallClientParentBinding callClientParent;

    /**
     * Built by ViewDiffsHeaderBinding.bind on the view under R.id.viewDiffsHeader.
     */
    public final ViewDiffsHeaderBinding diffsHeader;

    /**
     * A FontableTextView bound from R.id.view_btn_income_details.
     */
    public final FontableTextView incomeDetailsView;

    /**
     * A plain View from R.id.view_income_divider, kept without a cast.
     */
    public final View incomeDivider;

    /**
     * The LinearLayout under R.id.view_income_parent.
     */
    public final LinearLayout incomeParent;

    /**
     * The FontableTextView under R.id.view_tv_income.
     */
    public final FontableTextView incomeTextView;

    /**
     * Built by ViewGruzTimerBinding.bind on the view under R.id.view_gruz_timer_parent.
     */
    public final ViewGruzTimerBinding gruzTimerParent;

    /**
     * The BaseButton under R.id.view_btn_hide.
     */
    public final BaseButton hideButton;

    /**
     * Built by ViewHeaderBinding.bind on the view under R.id.view_header.
     */
    public final ViewHeaderBinding headerView;

    /**
     * The FrameLayout under R.id.view_order_details_progress.
     */
    public final FrameLayout orderDetailsProgress;

    /**
     * The PaymentView under R.id.view_payment1.
     */
    public final PaymentView payment1View;

    /**
     * The PaymentView under R.id.view_payment2.
     */
    public final PaymentView payment2View;

    /**
     * Built by ViewPaidWaitingBinding.bind on the view under R.id.view_paid_waiting_parent.
     */
    public final ViewPaidWaitingBinding paidWaitingParent;

    /**
     * The LinearLayout under R.id._view_footer, which is the first id bind looks up.
     */
    public final LinearLayout footerView;

    /**
     * The view passed to bind, cast to MScrimInsetsFrameLayout; getRoot returns it.
     */
    public final MScrimInsetsFrameLayout rootView;

    /**
     * The RecyclerView under R.id.view_recycler_view_sub_data.
     */
    public final RecyclerView subDataRecyclerView;

    /**
     * When built by bind, this is the same object as rootView, because bind passes the root view
     * for both parameters.
     */
    public final MScrimInsetsFrameLayout scrimLayout;

    /**
     * The WorkStatusView under R.id.view_work_status, which is the last id bind looks up.
     */
    public final WorkStatusView workStatusView;

    /**
     * The LinearLayout under R.id.view_order_address_parent.
     */
    public final LinearLayout orderAddressParent;

    /**
     * The LinearLayoutCompat under R.id.view_payments_parent.
     */
    public final LinearLayoutCompat paymentsParent;

    /**
     * The MaterialButton under R.id.view_btn_write.
     */
    public final MaterialButton writeButton;

    /**
     * The BaseButton under R.id.view_btn_upload_docs.
     */
    public final BaseButton uploadDocsButton;

    /**
     * Parameters follow bind's call order, not the field declaration order, so positional callers
     * must match this list. For example, the eleventh argument is callClientParent and the
     * twentieth is scrimLayout.
     */
    public ActivityDetailsOrderBinding(MScrimInsetsFrameLayout mScrimInsetsFrameLayout, LinearLayout linearLayout, FontableTextView fontableTextView, BaseButton baseButton, FontableTextView fontableTextView2, MaterialButton materialButton, BaseButton baseButton2, FontableTextView fontableTextView3, BaseButton baseButton3, MaterialButton materialButton2, ViewCallClientParentBinding viewCallClientParentBinding, ViewDiffsHeaderBinding viewDiffsHeaderBinding, ViewGruzTimerBinding viewGruzTimerBinding, ViewHeaderBinding viewHeaderBinding, View view, LinearLayout linearLayout2, LinearLayout linearLayout3, FrameLayout frameLayout, ViewPaidWaitingBinding viewPaidWaitingBinding, MScrimInsetsFrameLayout mScrimInsetsFrameLayout2, PaymentView paymentView, PaymentView paymentView2, LinearLayoutCompat linearLayoutCompat, RecyclerView recyclerView, FontableTextView fontableTextView4, WorkStatusView workStatusView) {
        this.rootView = mScrimInsetsFrameLayout;
        this.footerView = linearLayout;
        this.accelerationPriceView = fontableTextView;
        this.actionButton = baseButton;
        this.checkPaymentView = fontableTextView2;
        this.callButton = materialButton;
        this.hideButton = baseButton2;
        this.incomeDetailsView = fontableTextView3;
        this.uploadDocsButton = baseButton3;
        this.writeButton = materialButton2;
        this.callClientParent = viewCallClientParentBinding;
        this.diffsHeader = viewDiffsHeaderBinding;
        this.gruzTimerParent = viewGruzTimerBinding;
        this.headerView = viewHeaderBinding;
        this.incomeDivider = view;
        this.incomeParent = linearLayout2;
        this.orderAddressParent = linearLayout3;
        this.orderDetailsProgress = frameLayout;
        this.paidWaitingParent = viewPaidWaitingBinding;
        this.scrimLayout = mScrimInsetsFrameLayout2;
        this.payment1View = paymentView;
        this.payment2View = paymentView2;
        this.paymentsParent = linearLayoutCompat;
        this.subDataRecyclerView = recyclerView;
        this.incomeTextView = fontableTextView4;
        this.workStatusView = workStatusView;
    }

    public static ActivityDetailsOrderBinding bind(View view) {
        // i is set to each id just before its lookup. When a lookup returns null, control drops
        // out of the nesting to the throw with i naming that id. For example, a missing
        // view_btn_call leaves i at R.id.view_btn_call, and the message ends with its resource
        // name. No later ids are looked up after the first miss.
        int i = R.id._view_footer;
        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id._view_footer);
        if (linearLayout != null) {
            i = R.id.order_tv_acceleration_price;
            FontableTextView fontableTextView = (FontableTextView) ViewBindings.findChildViewById(view, R.id.order_tv_acceleration_price);
            if (fontableTextView != null) {
                i = R.id.view_btn_action;
                BaseButton baseButton = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_action);
                if (baseButton != null) {
                    i = R.id.view_btn_action_check_payment;
                    FontableTextView fontableTextView2 = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_btn_action_check_payment);
                    if (fontableTextView2 != null) {
                        i = R.id.view_btn_call;
                        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.view_btn_call);
                        if (materialButton != null) {
                            i = R.id.view_btn_hide;
                            BaseButton baseButton2 = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_hide);
                            if (baseButton2 != null) {
                                i = R.id.view_btn_income_details;
                                FontableTextView fontableTextView3 = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_btn_income_details);
                                if (fontableTextView3 != null) {
                                    i = R.id.view_btn_upload_docs;
                                    BaseButton baseButton3 = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_upload_docs);
                                    if (baseButton3 != null) {
                                        i = R.id.view_btn_write;
                                        MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(view, R.id.view_btn_write);
                                        if (materialButton2 != null) {
                                            i = R.id.view_call_client_parent;
                                            // Included layouts are fetched as plain Views and
                                            // handed to their own binding's bind. An exception
                                            // from there leaves this method directly instead of
                                            // going through the throw at the end.
                                            View callClientView = ViewBindings.findChildViewById(view, R.id.view_call_client_parent);
                                            if (callClientView != null) {
                                                ViewCallClientParentBinding callClientParent = ViewCallClientParentBinding.bind(callClientView);
                                                i = R.id.viewDiffsHeader;
                                                View diffsHeaderView = ViewBindings.findChildViewById(view, R.id.viewDiffsHeader);
                                                if (diffsHeaderView != null) {
                                                    ViewDiffsHeaderBinding diffsHeader = ViewDiffsHeaderBinding.bind(diffsHeaderView);
                                                    i = R.id.view_gruz_timer_parent;
                                                    View gruzTimerView = ViewBindings.findChildViewById(view, R.id.view_gruz_timer_parent);
                                                    if (gruzTimerView != null) {
                                                        ViewGruzTimerBinding gruzTimer = ViewGruzTimerBinding.bind(gruzTimerView);
                                                        i = R.id.view_header;
                                                        View headerView = ViewBindings.findChildViewById(view, R.id.view_header);
                                                        if (headerView != null) {
                                                            ViewHeaderBinding header = ViewHeaderBinding.bind(headerView);
                                                            i = R.id.view_income_divider;
                                                            View incomeDivider = ViewBindings.findChildViewById(view, R.id.view_income_divider);
                                                            if (incomeDivider != null) {
                                                                i = R.id.view_income_parent;
                                                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.view_income_parent);
                                                                if (linearLayout2 != null) {
                                                                    i = R.id.view_order_address_parent;
                                                                    LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.view_order_address_parent);
                                                                    if (linearLayout3 != null) {
                                                                        i = R.id.view_order_details_progress;
                                                                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.view_order_details_progress);
                                                                        if (frameLayout != null) {
                                                                            i = R.id.view_paid_waiting_parent;
                                                                            View paidWaitingView = ViewBindings.findChildViewById(view, R.id.view_paid_waiting_parent);
                                                                            if (paidWaitingView != null) {
                                                                                ViewPaidWaitingBinding paidWaiting = ViewPaidWaitingBinding.bind(paidWaitingView);
                                                                                // The root is cast here rather than looked up. A
                                                                                // root of any other type fails with
                                                                                // ClassCastException at this point, after the
                                                                                // earlier ids have been found.
                                                                                MScrimInsetsFrameLayout mScrimInsetsFrameLayout = (MScrimInsetsFrameLayout) view;
                                                                                i = R.id.view_payment1;
                                                                                PaymentView paymentView = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_payment1);
                                                                                if (paymentView != null) {
                                                                                    i = R.id.view_payment2;
                                                                                    PaymentView paymentView2 = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_payment2);
                                                                                    if (paymentView2 != null) {
                                                                                        i = R.id.view_payments_parent;
                                                                                        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.view_payments_parent);
                                                                                        if (linearLayoutCompat != null) {
                                                                                            i = R.id.view_recycler_view_sub_data;
                                                                                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.view_recycler_view_sub_data);
                                                                                            if (recyclerView != null) {
                                                                                                i = R.id.view_tv_income;
                                                                                                FontableTextView fontableTextView4 = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_income);
                                                                                                if (fontableTextView4 != null) {
                                                                                                    i = R.id.view_work_status;
                                                                                                    WorkStatusView workStatusView = (WorkStatusView) ViewBindings.findChildViewById(view, R.id.view_work_status);
                                                                                                    if (workStatusView != null) {
                                                                                                        // Reached only when every lookup has succeeded. The
                                                                                                        // root is passed twice, as the first and the
                                                                                                        // twentieth argument.
                                                                                                        return new ActivityDetailsOrderBinding(mScrimInsetsFrameLayout, linearLayout, fontableTextView, baseButton, fontableTextView2, materialButton, baseButton2, fontableTextView3, baseButton3, materialButton2, callClientParent, diffsHeader, gruzTimer, header, incomeDivider, linearLayout2, linearLayout3, frameLayout, paidWaiting, mScrimInsetsFrameLayout, paymentView, paymentView2, linearLayoutCompat, recyclerView, fontableTextView4, workStatusView);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a lookup returned null. getResourceName turns the stored numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityDetailsOrderBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and no attach, the root gets no parent layout params and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    public MScrimInsetsFrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates against viewGroup without attaching, so layout params come from the parent while
     * bind() runs on the detached tree. When attachToParent is true the view is added afterwards, which needs a
     * non-null viewGroup.
     */
    public static ActivityDetailsOrderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_details_order, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // bind runs on the inflated tree whether or not it was attached, so the required-id checks
        // are the same either way.
        return bind(inflate);
    }
}
