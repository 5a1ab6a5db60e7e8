/*
 * Animates a viewport rectangle from a start to a target over 300 ms by moving each of its four
 * edges linearly, and pushes every frame to the AnimationTarget. onPositionChanged copies both
 * rectangles and restarts the single ValueAnimator, and onFinished cancels it. Start and end
 * events go to a replaceable AnimationCallback that falls back to a no-op, so it is never null.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ViewportAnimator implements RouteListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final AnimationTarget callback;
    /**
     * The three rectangles are created once and then refilled through setFrom and set, not
     * replaced.
     */
    public Coordinate startViewport = new Coordinate();
    public Coordinate endViewport = new Coordinate();
    public Coordinate animatedViewport = new Coordinate();
    public ValueAnimator animator;
    public AnimationCallback listener = new NoOpAnimationCallback();

    public ViewportAnimator(AnimationTarget callback) {
        this.callback = callback;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setDuration(300);
    }

    @Override
    public void onEvent(AnimationCallback callback) {
        // A null callback installs a fresh no-op, so later calls on listener need no null check.
        if (callback == null) {
            listener = new NoOpAnimationCallback();
        } else {
            listener = callback;
        }
    }

    @Override
    public void onPositionChanged(Coordinate startViewport, Coordinate aimViewport) {
        this.startViewport.setFrom(startViewport);
        this.endViewport.setFrom(aimViewport);
        // The duration is set again before each start, so every run lasts 300 ms.
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        listener.onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The Android animator also calls onAnimationEnd after a cancel, so onFinished still moves
        // the target to endViewport.
        callback.setCurrentViewport(endViewport);
        listener.onAnimationEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float progress = animation.getAnimatedFraction();
        // progress goes from 0 to 1, so a left edge moving from 0 to 100 sits at 25 when progress
        // is 0.25.
        animatedViewport.set(
                startViewport.left + (endViewport.left - startViewport.left) * progress,
                startViewport.top + (endViewport.top - startViewport.top) * progress,
                startViewport.right + (endViewport.right - startViewport.right) * progress,
                startViewport.bottom + (endViewport.bottom - startViewport.bottom) * progress
        );
        // The same animatedViewport object is handed over on every frame.
        callback.setCurrentViewport(animatedViewport);
    }

    @Override
    public void onFinished() {
        animator.cancel();
    }
}
