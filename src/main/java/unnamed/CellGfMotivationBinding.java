/*
 * Holds typed references to a card cell with a divider, a LevelProgressView and a name text, and
 * builds them from an inflated tree. bind requires three child ids in order and takes the root as
 * a CardView. inflate inflates R.layout.cell_gf_motivation, optionally attaches it, and calls
 * bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;
import ru.seltetia.android.pult.ui.view.color_seekbar.LevelProgressView;

public final class CellGfMotivationBinding {

    /**
     * A plain View from R.id._view_divider, kept without a cast.
     */
    public final View divider;

    public final LevelProgressView progressView;

    public final CardView rootView;

    public final FontableTextView nameView;

    public CellGfMotivationBinding(CardView cardView, View view, LevelProgressView levelProgressView, FontableTextView fontableTextView) {
        this.rootView = cardView;
        this.divider = view;
        this.progressView = levelProgressView;
        this.nameView = fontableTextView;
    }

    public static CellGfMotivationBinding bind(View view) {
        // i holds the id about to be looked up, so the throw names the first one missing. A
        // missing viewTvName leaves i at R.id.viewTvName.
        int i = R.id._view_divider;
        View dividerView = ViewBindings.findChildViewById(view, R.id._view_divider);
        if (dividerView != null) {
            i = R.id.view_progress;
            LevelProgressView levelProgressView = (LevelProgressView) ViewBindings.findChildViewById(view, R.id.view_progress);
            if (levelProgressView != null) {
                i = R.id.viewTvName;
                FontableTextView fontableTextView = (FontableTextView) ViewBindings.findChildViewById(view, R.id.viewTvName);
                if (fontableTextView != null) {
                    // The root is cast to CardView only after all three lookups succeed. A root of
                    // another type fails here with ClassCastException.
                    return new CellGfMotivationBinding((CardView) view, dividerView, levelProgressView, fontableTextView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static CellGfMotivationBinding inflate(LayoutInflater layoutInflater) {
        // A null parent and no attach mean the root gets no parent layout params.
        return inflate(layoutInflater, null, false);
    }

    public CardView getRoot() {
        return this.rootView;
    }

    /**
     * Inflates against viewGroup without attaching, so layout params come from the parent. When attachToParent
     * is true the view is added afterwards, which needs a non-null viewGroup.
     */
    public static CellGfMotivationBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.cell_gf_motivation, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
