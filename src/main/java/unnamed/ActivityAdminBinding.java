/*
 * Holds typed references to the views of the admin activity layout, whose root is a
 * ConstraintLayout. Callers either inflate the layout through one of the two inflate methods, both
 * of which end in bind, or call bind on a view tree they already have. bind looks up the pager,
 * scrim inset layout, tabs and toolbar in that order and throws as soon as one is absent. A
 * binding object therefore only exists with all five references set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.MScrimInsetsFrameLayout;

/**
 * Класс привязки View для разметки {@code activity_admin.xml}.
 */
public final class ActivityAdminBinding {
    public final ConstraintLayout rootView;

    public final ViewPager viewPager;

    public final MScrimInsetsFrameLayout scrimInsetView;

    public final TabLayout tabs;

    public final Toolbar toolbar;

    public ActivityAdminBinding(
            ConstraintLayout rootView,
            ViewPager viewPager,
            MScrimInsetsFrameLayout scrimInsetView,
            TabLayout tabs,
            Toolbar toolbar
    ) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.scrimInsetView = scrimInsetView;
        this.tabs = tabs;
        this.toolbar = toolbar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    public static ActivityAdminBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAdminBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only so that its layout params are generated for the root.
        // Attaching is done separately below, so a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_admin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAdminBinding bind(View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block while id still holds the ID just
        // tried, so the exception below names exactly the first missing view.
        missingId:
        {
            id = R.id.view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.view_scrim_inset;
            MScrimInsetsFrameLayout scrimInsetView =
                    (MScrimInsetsFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (scrimInsetView == null) {
                break missingId;
            }

            id = R.id.view_tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.view_toolbar;
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityAdminBinding((ConstraintLayout) rootView, viewPager, scrimInsetView,
                    tabs, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
