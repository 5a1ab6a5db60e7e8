/*
 * A fixed TaskModeSource: it returns the mode given at construction, and its execute does nothing.
 */
package unnamed

class TaskModeHolder(taskMode: Int) : TaskModeSource {

    private val taskMode: Int

    init {
        this.taskMode = taskMode
    }

    override fun getTaskMode(): Int {
        return this.taskMode
    }

    override fun execute() {
        // do nothing
    }
}
