/*
 * Holds typed references to the views of the fragment_main_orders_active layout. inflate creates
 * that view tree and hands its root to bind, which finds each required child by id and builds the
 * binding. The constructor only stores what bind found, so every field is non-null when the
 * binding is built through bind. bind must receive the layout's root, because it casts that root
 * to FrameLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class ActiveOrdersBinding {
    public final BaseButton btnSetFree;

    public final MMessageBox messageBox;

    public final FrameLayout root;

    public final CircularProgressView progressView;

    public final RecyclerView recyclerViewActive;

    public ActiveOrdersBinding(FrameLayout rootView, BaseButton btnSetFree,
            MMessageBox messageBox, CircularProgressView progressView,
            RecyclerView recyclerViewActive) {
        this.root = rootView;
        this.btnSetFree = btnSetFree;
        this.messageBox = messageBox;
        this.progressView = progressView;
        this.recyclerViewActive = recyclerViewActive;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static ActiveOrdersBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false still lets the inflater build layout params from
        // the parent. The view is then added by hand only when attachToParent is set.
        View root = inflater.inflate(R.layout.fragment_main_orders_active, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActiveOrdersBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so after a break it names the view
        // that was not found.
        int id;
        missingId: {
            id = R.id.view_btn_set_free;
            BaseButton btnSetFree = (BaseButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSetFree == null) {
                break missingId;
            }

            id = R.id.view_mmesage_box;
            MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.view_progress_view;
            CircularProgressView progressView = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.view_recycler_view;
            RecyclerView recyclerViewActive = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewActive == null) {
                break missingId;
            }

            return new ActiveOrdersBinding((FrameLayout) rootView, btnSetFree, messageBox,
                    progressView, recyclerViewActive);
        }
        // Example: if the button is found but the message box is not, id is still
        // R.id.view_mmesage_box, and the exception message carries that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
