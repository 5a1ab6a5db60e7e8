/*
 * Holds typed references to the photo-validator layout's views and builds them from an inflated
 * tree. bind looks up six required children in order and takes the root itself as an
 * MScrimInsetsFrameLayout. It throws a NullPointerException naming the first id it cannot find,
 * and the toolbar is wrapped by ToolbarBinding.bind. The inflate overloads inflate
 * R.layout.activity_photo_validator, optionally attach it, then call bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.BaseButton;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class ActivityPhotoValidatorBinding {

    public final BaseButton sendButton;

    /**
     * The view passed to bind. scrimLayout holds the same object when the binding is built by
     * bind.
     */
    public final MScrimInsetsFrameLayout rootView;

    public final ConstraintLayout contentLayout;

    public final CircularProgressView progressView;

    /**
     * Built from the view under R.id.view_toolbar. ToolbarBinding.bind is called inside the
     * constructor call, so it runs only after every other lookup has succeeded.
     */
    public final ToolbarBinding toolbarBinding;

    public final MMessageBox viewMessageBox;

    public final MScrimInsetsFrameLayout scrimLayout;

    public final RecyclerView recyclerView;

    /**
     * Parameter order differs from field order: the fourth is the message box and the last is the
     * toolbar binding.
     */
    public ActivityPhotoValidatorBinding(MScrimInsetsFrameLayout mScrimInsetsFrameLayout, BaseButton baseButton, ConstraintLayout constraintLayout, MMessageBox mMessageBox, MScrimInsetsFrameLayout mScrimInsetsFrameLayout2, CircularProgressView circularProgressView, RecyclerView recyclerView, ToolbarBinding toolbarBinding) {
        this.rootView = mScrimInsetsFrameLayout;
        this.sendButton = baseButton;
        this.contentLayout = constraintLayout;
        this.viewMessageBox = mMessageBox;
        this.scrimLayout = mScrimInsetsFrameLayout2;
        this.progressView = circularProgressView;
        this.recyclerView = recyclerView;
        this.toolbarBinding = toolbarBinding;
    }

    public static ActivityPhotoValidatorBinding bind(View view) {
        // i holds the id being looked up, so the throw below names the first missing one. For
        // example, a missing view_progress leaves i at R.id.view_progress.
        int i = R.id.view_btn_send;
        BaseButton baseButton = (BaseButton) ViewBindings.findChildViewById(view, R.id.view_btn_send);
        if (baseButton != null) {
            i = R.id.view_content;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.view_content);
            if (constraintLayout != null) {
                i = R.id.view_message_box;
                MMessageBox mMessageBox = (MMessageBox) ViewBindings.findChildViewById(view, R.id.view_message_box);
                if (mMessageBox != null) {
                    // The root is cast, not looked up, between the message-box and progress
                    // lookups. A root of another type fails here with ClassCastException.
                    MScrimInsetsFrameLayout mScrimInsetsFrameLayout = (MScrimInsetsFrameLayout) view;
                    i = R.id.view_progress;
                    CircularProgressView circularProgressView = (CircularProgressView) ViewBindings.findChildViewById(view, R.id.view_progress);
                    if (circularProgressView != null) {
                        i = R.id.view_recycler_view;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.view_recycler_view);
                        if (recyclerView != null) {
                            i = R.id.view_toolbar;
                            View toolbarView = ViewBindings.findChildViewById(view, R.id.view_toolbar);
                            if (toolbarView != null) {
                                // The root is passed twice, as rootView and as scrimLayout.
                                return new ActivityPhotoValidatorBinding(mScrimInsetsFrameLayout, baseButton, constraintLayout, mMessageBox, mScrimInsetsFrameLayout, circularProgressView, recyclerView, ToolbarBinding.bind(toolbarView));
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActivityPhotoValidatorBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and no attach mean no parent layout params are applied to the root.
        return inflate(layoutInflater, null, false);
    }

    public MScrimInsetsFrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates against viewGroup without attaching, so layout params come from the parent. When attachToParent
     * is true the view is added afterwards, which needs a non-null viewGroup.
     */
    public static ActivityPhotoValidatorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_photo_validator, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
