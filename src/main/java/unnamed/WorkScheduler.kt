/*
 * Contract with two operations: schedule a batch of work specs, and reset.
 */
package unnamed

interface WorkScheduler {
    fun schedule(workSpecs: Iterable<WorkSpec>)

    fun reset()
}
