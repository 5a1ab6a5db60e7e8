package unnamed;

/**
 * A running animation whose start and end can be listened to.
 */
public interface AnimationHandle {
    /** Null means nobody listens. */
    void setCallback(AnimationCallback callback);
}
