package unnamed;

/**
 * The listener an animator uses when nobody listens: it ignores every event.
 */
public class NoOpAnimationCallback implements AnimationCallback {
    @Override
    public void onAnimationStarted() {
        // nobody listens
    }

    @Override
    public void onAnimationFinished() {
        // nobody listens
    }
}
