package unnamed

/**
 * The tag of a cluster marker on the pre-orders layer: the same class as [ClusterTag].
 */
typealias PoolOrderTag = ClusterTag
