/*
 * Holds typed references to the children of an order layout whose root is a LinearLayout. The
 * static bind method looks up 36 required child views under one root in a fixed order. It stops at
 * the first one that is absent and throws a NullPointerException naming that resource id. Six of
 * the children are not stored as views but passed to their own binding classes, and the resulting
 * bindings are kept instead. When every lookup succeeds, the views go by position into the
 * constructor, which stores each in a public final field. The object does no further work after
 * that.
 */
package unnamed;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.AddressView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.LabelValueGapView;
import ru.seltetia.android.pult.ui.view.PaymentView;
import ru.seltetia.android.pult.ui.view.layout.FlowLayout;

/**
 * Every field is final and set once in the constructor. A binding therefore keeps pointing at the
 * same view objects for its whole life, even if the layout under it is later changed.
 */
public final class OrderOpcBinding {
    /**
     * The acceleration container is looked up from the root like everything else. The four
     * acceleration text views below are also found from the root, not from this container, so bind
     * does not depend on where they sit in the tree.
     */
    public final LinearLayout accelerationParent;
    public final FontableTextView tvAccelerationClientPrice;
    /**
     * tvAccelerationClientPrice and tvAccelerationClientPrice2 are separate views with separate
     * ids. Nothing in this class links their contents.
     */
    public final FontableTextView tvAccelerationClientPrice2;
    public final FontableTextView tvAccelerationDriverPrice;
    public final FontableTextView tvAccelerationLabel;
    /**
     * actionsStub and tvNoteStub keep the ViewStub objects themselves. Whatever a stub inflates
     * later is not stored in this binding, so callers must keep their own reference to the
     * inflated view.
     */
    public final ViewStub actionsStub;
    public final AddressView addressFirst;
    public final AddressView addressLast;
    public final FontableTextView btnHide;
    /**
     * The five dividers are typed as plain View and bound without a cast, so any view class under
     * those ids is accepted.
     */
    public final View divider1;
    public final View divider2;
    public final View divider3;
    public final View divider4;
    public final View divider5;
    /**
     * paymentsLayout is filled from the id view_opc_f2, which is named secondFrame in bind and in
     * the constructor. Its field name does not match its id, so search for the id, not the field
     * name, when changing the layout.
     */
    public final LinearLayoutCompat paymentsLayout;
    public final FlowLayout header;
    public final PaymentView payment1;
    public final PaymentView payment2;
    /**
     * paymentsParent is a different LinearLayoutCompat from paymentsLayout, bound from its own id.
     * The two must not be confused when moving payment views.
     */
    public final LinearLayoutCompat paymentsParent;
    /**
     * proc, tagByTaximeter, tagRushOrder and the three tvProc fields hold bindings built from an
     * included view. The included view found by bind is not kept in any field of its own.
     */
    public final ViewProcBinding proc;
    public final ViewTaximeterTagBinding tagByTaximeter;
    public final FontableTextView tagOrderFromLogist;
    public final ViewTagRushOrderBinding tagRushOrder;
    /**
     * tvCalculatingFrom and tvOperPay are LabelValueGapView rather than FontableTextView. The
     * layout must use that class under those ids, or the cast in bind fails.
     */
    public final LabelValueGapView tvCalculatingFrom;
    public final FontableTextView tvCarClass;
    public final FontableTextView tvDistance;
    public final FontableTextView tvKmMinPrice;
    public final FontableTextView tvMinimalka;
    public final ViewStub tvNoteStub;
    public final LabelValueGapView tvOperPay;
    public final FontableTextView tvOptions;
    /**
     * Three fields share the ViewProcItemBinding type. They are told apart only by the id each was
     * bound from: view_opc_tv_proc_fix, view_opc_tv_proc_hexo and view_opc_tv_proc_jam.
     */
    public final ViewProcItemBinding tvProcFix;
    public final ViewProcItemBinding tvProcHexo;
    public final ViewProcItemBinding tvProcJam;
    public final FontableTextView tvTime;
    public final FontableTextView tvTimeToConfirmBook;
    /**
     * rootView is the same object that was passed to bind, cast to LinearLayout. getRoot returns
     * it unchanged.
     */
    public final LinearLayout rootView;

