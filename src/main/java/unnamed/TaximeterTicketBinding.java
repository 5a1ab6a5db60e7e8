/*
 * Holds typed references to the views of the activity_taximeter_ticket layout: toolbar, three
 * buttons, a fullscreen progress frame, two payment blocks each with a parent frame and a total
 * price text, an edit text for the first payment, a divider, a QR code container, a list and a
 * return timer. bind walks all required IDs in one fixed order and builds the object only when
 * every lookup succeeds; otherwise it throws naming the first missing ID. inflate creates the
 * layout without attaching through the inflater, adds it to the parent only on request, and then
 * binds it.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.PaymentView;

public final class TaximeterTicketBinding {
    @NonNull
    public final FrameLayout fullscreenProgress;
    @NonNull
    public final LinearLayout qrcodeParent;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final FontableTextView returnTimer;
    @NonNull
    public final ImageView paymentsDivider;
    @NonNull
    public final MScrimInsetsFrameLayout root;
    @NonNull
    public final MScrimInsetsFrameLayout rootLayout;
    /**
     * Pairs with payment1 and payment1Parent, as totalPrice2 does with payment2 and
     * payment2Parent.
     */
    @NonNull
    public final FontableTextView totalPrice1;
    @NonNull
    public final PaymentView payment1;
    @NonNull
    public final FontableTextView totalPrice2;
    @NonNull
    public final BaseButton checkQrcodeButton;
    @NonNull
    public final FrameLayout payment1Parent;
    @NonNull
    public final PaymentView payment2;
    /**
     * The only edit-view field, and it exists for the first payment only.
     */
    @NonNull
    public final FontableTextView payment1Edit;
    @NonNull
    public final FrameLayout payment2Parent;
    @NonNull
    public final BaseButton closeOrderButton;
    @NonNull
    public final BaseButton payWithQrButton;

    /**
     * Only assigns fields and checks nothing, and the parameter order differs from the field
     * declaration order. bind is the path that guarantees each view is non-null.
     */
    public TaximeterTicketBinding(@NonNull final MScrimInsetsFrameLayout root, @NonNull final Toolbar toolbar,
                                  @NonNull final BaseButton checkQrcodeButton, @NonNull final BaseButton closeOrderButton,
                                  @NonNull final BaseButton payWithQrButton, @NonNull final FrameLayout fullscreenProgress,
                                  @NonNull final MScrimInsetsFrameLayout rootLayout, @NonNull final PaymentView payment1,
                                  @NonNull final FontableTextView payment1Edit, @NonNull final FrameLayout payment1Parent,
                                  @NonNull final PaymentView payment2, @NonNull final FrameLayout payment2Parent,
                                  @NonNull final ImageView paymentsDivider, @NonNull final LinearLayout qrcodeParent,
                                  @NonNull final RecyclerView recyclerView, @NonNull final FontableTextView returnTimer,
                                  @NonNull final FontableTextView totalPrice1, @NonNull final FontableTextView totalPrice2) {
        // root and rootLayout get the same object when created through bind.
        this.root = root;
        this.toolbar = toolbar;
        this.checkQrcodeButton = checkQrcodeButton;
        this.closeOrderButton = closeOrderButton;
        this.payWithQrButton = payWithQrButton;
        this.fullscreenProgress = fullscreenProgress;
        this.rootLayout = rootLayout;
        this.payment1 = payment1;
        this.payment1Edit = payment1Edit;
        this.payment1Parent = payment1Parent;
        this.payment2 = payment2;
        this.payment2Parent = payment2Parent;
        this.paymentsDivider = paymentsDivider;
        this.qrcodeParent = qrcodeParent;
        this.recyclerView = recyclerView;
        this.returnTimer = returnTimer;
        this.totalPrice1 = totalPrice1;
        this.totalPrice2 = totalPrice2;
    }

    @NonNull
    public MScrimInsetsFrameLayout getRoot() {
        return this.root;
    }

    /**
     * Eighteen fields are filled, but only sixteen lookups are made: the root view serves twice,
     * as root and rootLayout. Each lookup sets id first, so the error message names the view that
     * was missing. Lookups go in this order: toolbar, the check, close and pay buttons, the
     * progress frame, the first payment's view, edit text and parent, the second payment's view
     * and parent, the divider, the QR container, the list, the timer and the two prices.
     */
    @NonNull
    public static TaximeterTicketBinding bind(@NonNull final View rootView) {
        // The toolbar is looked up by the id toolbar, unlike the view_ prefixed ids further down.
        int id = R.id.toolbar;
        final Toolbar viewById = (Toolbar) ViewBindings.findChildViewById(rootView, id);
        if (viewById != null) {
            id = R.id.view_btn_check_qrcode_status;
            final BaseButton baseButton = (BaseButton) ViewBindings.findChildViewById(rootView, id);
            if (baseButton != null) {
                id = R.id.view_btn_close_order;
                final BaseButton baseButton2 = (BaseButton) ViewBindings.findChildViewById(rootView, id);
                if (baseButton2 != null) {
                    id = R.id.view_btn_pay_with_qrcode;
                    final BaseButton baseButton3 = (BaseButton) ViewBindings.findChildViewById(rootView, id);
                    if (baseButton3 != null) {
                        // This id and the two payment1 ids below are written in camelCase, while
                        // their neighbours use underscores; the field names map onto them as they
                        // stand.
                        id = R.id.viewFullscreenProgress;
                        final FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (frameLayout != null) {
                            // The root itself is cast with no lookup, and a root of another type
                            // throws ClassCastException instead of the missing-view error.
                            final MScrimInsetsFrameLayout mScrimInsetsFrameLayout = (MScrimInsetsFrameLayout) rootView;
                            id = R.id.viewPayment1;
                            final PaymentView paymentView = (PaymentView) ViewBindings.findChildViewById(rootView, id);
                            if (paymentView != null) {
                                id = R.id.viewPayment1Edit;
                                final FontableTextView fontableTextView = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
                                if (fontableTextView != null) {
                                    id = R.id.view_payment1_parent;
                                    final FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (frameLayout2 != null) {
                                        id = R.id.view_payment2;
                                        final PaymentView paymentView2 = (PaymentView) ViewBindings.findChildViewById(rootView, id);
                                        if (paymentView2 != null) {
                                            id = R.id.view_payment2_parent;
                                            final FrameLayout frameLayout3 = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (frameLayout3 != null) {
                                                id = R.id.view_payments_divider;
                                                final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (imageView != null) {
                                                    id = R.id.view_qrcode_parent;
                                                    final LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (linearLayout != null) {
                                                        // This id, view_recycler_view, is also used by the
                                                        // pool orders binding; each binding searches only
                                                        // within its own root view.
                                                        id = R.id.view_recycler_view;
                                                        final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                        if (recyclerView != null) {
                                                            id = R.id.view_tv_return_timer;
                                                            final FontableTextView fontableTextView2 = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (fontableTextView2 != null) {
                                                                id = R.id.view_tv_total_price1;
                                                                final FontableTextView fontableTextView3 = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (fontableTextView3 != null) {
                                                                    id = R.id.view_tv_total_price2;
                                                                    final FontableTextView fontableTextView4 = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (fontableTextView4 != null) {
                                                                        // Arguments follow the constructor's parameter
                                                                        // order, not the lookup order. The same root object
                                                                        // is passed as both the first and the seventh
                                                                        // argument, which fill root and rootLayout.
                                                                        return new TaximeterTicketBinding(mScrimInsetsFrameLayout, viewById, baseButton,
                                                                                baseButton2, baseButton3, frameLayout, mScrimInsetsFrameLayout, paymentView,
                                                                                fontableTextView, frameLayout2, paymentView2, frameLayout3, imageView, linearLayout,
                                                                                recyclerView, fontableTextView2, fontableTextView3, fontableTextView4);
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
        // Reached only after some lookup returned null. getResourceName turns the last tried id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    @NonNull
    public static TaximeterTicketBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Inflates with no parent, so the attach flag is ignored.
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is used only for layout params during inflation. addView runs only when b is
     * true, so b true needs a non-null viewGroup.
     */
    @NonNull
    public static TaximeterTicketBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup,
                                                 final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.activity_taximeter_ticket, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
