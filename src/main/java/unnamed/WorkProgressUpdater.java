/*
 * Holds the work database and task executor given at construction for a progress updater; the
 * class declares no methods of its own, and TAG is built once through WorkLogger.createTag.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.work.impl.WorkDatabase;

public class WorkProgressUpdater implements ProgressUpdater {

    public static final String TAG = WorkLogger.createTag("WorkProgressUpdater");

    public final WorkDatabase workDatabase;
    public final TaskExecutor taskExecutor;

    public WorkProgressUpdater(
            @NonNull WorkDatabase database,
            @NonNull TaskExecutor taskExecutor) {
        this.workDatabase = database;
        this.taskExecutor = taskExecutor;
    }

}
