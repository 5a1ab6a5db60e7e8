package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import java.util.List;

public class AnimatorUtils {

    /**
     * Plays together all animators before finishing the animation set.
     *
     * <p>In other words, the end of the AnimatorSet is delayed until the last animator to finish,
     * whether that's the animator with the longest duration or the longest {@link
     * Animator#getStartDelay()}.
     *
     * @param animatorSet The set to configure.
     * @param animators   The animators to add to the set.
     */
    public static void playTogetherWithEnd(@NonNull final AnimatorSet animatorSet,
                                           @NonNull final List<Animator> animators) {
        long longestAnimationDelay = 0;
        for (int i = 0, size = animators.size(); i < size; i++) {
            final Animator animator = animators.get(i);
            // Finds the latest end time, e.g. delay 100 plus duration 200 beats delay 0 plus
            // duration 250, giving 300.
            final long delayPlusDuration = animator.getStartDelay() + animator.getDuration();
            longestAnimationDelay = Math.max(longestAnimationDelay, delayPlusDuration);
        }

        // Create a ValueAnimator that doesn't do anything to add to the list of animators
        // so that all other animations have an animation with a longer duration.
        final ValueAnimator anim = ValueAnimator.ofInt(0, 0);
        // The filler does nothing but run until the latest real animator finishes.
        anim.setDuration(longestAnimationDelay);
        // Modifies the caller's list, so it must allow insertion. Calling this twice on one list
        // adds two fillers.
        animators.add(0, anim);

        animatorSet.playTogether(animators);
    }

}
