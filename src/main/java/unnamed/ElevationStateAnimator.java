/*
 * Builds a StateListAnimator and installs it on a view. The animator moves the view's elevation
 * between zero and a given value according to its enabled and liftable states, with the duration
 * read from an integer resource.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.view.View;

/**
 * Аниматор высоты (elevation) представления по его состояниям.
 *
 *
 */
public class ElevationStateAnimator {

    public static final int[] STATE_LIST_ANIMATOR_ATTRS = new int[] {
            android.R.attr.stateListAnimator
    };

    /**
     * Задает представлению аниматор высоты по состояниям: включенное, поднимаемое и не поднятое -
     * 0, включенное - {@code elevation}, остальные - 0 без анимации.
     */
    public static void applyElevation(final View view, float elevation) {
        int duration = view.getResources()
                .getInteger(IntegerIds.app_bar_elevation_anim_duration);

        StateListAnimator sla = new StateListAnimator();

        // A negated state attribute matches only when that state is absent. The sets are tried in
        // order, so this liftable-but-unlifted case must come before the plain enabled one, and
        // the empty set last catches every other state.
        int nonLiftedState = -AttrIds.state_lifted;
        sla.addState(new int[] { android.R.attr.state_enabled, AttrIds.state_liftable, nonLiftedState },
                ObjectAnimator.ofFloat(view, "elevation", 0f)
                        .setDuration(duration));

        sla.addState(new int[] { android.R.attr.state_enabled },
                ObjectAnimator.ofFloat(view, "elevation", elevation)
                        .setDuration(duration));

        sla.addState(new int[0],
                ObjectAnimator.ofFloat(view, "elevation", 0f)
                        .setDuration(0));

        view.setStateListAnimator(sla);
    }
}
