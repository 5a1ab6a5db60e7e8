/*
 * Runnable with a mutable submission time and context; the defaults are 0 and
 * TaskMode.defaultContext.
 */
package unnamed

abstract class SchedulerTask(@JvmField var submissionTime: Long,
                             @JvmField var taskContext: TaskModeSource) : Runnable {

    constructor() : this(0, TaskMode.defaultContext)
}
