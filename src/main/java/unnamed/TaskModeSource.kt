package unnamed

/** The context a scheduled task runs in: its mode and what to do after the task ran. */
interface TaskModeSource {
    fun getTaskMode(): Int

    /** Runs after the task, whether it succeeded or failed. */
    fun execute()
}
