/*
 * Combines a GenerationalId's generation and id with systemId into a SystemId.
 */
@file:JvmName("IdConverter")

package unnamed

fun fromGenerationalId(generationalId: GenerationalId, systemId: Int): SystemId {
    return SystemId(generationalId.generation, generationalId.id, systemId)
}
