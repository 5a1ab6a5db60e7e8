/*
 * Holds typed references to the views of the dialog_book_order layout. inflate builds the layout
 * and passes its root to bind. bind looks up the two buttons, the recycler view and the title by
 * ID and throws at the first one it cannot find. The root view itself is cast to LinearLayout and
 * kept as root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.FontableTextView;

public final class DialogBookOrderBinding {
    public final BaseButton btnCancel;
    public final BaseButton btnConfirm;
    public final LinearLayout root;
    public final RecyclerView recyclerView;
    public final FontableTextView title;

    public DialogBookOrderBinding(LinearLayout root, BaseButton btnCancel, BaseButton btnConfirm, RecyclerView recyclerView, FontableTextView title) {
        this.root = root;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    public static DialogBookOrderBinding bind(View view) {
        // id always holds the ID of the lookup in progress, so when a lookup returns null the
        // exception below names that view. Lookups run in the order cancel, confirm, recycler,
        // title and stop at the first miss.
        int id = R.id.view_btn_cancel;
        BaseButton baseButton = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_cancel);
        if (baseButton != null) {
            id = R.id.view_btn_confirm;
            BaseButton baseButton2 = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_confirm);
            if (baseButton2 != null) {
                id = R.id.view_recycler_view;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.view_recycler_view);
                if (recyclerView != null) {
                    id = R.id.view_tv_title;
                    FontableTextView fontableTextView = (FontableTextView) ViewBindings.findChildViewById(view, R.id.view_tv_title);
                    if (fontableTextView != null) {
                        // The view passed to bind must itself be a LinearLayout, or this cast
                        // throws.
                        return new DialogBookOrderBinding((LinearLayout) view, baseButton, baseButton2, recyclerView, fontableTextView);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. A missing title, for example, gives a message
        // ending in the resource name for view_tv_title.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static DialogBookOrderBinding inflate(LayoutInflater layoutInflater) {
        // Inflates without a parent, so the root gets no layout params from a parent and is not
        // attached to anything.
        return inflate(layoutInflater, null, false);
    }

    public static DialogBookOrderBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params. Adding
        // happens below when attachToParent is true, and that case needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.dialog_book_order, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public LinearLayout getRoot() {
        return this.root;
    }
}
