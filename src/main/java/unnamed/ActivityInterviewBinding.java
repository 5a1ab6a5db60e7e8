/*
 * Binds the interview activity layout: a scrim inset frame at the root holding a message box, a
 * circular progress view, a recycler view and an included toolbar. Both inflate paths end in bind,
 * which resolves each child by ID and throws a NullPointerException naming the first absent one.
 * The toolbar is not kept as a plain view. Its found view is handed to ToolbarBinding.bind, so the
 * include's own children are checked too.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

/**
 * Класс привязки View для разметки {@code activity_interview.xml}.
 */
public final class ActivityInterviewBinding {
    /**
     * Same object as scrimInsetView, since bind uses the root for both.
     */
    public final MScrimInsetsFrameLayout rootView;
    public final MMessageBox messageBox;
    public final MScrimInsetsFrameLayout scrimInsetView;
    public final CircularProgressView progressView;
    public final RecyclerView recyclerView;
    public final ToolbarBinding toolbarBinding;

    public ActivityInterviewBinding(
            MScrimInsetsFrameLayout rootView,
            MMessageBox messageBox,
            MScrimInsetsFrameLayout scrimInsetView,
            CircularProgressView progressView,
            RecyclerView recyclerView,
            ToolbarBinding toolbarBinding
    ) {
        this.rootView = rootView;
        this.messageBox = messageBox;
        this.scrimInsetView = scrimInsetView;
        this.progressView = progressView;
        this.recyclerView = recyclerView;
        this.toolbarBinding = toolbarBinding;
    }

    public MScrimInsetsFrameLayout getRoot() {
        return rootView;
    }

    public static ActivityInterviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityInterviewBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent
    ) {
        // The parent supplies layout params only. Attaching is done by addView below, which needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_interview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityInterviewBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.view_message_box;
            MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            // The scrim inset view is the root itself, so it gets no lookup and no missing-ID
            // check. A root of another type fails here with a ClassCastException.
            MScrimInsetsFrameLayout scrimInsetView = (MScrimInsetsFrameLayout) rootView;

            id = R.id.view_progress;
            CircularProgressView progressView =
                    (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.view_recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.view_toolbar;
            View viewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (viewToolbar == null) {
                break missingId;
            }
            // Any exception thrown inside ToolbarBinding.bind passes straight out from here rather
            // than through this method's missing-ID path.
            ToolbarBinding toolbarBinding = ToolbarBinding.bind(viewToolbar);

            return new ActivityInterviewBinding((MScrimInsetsFrameLayout) rootView, messageBox,
                    scrimInsetView, progressView, recyclerView, toolbarBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
