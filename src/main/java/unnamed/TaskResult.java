/*
 * Holds three flags and a string, fixed at construction and each read back by its own getter;
 * nothing ties the flags to each other or to the value.
 */
package unnamed;

/** The state and value of a finished task. */
public final class TaskResult {
    private final boolean complete;
    private final boolean ready;
    private final boolean settled;
    private final String value;

    public TaskResult(boolean complete, boolean ready, boolean settled, String value) {
        this.complete = complete;
        this.ready = ready;
        this.settled = settled;
        this.value = value;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isSettled() {
        return settled;
    }

    public String getValue() {
        return value;
    }
}
