/*
 * Binds the activity_driver_profile layout to typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up eleven required children in a fixed order and stops at
 * the first one that is absent. The root itself is stored twice, as rootLayout and as root, and
 * getRoot returns rootLayout. A binding built through bind has no null fields, and any missing
 * child becomes a NullPointerException naming its resource.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.CircularImageView;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.MMessageBox;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView;

public final class DriverProfileBinding {
    public final MScrimInsetsFrameLayout rootLayout;

    public final ImageView btnBack;

    public final FontableTextView btnSignOut;

    public final ConstraintLayout content;

    public final MMessageBox messageBox;

    public final ViewPager pager;

    public final MScrimInsetsFrameLayout root;

    public final CircularProgressView progressView;

    public final TabLayout tabs;

    public final FontableTextView tvFullName;

    public final FontableTextView tvId;

    public final FontableTextView tvRating;

    public final CircularImageView viewUserImage;

    /**
     * Parameter order matters: several parameters share FontableTextView, so swapping tvFullName,
     * tvId or tvRating in a call compiles but binds the wrong views.
     */
    public DriverProfileBinding(MScrimInsetsFrameLayout rootView,
            ImageView btnBack, FontableTextView btnSignOut,
            ConstraintLayout content, MMessageBox messageBox,
            ViewPager pager, MScrimInsetsFrameLayout root,
            CircularProgressView progressView, TabLayout tabs,
            FontableTextView tvFullName, FontableTextView tvId,
            FontableTextView tvRating, CircularImageView userImage) {
        this.rootLayout = rootView;
        this.btnBack = btnBack;
        this.btnSignOut = btnSignOut;
        this.content = content;
        this.messageBox = messageBox;
        this.pager = pager;
        this.root = root;
        this.progressView = progressView;
        this.tabs = tabs;
        this.tvFullName = tvFullName;
        this.tvId = tvId;
        this.tvRating = tvRating;
        this.viewUserImage = userImage;
    }

    public MScrimInsetsFrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached.
     */
    public static DriverProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DriverProfileBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can build layout params. Attaching is done
        // separately below, so bind always gets the inflated root.
        View root = inflater.inflate(R.layout.activity_driver_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DriverProfileBinding bind(View rootView) {
        // Tracks the id being looked up. Each failed lookup breaks out of the labelled block with
        // id still set to that view's id.
        int id;
        missingId: {
            id = R.id.view_btn_back;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.view_btn_sign_out;
            FontableTextView btnSignOut = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (btnSignOut == null) {
                break missingId;
            }

            id = R.id.view_content;
            ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = R.id.view_message_box;
            MMessageBox messageBox = (MMessageBox) ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The root is not looked up by id but cast directly, so a root of another type fails
            // with ClassCastException rather than the missing-view exception.
            MScrimInsetsFrameLayout root = (MScrimInsetsFrameLayout) rootView;

            id = R.id.view_progress;
            CircularProgressView progressView = (CircularProgressView) ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.view_tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.view_tv_full_name;
            FontableTextView tvFullName = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvFullName == null) {
                break missingId;
            }

            id = R.id.view_tv_id;
            FontableTextView tvId = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.view_tv_rating;
            FontableTextView tvRating = (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (tvRating == null) {
                break missingId;
            }

            id = R.id.view_user_image;
            CircularImageView userImage = (CircularImageView) ViewBindings.findChildViewById(rootView, id);
            if (userImage == null) {
                break missingId;
            }

            // rootView and root are the same object here, so the rootLayout and root fields end up
            // equal.
            return new DriverProfileBinding((MScrimInsetsFrameLayout) rootView, btnBack, btnSignOut,
                    content, messageBox, pager, root, progressView, tabs, tvFullName, tvId, tvRating,
                    userImage);
        }
        // Example: a layout lacking view_tabs leaves id at R.id.view_tabs, and getResourceName
        // turns it into the full package:type/name string used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
