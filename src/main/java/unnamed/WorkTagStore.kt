/*
 * Declares a lookup of a work spec's tags and cancellation by work name.
 */
package unnamed

interface WorkTagStore {
    fun getTagsForWorkSpec(workSpecId: String): MutableList<String>
    fun cancelWork(workName: WorkName)
}
