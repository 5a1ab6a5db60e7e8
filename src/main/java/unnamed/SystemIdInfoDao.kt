/*
 * Declares storage for SystemId records keyed by work spec id and generation; the default methods
 * unpack a GenerationalId into those two keys.
 */
package unnamed

interface SystemIdInfoDao {
    fun insertSystemIdInfo(systemIdInfo: SystemId)

    fun removeSystemIdInfoByGeneration(workSpecId: String, generation: Int)

    fun removeAllSystemIdInfo(workSpecId: String)

    fun getSystemIdInfoByGeneration(
        workSpecId: String,
        generation: Int
    ): SystemId?

    fun getWorkSpecIds(): List<String>

    /**
     * Passes the id's workSpecId and generation to the by-generation lookup, so implementers
     * supply only that query.
     */
    fun getSystemIdInfo(id: GenerationalId): SystemId? {
        return getSystemIdInfoByGeneration(id.workSpecId, id.generation)
    }

    /**
     * Delegates to the by-generation removal in the same way.
     */
    fun removeSystemIdInfo(id: GenerationalId) {
        removeSystemIdInfoByGeneration(id.workSpecId, id.generation)
    }
}
