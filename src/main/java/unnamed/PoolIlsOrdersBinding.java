/*
 * Holds typed references to the views of the activity_pool_ils_orders layout. bind looks up each
 * required child by ID in a fixed order, stops at the first one that is missing and throws with
 * that resource's name. inflate builds the layout, attaches it only on request, then binds it. The
 * toolbar child is bound through its own ToolbarBinding, so its views are reached through
 * toolbarBinding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class PoolIlsOrdersBinding {
    @NonNull
    public final CardView autoRefreshCard;
    @NonNull
    public final SwitchCompat autoRefreshSwitch;
    @NonNull
    public final MMessageBox viewMmesageBox;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final FontableTextView fullDetailsMessage;
    /**
     * root and rootLayout refer to the same view, because bind passes the root view for both.
     */
    @NonNull
    public final MScrimInsetsFrameLayout root;
    @NonNull
    public final MScrimInsetsFrameLayout rootLayout;
    @NonNull
    public final CardView showNewItemsCard;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final FloatingActionButton filterButton;
    /**
     * Nested binding for the included toolbar layout.
     */
    @NonNull
    public final ToolbarBinding toolbarBinding;

    /**
     * Only assigns fields and checks nothing; bind is the path that guarantees each view is
     * non-null.
     */
    public PoolIlsOrdersBinding(@NonNull final MScrimInsetsFrameLayout root, @NonNull final CardView autoRefreshCard,
                                @NonNull final CardView showNewItemsCard,
                                @NonNull final FloatingActionButton filterButton, @NonNull final FontableTextView fullDetailsMessage,
                                @NonNull final MMessageBox messageBox, @NonNull final MScrimInsetsFrameLayout rootLayout,
                                @NonNull final RecyclerView recyclerView, @NonNull final SwipeRefreshLayout refreshLayout,
                                @NonNull final SwitchCompat autoRefreshSwitch,
                                @NonNull final ToolbarBinding toolbarBinding) {
        this.root = root;
        this.autoRefreshCard = autoRefreshCard;
        this.showNewItemsCard = showNewItemsCard;
        this.filterButton = filterButton;
        this.fullDetailsMessage = fullDetailsMessage;
        this.viewMmesageBox = messageBox;
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.autoRefreshSwitch = autoRefreshSwitch;
        this.toolbarBinding = toolbarBinding;
    }

    @NonNull
    public MScrimInsetsFrameLayout getRoot() {
        return this.root;
    }

    /**
     * Each step sets id before its lookup, so on failure id still names the first missing view.
     * Because of the nesting, no later view is searched once one is missing.
     */
    @NonNull
    public static PoolIlsOrdersBinding bind(@NonNull final View rootView) {
        int id = R.id.view_btn_auto_refresh;
        final CardView autoRefreshCard = (CardView) ViewBindings.findChildViewById(rootView, id);
        if (autoRefreshCard != null) {
            id = R.id.view_btn_show_new_items;
            final CardView showNewItemsCard = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (showNewItemsCard != null) {
                id = R.id.view_btn_ta_filter;
                final FloatingActionButton filterButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                if (filterButton != null) {
                    id = R.id.view_full_details_message;
                    final FontableTextView fullDetailsMessage = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
                    if (fullDetailsMessage != null) {
                        id = R.id.view_mmesage_box;
                        final MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
                        if (messageBox != null) {
                            // The root view itself serves as rootLayout without a lookup, and the
                            // cast throws ClassCastException if the root is of another type.
                            final MScrimInsetsFrameLayout rootLayout = (MScrimInsetsFrameLayout) rootView;
                            id = R.id.view_recycler_view;
                            final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (recyclerView != null) {
                                id = R.id.view_refresh_layout;
                                final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                if (refreshLayout != null) {
                                    id = R.id.view_switch_auto_refresh;
                                    final SwitchCompat autoRefreshSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                                    if (autoRefreshSwitch != null) {
                                        id = R.id.view_toolbar;
                                        // Found as a plain View and handed to ToolbarBinding.bind,
                                        // which resolves the toolbar's own children.
                                        final View viewById = ViewBindings.findChildViewById(rootView, id);
                                        if (viewById != null) {
                                            final ToolbarBinding bind = ToolbarBinding.bind(viewById);
                                            return new PoolIlsOrdersBinding((MScrimInsetsFrameLayout) rootView, autoRefreshCard, showNewItemsCard,
                                                    filterButton, fullDetailsMessage, messageBox, rootLayout, recyclerView, refreshLayout,
                                                    autoRefreshSwitch, bind);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and the message names the resource of the id
        // tried last.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /**
     * Inflates with no parent, so the attach flag has no effect here.
     */
    @NonNull
    public static PoolIlsOrdersBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The parent is passed only so the inflater can build layout params, and the inflater never
     * attaches. The view is added only when b is true, which therefore needs a non-null viewGroup.
     */
    @NonNull
    public static PoolIlsOrdersBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup,
                                               final boolean b) {
        final View inflate = layoutInflater.inflate(R.layout.activity_pool_ils_orders, viewGroup, false);
        if (b) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
