package unnamed

import java.util.concurrent.Executor

/** Where the background-work helpers run their work. */
interface TaskExecutor {
    /** Runs tasks off the main thread. */
    fun backgroundExecutor(): Executor
}
