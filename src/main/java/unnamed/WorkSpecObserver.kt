/*
 * Callback for batches of WorkSpec updates, with separate calls for changed and removed specs.
 */
package unnamed

interface WorkSpecObserver {
    fun onWorkSpecsChanged(workSpecs:List<WorkSpec>)
    fun onWorkSpecsRemoved(workSpecs:List<WorkSpec>)
}
