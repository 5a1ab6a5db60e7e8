package unnamed;

/** Receives the result or the failure of a task; returns whether it used it. */
public interface OnTaskResultListener {
    boolean onResult(TaskResult taskResult);

    boolean onFailure(Exception failure);
}
