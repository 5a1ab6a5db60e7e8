package unnamed;

/** The result of an update request, available once the request completed. */
public interface UpdateTask<T> {
    boolean isComplete();

    /** The result; only valid once complete and successful. */
    T getResult();

    /** The failure, or null. */
    Exception getException();
}
