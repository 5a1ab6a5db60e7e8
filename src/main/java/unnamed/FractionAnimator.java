/*
 * Drives an AnimationTarget with a fraction that a ValueAnimator runs from 0 to 1, and reports
 * start and finish to an AnimationCallback. The object listens to its own animator. Each frame
 * forwards the animated fraction to the target, and the end event tells the target it finished
 * before notifying the callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class FractionAnimator implements AnimationHandle, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public final AnimationTarget target;
    public ValueAnimator animator;
    /**
     * Never null: it starts as a no-op, and setCallback swaps a null argument for a new no-op, so
     * the listener methods call it without checks.
     */
    public AnimationCallback callback = new NoOpAnimationCallback();

    public FractionAnimator(AnimationTarget target) {
        super();

        this.target = target;

        animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(this);
        animator.addUpdateListener(this);
    }

    @Override
    public void setCallback(AnimationCallback callback) {
        if (callback == null) {
            this.callback = new NoOpAnimationCallback();
        } else {
            this.callback = callback;
        }
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        target.onFinish();
        callback.onAnimationFinished();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callback.onAnimationStarted();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        target.setFraction(animation.getAnimatedFraction());
    }
}
