/*
 * Holds one outcome of a task under the object's monitor: whichever setter runs first marks it
 * complete and wins, and later calls to either setter return false and change nothing.
 */
package unnamed;

/** The receiving end of a background task: its result or failure is set once. */
public class TaskSource<T> {
    private boolean complete;
    private T result;
    private Exception exception;

    public synchronized boolean setResult(T value) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        return true;
    }

    public synchronized boolean setException(Exception e) {
        if (complete) {
            return false;
        }
        complete = true;
        exception = e;
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    /**
     * Null before completion, after a failure, or when null itself was set, so check isComplete
     * and getException to tell these apart.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
