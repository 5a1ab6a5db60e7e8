package unnamed

/**
 * Wraps a single GenerationalId in a read-only property.
 */
class IdHolder(val id: GenerationalId)
