package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Forwards results from OnTaskResultListener into a TaskCompletionSource of String.
 */
public class TaskResultAdapter implements OnTaskResultListener {
    public final TaskCompletionSource<String> completionSource;

    /**
     * Конструктор.
     *
     * @param completionSource исходный {@link TaskCompletionSource}
     */
    public TaskResultAdapter(TaskCompletionSource<String> completionSource) {
        this.completionSource = completionSource;
    }

    /**
     * Передаёт значение результата в {@code completionSource}, если выполнено
     * хотя бы одно из трёх условий; иначе возвращает {@code false}.
     */
    @Override
    public boolean onResult(TaskResult taskResult) {
        boolean completed = false;

        if (taskResult.isComplete()
                || taskResult.isReady()
                || taskResult.isSettled()) {
            completed = true;
            // Passes the value through setResult. This happens only when at least one of the three flags
            // is set.
            completionSource.setResult(taskResult.getValue());
        }

        return completed;
    }

    @Override
    public boolean onFailure(Exception failure) {
        // Failures are forwarded to completionSource; reports whether the failure was accepted.
        return completionSource.trySetException(failure);
    }
}
