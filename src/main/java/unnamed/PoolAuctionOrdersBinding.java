/*
 * Binds the activity_pool_auction_orders layout, whose content and toolbar areas have their own
 * binding classes. inflate creates the tree and passes its root to bind. bind finds each area's
 * root by id and delegates to ContentLayoutBinding.bind or ToolbarBinding.bind. It stores the root
 * view as both root and rootLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

public final class PoolAuctionOrdersBinding {
    public final ContentLayoutBinding contentBinding;

    public final MScrimInsetsFrameLayout root;

    public final MScrimInsetsFrameLayout rootLayout;

    public final ToolbarBinding toolbarBinding;

    public PoolAuctionOrdersBinding(MScrimInsetsFrameLayout rootView,
            ContentLayoutBinding contentBinding, MScrimInsetsFrameLayout rootLayout,
            ToolbarBinding toolbarBinding) {
        this.root = rootView;
        this.contentBinding = contentBinding;
        this.rootLayout = rootLayout;
        this.toolbarBinding = toolbarBinding;
    }

    public MScrimInsetsFrameLayout getRoot() {
        return root;
    }

    public static PoolAuctionOrdersBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PoolAuctionOrdersBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_pool_auction_orders, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PoolAuctionOrdersBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.view_content;
            View viewContent = ViewBindings.findChildViewById(rootView, id);
            if (viewContent == null) {
                break missingId;
            }
            // The content child is bound before the toolbar is looked up, so a missing content
            // view is reported first even if the toolbar is also missing.
            ContentLayoutBinding contentBinding = ContentLayoutBinding.bind(viewContent);

            MScrimInsetsFrameLayout rootLayout = (MScrimInsetsFrameLayout) rootView;

            id = R.id.view_toolbar;
            View viewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (viewToolbar == null) {
                break missingId;
            }
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(viewToolbar);

            return new PoolAuctionOrdersBinding((MScrimInsetsFrameLayout) rootView, contentBinding,
                    rootLayout, toolbarBinding);
        }
        // Only the two top-level lookups set id, so the message names whichever of view_content or
        // view_toolbar was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
