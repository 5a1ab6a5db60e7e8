/*
 * Binds the activity_taximeter layout to typed fields. inflate creates the tree and hands its root
 * to bind, which looks up thirteen required children in order plus one optional child. A missing
 * required child stops the lookup and becomes a NullPointerException naming its resource, while
 * the optional centerHorizontal is simply stored as null. The root view is stored twice, as
 * rootLayout and root, and getRoot returns rootLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class TaximeterBinding {
    public final View bottomOfTimer;

    /**
     * May be null: bind stores whatever the lookup returns without checking it.
     */
    public final View centerHorizontal;

    public final BaseButton btnCalculateCost;

    public final BaseButton btnToggleWaiting;

    public final MScrimInsetsFrameLayout rootLayout;

    public final FrameLayout progressFullscreen;

    public final Toolbar toolbar;

    public final FontableTextView tvError;

    public final FontableTextView tvTariff;

    public final FontableTextView tvTimeInTransit;

    public final FontableTextView timeInTransitLabel;

    public final FontableTextView tvTotalCost;

    public final FontableTextView tvTotalDistance;

    public final MScrimInsetsFrameLayout root;

    public final FontableTextView tvTotalWaiting;

    public final FontableTextView waitingLabel;

    /**
     * Parameter order differs from the field order, and eight parameters are FontableTextView. A
     * call that swaps two text views therefore still compiles but wires the wrong views.
     */
    public TaximeterBinding(MScrimInsetsFrameLayout rootView,
            View bottomOfTimer, View centerHorizontal,
            FontableTextView timeInTransitLabel, FontableTextView waitingLabel,
            BaseButton btnCalculateCost, BaseButton btnToggleWaiting,
            MScrimInsetsFrameLayout root, FrameLayout progressFullscreen,
            Toolbar toolbar, FontableTextView tvError,
            FontableTextView tvTariff, FontableTextView tvTimeInTransit,
            FontableTextView tvTotalCost, FontableTextView tvTotalDistance,
            FontableTextView tvTotalWaiting) {
        this.rootLayout = rootView;
        this.bottomOfTimer = bottomOfTimer;
        this.centerHorizontal = centerHorizontal;
        this.btnCalculateCost = btnCalculateCost;
        this.btnToggleWaiting = btnToggleWaiting;
        this.progressFullscreen = progressFullscreen;
        this.toolbar = toolbar;
        this.tvError = tvError;
        this.tvTariff = tvTariff;
        this.tvTimeInTransit = tvTimeInTransit;
        this.timeInTransitLabel = timeInTransitLabel;
        this.tvTotalCost = tvTotalCost;
        this.tvTotalDistance = tvTotalDistance;
        this.root = root;
        this.tvTotalWaiting = tvTotalWaiting;
        this.waitingLabel = waitingLabel;
    }

    public MScrimInsetsFrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and is never attached.
     */
    public static TaximeterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TaximeterBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from it.
        // Attaching is done separately, so bind always receives the inflated root.
        View root = inflater.inflate(R.layout.activity_taximeter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TaximeterBinding bind(View rootView) {
        // Holds the id of the current required lookup. The optional lookup does not touch it, so
        // that view can never be reported as missing.
        int id;
        missingId: {
            id = R.id._view_bottom_of_timer;
            View bottomOfTimer = ViewBindings.findChildViewById(rootView, id);
            if (bottomOfTimer == null) {
                break missingId;
            }

            // Optional view: may be absent in the layout
            View centerHorizontal = ViewBindings.findChildViewById(rootView, R.id._view_center_horizontal);

            id = R.id._view_tv_time_in_transit_label;
            FontableTextView timeInTransitLabel = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (timeInTransitLabel == null) {
                break missingId;
            }

            id = R.id._view_tv_waiting_label;
            FontableTextView waitingLabel = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (waitingLabel == null) {
                break missingId;
            }

            id = R.id.view_btn_calculate_cost;
            BaseButton btnCalculateCost = (BaseButton) ViewBindings.findChildViewById(rootView, id);
            if (btnCalculateCost == null) {
                break missingId;
            }

            id = R.id.view_btn_toggle_waiting;
            BaseButton btnToggleWaiting = (BaseButton) ViewBindings.findChildViewById(rootView, id);
            if (btnToggleWaiting == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a root of another type throws
            // ClassCastException, not the missing-view exception.
            MScrimInsetsFrameLayout rootLayout = (MScrimInsetsFrameLayout) rootView;

            id = R.id.view_progress_fullscreen;
            FrameLayout progressFullscreen = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (progressFullscreen == null) {
                break missingId;
            }

            id = R.id.view_toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.view_tv_error;
            FontableTextView tvError = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvError == null) {
                break missingId;
            }

            id = R.id.view_tv_tariff;
            FontableTextView tvTariff = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTariff == null) {
                break missingId;
            }

            id = R.id.view_tv_time_in_transit;
            FontableTextView tvTimeInTransit = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimeInTransit == null) {
                break missingId;
            }

            id = R.id.view_tv_total_cost;
            FontableTextView tvTotalCost = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTotalCost == null) {
                break missingId;
            }

            id = R.id.view_tv_total_distance;
            FontableTextView tvTotalDistance = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTotalDistance == null) {
                break missingId;
            }

            id = R.id.view_tv_total_waiting;
            FontableTextView tvTotalWaiting = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTotalWaiting == null) {
                break missingId;
            }

            // Arguments follow the constructor's order, not the field order. rootView and
            // rootLayout are the same object, so the root and rootLayout fields end up equal.
            return new TaximeterBinding((MScrimInsetsFrameLayout) rootView, bottomOfTimer, centerHorizontal, timeInTransitLabel, waitingLabel, btnCalculateCost, btnToggleWaiting,
                    rootLayout, progressFullscreen, toolbar, tvError, tvTariff, tvTimeInTransit, tvTotalCost, tvTotalDistance, tvTotalWaiting);
        }
        // Example: a layout without view_tv_tariff passes the earlier lookups and breaks with id
        // equal to R.id.view_tv_tariff, so the message ends with that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