    /**
     * Arguments are matched by position, and thirteen parameters share the FontableTextView type
     * while five more are plain View. Swapping two of them here or in the call in bind still
     * compiles but binds the wrong views, so the two lists must stay in the same order.
     */
    public OrderOpcBinding(LinearLayout linearLayout, LinearLayout accelerationParent,
        FontableTextView tvAccelerationClientPrice, FontableTextView tvAccelerationClientPrice2,
        FontableTextView tvAccelerationDriverPrice, FontableTextView tvAccelerationLabel,
        ViewStub actionsStub, AddressView addressFirst, AddressView addressLast,
        FontableTextView btnHide, View divider1, View divider2, View divider3,
        View divider4, View divider5, LinearLayoutCompat secondFrame,
        FlowLayout header, PaymentView payment1, PaymentView payment2,
        LinearLayoutCompat paymentsParent, ViewProcBinding proc,
        ViewTaximeterTagBinding tagByTaximeter, FontableTextView tagOrderFromLogist,
        ViewTagRushOrderBinding tagRushOrder, LabelValueGapView tvCalculatingFrom,
        FontableTextView tvCarClass, FontableTextView tvDistance,
        FontableTextView tvKmMinPrice, FontableTextView tvMinimalka,
        ViewStub tvNoteStub, LabelValueGapView tvOperPay, FontableTextView tvOptions,
        ViewProcItemBinding tvProcFix, ViewProcItemBinding tvProcHexo,
        ViewProcItemBinding tvProcJam, FontableTextView tvTime,
        FontableTextView tvTimeToConfirmBook) {
        // The first parameter, linearLayout, becomes rootView. Every other parameter is stored
        // under its own name, except secondFrame.
        this.rootView = linearLayout;
        this.accelerationParent = accelerationParent;
        this.tvAccelerationClientPrice = tvAccelerationClientPrice;
        this.tvAccelerationClientPrice2 = tvAccelerationClientPrice2;
        this.tvAccelerationDriverPrice = tvAccelerationDriverPrice;
        this.tvAccelerationLabel = tvAccelerationLabel;
        this.actionsStub = actionsStub;
        this.addressFirst = addressFirst;
        this.addressLast = addressLast;
        this.btnHide = btnHide;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        // The one renamed assignment: the view bound from view_opc_f2 ends up in paymentsLayout.
        this.paymentsLayout = secondFrame;
        this.header = header;
        this.payment1 = payment1;
        this.payment2 = payment2;
        this.paymentsParent = paymentsParent;
        this.proc = proc;
        this.tagByTaximeter = tagByTaximeter;
        this.tagOrderFromLogist = tagOrderFromLogist;
        this.tagRushOrder = tagRushOrder;
        this.tvCalculatingFrom = tvCalculatingFrom;
        this.tvCarClass = tvCarClass;
        this.tvDistance = tvDistance;
        this.tvKmMinPrice = tvKmMinPrice;
        this.tvMinimalka = tvMinimalka;
        this.tvNoteStub = tvNoteStub;
        this.tvOperPay = tvOperPay;
        this.tvOptions = tvOptions;
        this.tvProcFix = tvProcFix;
        this.tvProcHexo = tvProcHexo;
        this.tvProcJam = tvProcJam;
        this.tvTime = tvTime;
        this.tvTimeToConfirmBook = tvTimeToConfirmBook;
    }

