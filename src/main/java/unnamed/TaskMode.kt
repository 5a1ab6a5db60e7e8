package unnamed

/** Task modes for [SchedulerTask]s. */
object TaskMode {
    const val NON_BLOCKING = 0
    const val PROBABLY_BLOCKING = 1

    /** The context of tasks that do not block. */
    @JvmField
    val defaultContext: TaskModeSource = TaskModeHolder(NON_BLOCKING)
}
