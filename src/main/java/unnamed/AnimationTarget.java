package unnamed;

/**
 * What an animator drives: FractionAnimator feeds it the animated fraction and says when it is done,
 * ViewportAnimator moves its visible area.
 */
public interface AnimationTarget {
    /** The animation has advanced to this fraction, from 0 to 1. */
    void setFraction(float fraction);

    /** The animation has ended (also after a cancel). */
    void onFinish();

    /** Shows this area; the object is reused for the next frame, so copy what you keep. */
    void setCurrentViewport(Coordinate viewport);
}