    /**
     * Returns a fully populated binding or throws. It never returns null and never yields a
     * binding with only some views filled in.
     */
    public static OrderOpcBinding bind(View view) {
        // i always holds the id of the lookup about to run, so when a lookup fails the throw at
        // the end reports exactly that id. Setting it before the first lookup covers the case
        // where the very first view is absent. Each lookup call repeats the literal id instead of
        // reading i, so when adding a view, the assignment and the call must name the same id.
        int i = R.id.order_opc_acceleration_parent;
        // Every lookup searches under the root passed to bind, never under a child found earlier.
        // A view of the wrong class under an id makes the cast throw ClassCastException rather
        // than the missing-view exception, and the message then does not name the id.
        LinearLayout accelerationParent = (LinearLayout) ViewBindings.findChildViewById(view, R.id.order_opc_acceleration_parent);
        // Each null check guards the rest of the chain. A null at any depth skips all later
        // lookups and falls through every closing brace to the throw after the nesting.
        if (accelerationParent != null) {
            i = R.id.order_opc_acceleration_tv_client_price;
            FontableTextView tvAccelerationClientPrice = (FontableTextView) ViewBindings.findChildViewById(view, R.id.order_opc_acceleration_tv_client_price);
            if (tvAccelerationClientPrice != null) {
                i = R.id.order_opc_acceleration_tv_client_price2;
                FontableTextView tvAccelerationClientPrice2 = (FontableTextView) ViewBindings.findChildViewById(view, R.id.order_opc_acceleration_tv_client_price2);
                if (tvAccelerationClientPrice2 != null) {
                    i = R.id.order_opc_acceleration_tv_driver_price;
                    FontableTextView tvAccelerationDriverPrice = (FontableTextView) ViewBindings.findChildViewById(view, R.id.order_opc_acceleration_tv_driver_price);
                    if (tvAccelerationDriverPrice != null) {
                        i = R.id.order_opc_acceleration_tv_label;
                        FontableTextView tvAccelerationLabel = (FontableTextView) ViewBindings.findChildViewById(view, R.id.order_opc_acceleration_tv_label);
                        if (tvAccelerationLabel != null) {
                            // The result is cast to ViewStub, so at bind time this id must name a
                            // stub, not some other view.
                            i = R.id.view_opc_acc_actions_stub;
                            ViewStub actionsStub = (ViewStub) ViewBindings.findChildViewById(view, R.id.view_opc_acc_actions_stub);
                            if (actionsStub != null) {
                                // addressFirst and addressLast share the AddressView type and are
                                // told apart only by their ids, so swapping the ids swaps which
                                // address each field shows.
                                i = R.id.view_opc_address_first;
                                AddressView addressFirst = (AddressView) ViewBindings.findChildViewById(view, R.id.view_opc_address_first);
                                if (addressFirst != null) {
                                    i = R.id.view_opc_address_last;
                                    AddressView addressLast = (AddressView) ViewBindings.findChildViewById(view, R.id.view_opc_address_last);
                                    if (addressLast != null) {
                                        i = R.id.view_opc_btn_hide;
                                        FontableTextView btnHide = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_btn_hide);
                                        if (btnHide != null) {
                                            // Divider lookups have no cast; only presence is
                                            // checked before moving on.
                                            i = R.id.view_opc_divider_1;
                                            View divider1 = ViewBindings.findChildViewById(view, R.id.view_opc_divider_1);
                                            if (divider1 != null) {
                                                i = R.id.view_opc_divider_2;
                                                View divider2 = ViewBindings.findChildViewById(view, R.id.view_opc_divider_2);
                                                if (divider2 != null) {
                                                    i = R.id.view_opc_divider_3;
                                                    View divider3 = ViewBindings.findChildViewById(view, R.id.view_opc_divider_3);
                                                    if (divider3 != null) {
                                                        i = R.id.view_opc_divider_4;
                                                        View divider4 = ViewBindings.findChildViewById(view, R.id.view_opc_divider_4);
                                                        if (divider4 != null) {
                                                            i = R.id.view_opc_divider_5;
                                                            View divider5 = ViewBindings.findChildViewById(view, R.id.view_opc_divider_5);
                                                            if (divider5 != null) {
                                                                // This lookup fills secondFrame, which the
                                                                // constructor stores as paymentsLayout.
                                                                i = R.id.view_opc_f2;
                                                                LinearLayoutCompat secondFrame = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.view_opc_f2);
                                                                if (secondFrame != null) {
                                                                    i = R.id.view_opc_header;
                                                                    // header must be a FlowLayout. A different view
                                                                    // group under this id fails the cast even though the
                                                                    // lookup succeeds.
                                                                    FlowLayout header = (FlowLayout) ViewBindings.findChildViewById(view, R.id.view_opc_header);
                                                                    if (header != null) {
                                                                        // payment1 and payment2 are both PaymentView, so
                                                                        // their order in the constructor call matters just
                                                                        // as much as for the text views.
                                                                        i = R.id.view_opc_payment1;
                                                                        PaymentView payment1 = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_opc_payment1);
                                                                        if (payment1 != null) {
                                                                            i = R.id.view_opc_payment2;
                                                                            PaymentView payment2 = (PaymentView) ViewBindings.findChildViewById(view, R.id.view_opc_payment2);
                                                                            if (payment2 != null) {
                                                                                i = R.id.view_opc_payments_parent;
                                                                                LinearLayoutCompat paymentsParent = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.view_opc_payments_parent);
                                                                                if (paymentsParent != null) {
                                                                                    // For included layouts the lookup is untyped and the
                                                                                    // local variable ends in Probe. The found view is
                                                                                    // only handed to the nested binding's bind, which
                                                                                    // builds the object actually kept.
                                                                                    i = R.id.view_opc_proc;
                                                                                    View procProbe = ViewBindings.findChildViewById(view, R.id.view_opc_proc);
                                                                                    if (procProbe != null) {
                                                                                        // The nested bind runs as soon as its view is found,
                                                                                        // before the remaining lookups. Any exception it
                                                                                        // throws therefore surfaces ahead of a missing view
                                                                                        // later in this layout.
                                                                                        ViewProcBinding proc = ViewProcBinding.bind(procProbe);
                                                                                        i = R.id.view_opc_tag_by_taximeter;
                                                                                        // Same pattern as proc: presence is checked on the
                                                                                        // raw view, then ViewTaximeterTagBinding.bind builds
                                                                                        // the stored binding.
                                                                                        View tagByTaximeterProbe = ViewBindings.findChildViewById(view, R.id.view_opc_tag_by_taximeter);
                                                                                        if (tagByTaximeterProbe != null) {
                                                                                            ViewTaximeterTagBinding tagByTaximeter = ViewTaximeterTagBinding.bind(tagByTaximeterProbe);
                                                                                            i = R.id.view_opc_tag_order_from_logist;
                                                                                            // Unlike the two tags around it, this tag is a plain
                                                                                            // FontableTextView and is stored directly, not
                                                                                            // through a nested binding.
                                                                                            FontableTextView tagOrderFromLogist = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tag_order_from_logist);
                                                                                            if (tagOrderFromLogist != null) {
                                                                                                i = R.id.view_opc_tag_rush_order;
                                                                                                // Same pattern for the rush-order tag: the raw view
                                                                                                // is checked for null, then wrapped by
                                                                                                // ViewTagRushOrderBinding.bind.
                                                                                                View tagRushOrderProbe = ViewBindings.findChildViewById(view, R.id.view_opc_tag_rush_order);
                                                                                                if (tagRushOrderProbe != null) {
                                                                                                    ViewTagRushOrderBinding tagRushOrder = ViewTagRushOrderBinding.bind(tagRushOrderProbe);
                                                                                                    i = R.id.view_opc_tv_calculating_from;
                                                                                                    LabelValueGapView tvCalculatingFrom = (LabelValueGapView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_calculating_from);
                                                                                                    if (tvCalculatingFrom != null) {
                                                                                                        i = R.id.view_opc_tv_car_class;
                                                                                                        FontableTextView tvCarClass = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_car_class);
                                                                                                        if (tvCarClass != null) {
                                                                                                            i = R.id.view_opc_tv_distance;
                                                                                                            // The next five lookups are plain FontableTextView
                                                                                                            // or LabelValueGapView casts; only tvNoteStub among
                                                                                                            // them is a stub.
                                                                                                            FontableTextView tvDistance = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_distance);
                                                                                                            if (tvDistance != null) {
                                                                                                                i = R.id.view_opc_tv_km_min_price;
                                                                                                                FontableTextView tvKmMinPrice = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_km_min_price);
                                                                                                                if (tvKmMinPrice != null) {
                                                                                                                    i = R.id.view_opc_tv_minimalka;
                                                                                                                    FontableTextView tvMinimalka = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_minimalka);
                                                                                                                    if (tvMinimalka != null) {
                                                                                                                        i = R.id.view_opc_tv_note_stub;
                                                                                                                        // Second ViewStub. Like actionsStub, it must still
                                                                                                                        // be a stub when bind runs.
                                                                                                                        ViewStub tvNoteStub = (ViewStub) ViewBindings.findChildViewById(view, R.id.view_opc_tv_note_stub);
                                                                                                                        if (tvNoteStub != null) {
                                                                                                                            i = R.id.view_opc_tv_oper_pay;
                                                                                                                            LabelValueGapView tvOperPay = (LabelValueGapView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_oper_pay);
                                                                                                                            if (tvOperPay != null) {
                                                                                                                                i = R.id.view_opc_tv_options;
                                                                                                                                FontableTextView tvOptions = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_options);
                                                                                                                                if (tvOptions != null) {
                                                                                                                                    i = R.id.view_opc_tv_proc_fix;
                                                                                                                                    // The three ViewProcItemBinding lookups run in fix,
                                                                                                                                    // hexo, jam order. This order affects only which id
                                                                                                                                    // is reported when more than one is absent.
                                                                                                                                    View tvProcFixProbe = ViewBindings.findChildViewById(view, R.id.view_opc_tv_proc_fix);
                                                                                                                                    if (tvProcFixProbe != null) {
                                                                                                                                        ViewProcItemBinding tvProcFix = ViewProcItemBinding.bind(tvProcFixProbe);
                                                                                                                                        i = R.id.view_opc_tv_proc_hexo;
                                                                                                                                        View tvProcHexoProbe = ViewBindings.findChildViewById(view, R.id.view_opc_tv_proc_hexo);
                                                                                                                                        if (tvProcHexoProbe != null) {
                                                                                                                                            ViewProcItemBinding tvProcHexo = ViewProcItemBinding.bind(tvProcHexoProbe);
                                                                                                                                            i = R.id.view_opc_tv_proc_jam;
                                                                                                                                            View tvProcJamProbe = ViewBindings.findChildViewById(view, R.id.view_opc_tv_proc_jam);
                                                                                                                                            if (tvProcJamProbe != null) {
                                                                                                                                                // Each of the three item bindings is built from its
                                                                                                                                                // own included view, so they share a type but never
                                                                                                                                                // share a root.
                                                                                                                                                ViewProcItemBinding tvProcJam = ViewProcItemBinding.bind(tvProcJamProbe);
                                                                                                                                                i = R.id.view_opc_tv_time;
                                                                                                                                                FontableTextView tvTime = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_time);
                                                                                                                                                if (tvTime != null) {
                                                                                                                                                    i = R.id.view_opc_tv_time_to_confirm_book;
                                                                                                                                                    // This is the last lookup; the binding is created
                                                                                                                                                    // only when it succeeds.
                                                                                                                                                    FontableTextView tvTimeToConfirmBook = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_opc_tv_time_to_confirm_book);
                                                                                                                                                    if (tvTimeToConfirmBook != null) {
                                                                                                                                                        // The root itself is cast to LinearLayout only here,
                                                                                                                                                        // after all children are found. A root of another
                                                                                                                                                        // class passes every lookup and then fails with
                                                                                                                                                        // ClassCastException. The argument order mirrors the
                                                                                                                                                        // constructor's parameter list.
                                                                                                                                                        return new OrderOpcBinding((LinearLayout) view, accelerationParent, tvAccelerationClientPrice, tvAccelerationClientPrice2, tvAccelerationDriverPrice, tvAccelerationLabel, actionsStub, addressFirst, addressLast, btnHide, divider1, divider2, divider3, divider4, divider5, secondFrame, header, payment1, payment2, paymentsParent, proc, tagByTaximeter, tagOrderFromLogist, tagRushOrder, tvCalculatingFrom, tvCarClass, tvDistance, tvKmMinPrice, tvMinimalka, tvNoteStub, tvOperPay, tvOptions, tvProcFix, tvProcHexo, tvProcJam, tvTime, tvTimeToConfirmBook);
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
        // Reached only when some lookup returned null. For example, if every view through btnHide
        // is found but view_opc_divider_1 is absent, i holds R.id.view_opc_divider_1 and the
        // message ends with that id's resource name. The name is resolved through the root view's
        // Resources.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Returns the root passed to bind, typed as LinearLayout, so callers can attach it or set it
     * as content without a cast.
     */
    public LinearLayout getRoot() {
        return rootView;
    }
}
