package unnamed;

/**
 * Hears when an animation starts and ends. FractionAnimator reports through onAnimationStarted and
 * onAnimationFinished, ViewportAnimator through onAnimationStart and onAnimationEnd; the latter two pass on to
 * the former by default, so a listener implements the first pair only.
 */
public interface AnimationCallback {
    void onAnimationStarted();

    void onAnimationFinished();

    default void onAnimationStart() {
        onAnimationStarted();
    }

    default void onAnimationEnd() {
        onAnimationFinished();
    }
}
