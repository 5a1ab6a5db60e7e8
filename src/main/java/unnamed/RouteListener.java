/*
 * Callback contract reporting completion, animation events and position changes given as two
 * coordinates.
 */
package unnamed;

public interface RouteListener {
    void onFinished();

    void onEvent(AnimationCallback animationCallback);

    void onPositionChanged(Coordinate coordinate, Coordinate coordinate1);
}
